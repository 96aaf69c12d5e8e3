/*
 * Robolectric tests for the controls of VideoPlayerStandardStyle2, with no backend. They cover
 * play, pause and restart icons and times, orientation layouts and the window full-screen flag,
 * muting and the volume-change receiver, and the more dialog's ratio, download, share, volume and
 * brightness settings. The video is Robolectric's ShadowVideoView, which play() makes report a 60
 * s duration and then prepared. setUp fixes the music volume at 6, giving the mute tests a known
 * level to restore. Tests read player fields directly (video_view, seek_bar, shared, maxVolume,
 * isFull, isComplete).
 */
package com.zenbefen.android.factory.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenbefen.android.factory.compplayerbase.R;
import com.zenbefen.android.factory.player.bean.PlayBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.variable.Variable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerStandardStyle2Test {

	private Activity activity;
	private AudioManager am;
	private VideoPlayerStandardStyle2 player;

	@Before
	public void setUp() {
		Variable.SETTING_USER_TOKEN = "";
		ConfigureUtils.baseset_map.clear();
		Variable.VIDEOCACHE = true;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(new FrameLayout(activity));
		am = (AudioManager) activity.getSystemService(Activity.AUDIO_SERVICE);
		// Flags 0 changes the level without showing any volume UI.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
		player = newPlayer();
	}

	private VideoPlayerStandardStyle2 newPlayer() {
		// A fresh player each call; ratioIsSavedAndRestored builds a second one to read the saved
		// ratio.
		VideoPlayerStandardStyle2 p = new VideoPlayerStandardStyle2(activity);
		((FrameLayout) activity.findViewById(android.R.id.content)).addView(p,
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
		return p;
	}

	/** As README's host does; the video reports itself prepared with 60 s. */
	private void play(boolean live) {
		PlayBean bean = new PlayBean();
		bean.setId("7");
		bean.setTitle("Channel");
		bean.setLive(live);
		player.setPlayBean(bean);
		player.setVideoUrl("http://127.0.0.1/video.mp4");
		player.setVideoTitle("News");
		// The shadow has no media, so the duration is set by hand before the prepared callback
		// reads it.
		video().setDuration(60000);
		idle(0);
		// Called by hand because the shadow never prepares; the idles run the UI work posted
		// before and after.
		video().getOnPreparedListener().onPrepared(null);
		idle(0);
	}

	private ShadowVideoView video() {
		return shadowOf(player.video_view);
	}

	private void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private <T extends View> T view(int id) {
		// Unchecked: the caller's target type picks the cast.
		return (T) player.findViewById(id);
	}

	private int icon(int id) {
		return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void playsWithControlsIconsPausedTimeAndRestart() {
		play(false);
		assertEquals("http://127.0.0.1/video.mp4", video().getVideoPath());
		assertTrue(player.video_view.isplay());
		assertEquals(R.drawable.video_player_pause_style2, icon(R.id.play_start));
		// After a seek to 5000 ms and a 1 s tick, the label shows "00:05" and the seek bar,
		// counted in ms, shows 5000.
		player.video_view.seek(5000);
		idle(1000);
		assertEquals("00:05", player.current_time.getText().toString());
		assertEquals(5000, player.seek_bar.getProgress());
		// Controls hide after DEFAULT_TIMEOUT with no touch; a click on the player brings them
		// back.
		idle(VideoPlayerBase.DEFAULT_TIMEOUT);
		assertEquals(View.GONE, view(R.id.player_control_layout).getVisibility());
		player.performClick();
		assertEquals(View.VISIBLE, view(R.id.player_control_layout).getVisibility());

		view(R.id.play_start).performClick();
		assertFalse(player.video_view.isplay());
		assertEquals(R.drawable.video_player_play_style2, icon(R.id.play_start));
		// Pausing shows the position in the right-hand time label.
		assertEquals("00:05", ((TextView) view(R.id.current_time_right)).getText().toString());
		assertEquals(View.VISIBLE, view(R.id.current_time_right).getVisibility());

		view(R.id.play_start).performClick();
		// The shadow does not stop by itself at completion, so the pause stands in for that.
		player.video_view.pause(); // the media player stops at the end
		video().getOnCompletionListener().onCompletion(null);
		assertTrue(player.isComplete);
		assertEquals(R.drawable.video_player_play_style2, icon(R.id.play_start));
		// Play after completion restarts from 0 and clears isComplete.
		view(R.id.play_start).performClick();
		assertTrue(player.video_view.isplay());
		assertFalse(player.isComplete);
		assertEquals(0, player.video_view.getCurrentPosition());
		assertEquals(0, player.seek_bar.getProgress());
	}

	@Test
	public void orientationLayouts() {
		play(false);
		view(R.id.full_screen).performClick();
		// The full-screen button requests landscape, fills the height and sets the window
		// full-screen flag.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertTrue(player.isFull);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, player.getLayoutParams().height);
		assertTrue(fullScreenFlag());
		assertEquals(View.VISIBLE, view(R.id.channel_title).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.video_volumn_top).getVisibility());
		assertEquals(View.GONE, view(R.id.video_volumn_bottom).getVisibility());
		assertEquals(View.GONE, view(R.id.full_screen).getVisibility());

		player.onOrientationPortrait();
		assertFalse(player.isFull);
		assertFalse(fullScreenFlag());
		// Portrait height is a 16:9 box: for WIDTH 1080, 1080 * 9 / 16 = 607 after integer
		// division.
		assertEquals(Variable.WIDTH * 9 / 16, player.getLayoutParams().height);
		assertEquals(View.GONE, view(R.id.channel_title).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.full_screen).getVisibility());

		player.onOrientationPortraitFull();
		assertTrue(player.isFull);
		assertEquals(1, ((TextView) view(R.id.channel_title)).getMaxLines());
		assertEquals(View.VISIBLE, view(R.id.channel_title).getVisibility());
		// With both flags false, the top bar is hidden and the window is not made full screen.
		player.onOrientationPortraitFull(false, false);
		assertEquals(View.GONE, view(R.id.player_top_bar).getVisibility());
		assertFalse(fullScreenFlag());
	}

	private boolean fullScreenFlag() {
		return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}

	@Test
	public void muteToggleAndReceiverThenDestroy() {
		play(false);
		// Mute from either button drops the volume to 0 and shows the off icon on both.
		view(R.id.video_volumn_top).performClick();
		assertEquals(0, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(R.drawable.video_player_volumn_off_style2, icon(R.id.video_volumn_bottom));
		view(R.id.video_volumn_bottom).performClick();
		// Unmute restores the level saved before muting, here 6.
		assertEquals(6, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(R.drawable.video_player_volumn_on_style2, icon(R.id.video_volumn_top));

		// Changes made outside the player reach it through the volume broadcast: 0 shows off, 3
		// shows on.
		volumeElsewhere(0);
		assertEquals(R.drawable.video_player_volumn_off_style2, icon(R.id.video_volumn_top));
		volumeElsewhere(3);
		assertEquals(R.drawable.video_player_volumn_on_style2, icon(R.id.video_volumn_top));

		player.onDestroy();
		// A second destroy must not throw.
		player.onDestroy();
		volumeElsewhere(0);
		// After destroy the receiver no longer updates the icon.
		assertEquals(R.drawable.video_player_volumn_on_style2, icon(R.id.video_volumn_top));
		assertFalse(video().getCurrentVideoState() == ShadowVideoView.START);
	}

	private void volumeElsewhere(int level) {
		// Changes the level and then sends the broadcast the player listens for; idling delivers
		// it.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, level, 0);
		activity.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
		idle(0);
	}

	@Test
	public void moreDialogRatioDownloadAndShare() {
		final int[] shares = {0};
		player.setVideoPlayListener(new VideoPlayerBase.VideoPlayListener() {
			@Override
			public void share() {
				shares[0]++;
			}
		});
		play(false);
		view(R.id.video_more_setting).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		SeekBar volume = (SeekBar) dialog.findViewById(R.id.volumn_seekbar);
		assertEquals(player.maxVolume, volume.getMax());
		assertEquals(6, volume.getProgress());

		dialog.findViewById(R.id.video_75).performClick();
		// Choosing 75% stores ratio code 1 and sets the video width to player width * 75 / 100,
		// e.g. 480 gives 360.
		assertEquals(1, player.shared.get("videoratio", -1));
		assertEquals(player.getWidth() * 75 / 100, player.video_view.getLayoutParams().width);
		assertTrue(player.getWidth() > 0);

		// Download enqueues the video URL in DownloadManager and closes the dialog.
		dialog.findViewById(R.id.download_layout).performClick();
		DownloadManager dm = (DownloadManager) activity.getSystemService(Activity.DOWNLOAD_SERVICE);
		Cursor cursor = dm.query(new DownloadManager.Query());
		assertTrue(cursor.moveToFirst());
		assertEquals("http://127.0.0.1/video.mp4", cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI)));
		assertFalse(dialog.isShowing());

		// The same dialog object is shown again, so the earlier reference still works.
		player.showMoreLayout();
		dialog.findViewById(R.id.share_layout).performClick();
		assertEquals(1, shares[0]);
	}

	@Test
	public void shareButtonCallsListener() {
		final int[] shares = {0};
		player.setVideoPlayListener(new VideoPlayerBase.VideoPlayListener() {
			@Override
			public void share() {
				shares[0]++;
			}
		});
		play(true);
		view(R.id.share_iv).performClick();
		assertEquals(1, shares[0]);
	}

	@Test
	public void updatePausePlay_liveOnDemandAndFullScreen() {
		play(true);
		// Live hides the seek row as INVISIBLE and shows the channel name.
		assertEquals(View.INVISIBLE, view(R.id.ll_control_seek_bar).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.channel_name).getVisibility());
		player.doPauseOrResume();
		assertEquals(View.GONE, view(R.id.current_time_right).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.full_screen).getVisibility());

		play(false);
		assertEquals(View.VISIBLE, view(R.id.ll_control_seek_bar).getVisibility());
		assertEquals(View.GONE, view(R.id.share_iv).getVisibility());
		player.doPauseOrResume();
		// On demand, in portrait, pausing hides the seek row, the full-screen button and the
		// bottom volume button.
		assertEquals(View.INVISIBLE, view(R.id.ll_control_seek_bar).getVisibility());
		assertEquals(View.GONE, view(R.id.full_screen).getVisibility());
		assertEquals(View.GONE, view(R.id.video_volumn_bottom).getVisibility());

		player.doPauseOrResume();
		player.onOrientationPortraitFull();
		// In portrait full screen, pausing shows the full-screen button and the right time label.
		player.doPauseOrResume();
		assertEquals(View.VISIBLE, view(R.id.full_screen).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.current_time_right).getVisibility());
	}

	@Test
	public void ratioIsSavedAndRestored() {
		player.showMoreLayout();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// 100% is checked when nothing has been saved.
		assertTrue(((android.widget.RadioButton) dialog.findViewById(R.id.video_100)).isChecked());
		dialog.findViewById(R.id.video_50).performClick();

		player.onDestroy();
		player = newPlayer();
		play(false);
		// The 50% choice, saved through the old player's preferences, sets half the width on a new
		// player.
		assertEquals(player.getWidth() / 2, player.video_view.getLayoutParams().width);
		player.showMoreLayout();
		assertTrue(((android.widget.RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.video_50)).isChecked());
	}

	@Test
	public void brightnessIsClamped() {
		player.showMoreLayout();
		SeekBar light = (SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.light_seekbar);
		// A progress of 1 gives brightness 0.01 and 255 gives 1.
		shadowOf(light).getOnSeekBarChangeListener().onProgressChanged(light, 1, true);
		assertEquals(0.01f, activity.getWindow().getAttributes().screenBrightness, 0.0001f);
		shadowOf(light).getOnSeekBarChangeListener().onProgressChanged(light, 255, true);
		assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0.0001f);

		setBrightness(0.001f);
		player.showMoreLayout();
		// Reading back uses brightness * 255 truncated: 0.5 gives 127 (127.5), and 0.001 gives 2,
		// the same as 0.01 * 255 = 2.55, so small values are raised.
		assertEquals(2, light.getProgress());
		setBrightness(0.5f);
		player.showMoreLayout();
		assertEquals(127, light.getProgress());
	}

	private void setBrightness(float value) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = value;
		activity.getWindow().setAttributes(lp);
	}

	@Test
	public void muteRemembersLevelAcrossReceiverMute() {
		play(false);
		// The volume drops to 0 from outside the player; the button then restores the earlier
		// level 6, not 0.
		volumeElsewhere(0);
		view(R.id.video_volumn_top).performClick();
		assertEquals(6, am.getStreamVolume(AudioManager.STREAM_MUSIC));

		am.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
		view(R.id.video_volumn_top).performClick();
		view(R.id.video_volumn_top).performClick();
		// The level saved at the next mute (4) is the one restored.
		assertEquals(4, am.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
