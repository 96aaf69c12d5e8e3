/*
 * Robolectric tests for the danmaku features of VideoPlayerProStyle2 against a stub backend. They
 * cover the on-demand barrage list, the live WebSocket barrage, sending through the send dialog,
 * and the more-settings dialog, whose choices are read back from the "video_player" shared
 * preferences. setUp turns danmu on globally, points the three barrage setting keys at the backend
 * and shows the player as an activity's content. shown() reads the danmaku view as a TextView, so
 * each visible barrage is a line of its text. Playback time is driven by idling the main looper
 * for set durations, while waitFor polls for backend round trips.
 */
package com.zenbefen.android.factory.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.*;

import com.zenbefen.android.factory.compplayerbase.R;
import com.zenbefen.android.factory.player.bean.PlayBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.variable.Variable;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerProStyle2Test {
	private StubBackend backend;
	private VideoPlayerProStyle2 player;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		Variable.SETTING_USER_TOKEN = "";
		// These danmu switches are static, so they are reset each test.
		Variable.HASDANMU = 1;
		Variable.DANMUDEFAULTSTATE = 0;
		backend = StubBackend.start(0);
		Map<String, String> map = ConfigureUtils.baseset_map;
		map.clear();
		// The player takes the list, create and live socket URLs from these settings keys;
		// danmuUrlForLiveAndOnDemand shows the list URL is built on comment_get_barrage.
		map.put("comment_get_barrage", backend.url("/comment_get_barrage"));
		map.put("comment_barrage_create", backend.url("/comment_barrage_create"));
		// The live test appends the content id "5" to this URL to join the same room as the
		// player.
		map.put("comment_live_barrage", backend.barrage().liveUrl());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		player = new VideoPlayerProStyle2(activity);
		activity.setContentView(player);
		// The preferences file where the player stores danmu choices: danmuopen, danmusendcolor,
		// danmusendfont, danmusendposition, danmualpha, danmumaxnum, danmushowposition.
		prefs = activity.getSharedPreferences("video_player", 0);
	}

	@After
	public void stop() {
		player.onDestroy();
		backend.stop();
	}

	private void play(boolean live) {
		PlayBean bean = new PlayBean();
		// Id 5, channel 9 and bundle vod; danmuUrlForLiveAndOnDemand shows which of these each
		// mode puts in the list URL.
		bean.setId("5");
		bean.setChannel_id("9");
		bean.setBundle_id("vod");
		bean.setTitle("News");
		bean.setLive(live);
		player.setPlayBean(bean);
		player.setVideoUrl("http://127.0.0.1/v.mp4");
		player.setVideoTitle("News");
	}

	private String shown() {
		// Each barrage on screen is one line, e.g. "first\nlater".
		return ((TextView) player.getDanmakuUtil().getDanmakuView()).getText().toString();
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		// At most 250 rounds of 20 ms; a Callable so conditions may throw, as barrages() can.
		for (int i = 0; i < 250 && !done.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	private String barrages() throws Exception {
		// Reads the stored barrages for content 5 straight from the backend as JSON array text;
		// "[]" when none.
		try (InputStream in = new URL(backend.url("/comment_get_barrage?original_content_id=5&source_bundle=vod")).openStream()) {
			return new String(in.readAllBytes());
		}
	}

	private void idleFor(long ms) {
		// Advances Robolectric's main-looper clock and runs what falls due; the on-demand barrages
		// follow this clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void create(String params) throws Exception {
		// Stores a barrage straight on the backend; playtime is the position in ms at which it
		// appears.
		new URL(backend.url("/comment_barrage_create?original_content_id=5&source_bundle=vod&" + params)).openStream().close();
	}

	/** Full screen with danmaku on, then the send button. */
	private Dialog openSendDialog() {
		// Landscape uses the open_danmu toggle; portrait uses open_danmu_v.
		player.onOrientationLandscape();
		check(player, R.id.open_danmu, true);
		player.findViewById(R.id.show_send_danmu_layout).performClick();
		// The latest dialog is the send dialog the click just opened.
		return ShadowDialog.getLatestDialog();
	}

	private Dialog openMoreDialog() {
		player.findViewById(R.id.video_more_setting).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private static void check(View root, int id, boolean on) {
		((CompoundButton) root.findViewById(id)).setChecked(on);
	}

	private void stop(SeekBar bar, int progress) {
		bar.setProgress(progress);
		// setProgress alone never calls onStopTrackingTouch, so the listener is called by hand.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	@Test
	public void playsWithTitleShareAndDuration() {
		final int[] shares = {0};
		player.setVideoPlayListener(() -> shares[0]++);
		// The share button is visible for a live bean.
		play(true);
		assertEquals(View.VISIBLE, player.findViewById(R.id.share_iv).getVisibility());
		player.findViewById(R.id.share_iv).performClick();
		assertEquals(1, shares[0]);
		play(false);
		player.onOrientationLandscape();
		TextView title = player.findViewById(R.id.channel_title);
		assertEquals(View.VISIBLE, title.getVisibility());
		assertEquals("News", title.getText().toString());
		player.doPauseOrResume();
		// Pausing playback also pauses the danmaku engine.
		assertTrue(player.getDanmakuUtil().isPaused());
		assertEquals(View.VISIBLE, player.getDuration_time().getVisibility());
		assertEquals(View.GONE, player.findViewById(R.id.ll_control_seek_bar).getVisibility());
	}

	@Test
	public void onDemandListShownInStepWithPlayback() throws Exception {
		// Two barrages at 0 ms and 1000 ms.
		create("content=first&model=1&playtime=0");
		create("content=later&model=1&playtime=1000");
		play(false);
		check(player, R.id.open_danmu_v, true);
		assertTrue(prefs.getBoolean("danmuopen", false));
		waitFor(() -> shown().equals("first"));
		idleFor(1000);
		// After 1000 ms both are on screen.
		assertEquals("first\nlater", shown());
		idleFor(3500);
		// After 4500 ms in all, the first (shown at 0) has left, while the later one (shown at
		// 1000) is still up.
		assertEquals("later", shown());
		// turning to landscape keeps the portrait toggle's choice, and reloads the list once
		player.onOrientationLandscape();
		assertTrue(prefs.getBoolean("danmuopen", false));
		waitFor(() -> shown().startsWith("first"));
		// Gives a second fetch time to arrive, so a duplicate "first" would show here.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("first", shown());
		check(player, R.id.open_danmu_v, false);
		assertFalse(prefs.getBoolean("danmuopen", true));
		assertEquals(View.GONE, player.getDanmakuUtil().getDanmakuView().getVisibility());
	}

	@Test
	public void liveSocketShowsServerMessagesAndSends() throws Exception {
		Variable.SETTING_USER_TOKEN = "t";
		play(true);
		player.onOrientationLandscape();
		check(player, R.id.open_danmu, true);
		// A second client in content 5's room, standing in for other viewers.
		WebSocketClient other = new WebSocketClient(URI.create(backend.barrage().liveUrl() + "5")) {
			public void onOpen(ServerHandshake h) {}
			public void onMessage(String m) {}
			public void onClose(int c, String r, boolean remote) {}
			public void onError(Exception e) {}
		};
		assertTrue(other.connectBlocking());
		waitFor(() -> {
			// Sent again on every poll, so a message sent before the player's socket has joined is
			// not the only try.
			other.send("{\"content\":\"from server\",\"model\":\"1\",\"color\":\"FFFFFF\"}");
			return shown().contains("from server");
		});
		Dialog dialog = openSendDialog();
		((EditText) dialog.findViewById(R.id.et_edit_danmu)).setText("mine");
		dialog.findViewById(R.id.btn_send_danmu).performClick();
		waitFor(() -> shown().contains("mine"));
		other.closeBlocking();
	}

	@Test
	public void sendAfterSignInStoresAndShowsIt() throws Exception {
		play(false);
		// Opening the dialog while signed out signs in first, as the next assertion shows.
		Dialog dialog = openSendDialog();
		assertEquals("local-user", Variable.SETTING_USER_TOKEN);
		dialog.findViewById(R.id.rb_danmu_color_red).performClick();
		dialog.findViewById(R.id.rb_danmu_big_text).performClick();
		dialog.findViewById(R.id.rb_danmu_send_bottom).performClick();
		// Red, big text and bottom are stored as color 2, font 2 and position 3.
		assertEquals("2 2 3", prefs.getInt("danmusendcolor", 0) + " " + prefs.getInt("danmusendfont", 0) + " "
				+ prefs.getInt("danmusendposition", 0));
		((EditText) dialog.findViewById(R.id.et_edit_danmu)).setText("hello there");
		assertEquals("29", ((TextView) dialog.findViewById(R.id.tv_danmu_text_size)).getText().toString());
		dialog.findViewById(R.id.btn_send_danmu).performClick();
		assertFalse(dialog.isShowing());
		// The backend receives and stores the text.
		waitFor(() -> barrages().contains("hello there"));
		idleFor(300);
		assertTrue(shown().startsWith("hello there"));
	}

	@Test
	public void moreDialogDanmakuSettingsSavedAndApplied() throws Exception {
		Dialog dialog = openMoreDialog();
		stop(dialog.findViewById(R.id.danmu_alpha_seekbar), 60);
		assertEquals(60, prefs.getInt("danmualpha", 0));
		// Alpha progress 60 gives view alpha 0.6 (progress / 100).
		assertEquals(0.6f, player.getDanmakuUtil().getDanmakuView().getAlpha(), 0.001f);
		// A maximum of 1 keeps a single barrage on screen.
		stop(dialog.findViewById(R.id.danmu_max_num_seekbar), 1);
		assertEquals(1, prefs.getInt("danmumaxnum", 0));
		((ToggleButton) dialog.findViewById(R.id.danmu_toggle_position_top)).setChecked(true);
		// Checking the top toggle blocks top barrages; code 1 in blockedPositionsBothWays.
		assertEquals(1, prefs.getInt("danmushowposition", 0));
		check(player, R.id.open_danmu, true);
		for (int type : new int[]{2, 1, 3}) {
			player.getDanmakuUtil().addDanmaku("t" + type, type, 0, false, false, 0, 14, Color.WHITE);
		}
		// Of the three types added, only type 1 is shown under these settings.
		assertEquals("t1", shown());
		// with no share listener the share row only closes the dialog
		dialog.findViewById(R.id.share_layout).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void sendWithVideoUrlOnlyShowsIt() {
		// Without a play bean the barrage is still shown locally.
		player.setVideoUrl("http://127.0.0.1/v.mp4");
		Dialog dialog = openSendDialog();
		((EditText) dialog.findViewById(R.id.et_edit_danmu)).setText("no bean");
		dialog.findViewById(R.id.btn_send_danmu).performClick();
		idleFor(300);
		assertTrue(shown().startsWith("no bean"));
	}

	@Test
	public void blockedPositionsBothWays() {
		Dialog dialog = openMoreDialog();
		ToggleButton top = dialog.findViewById(R.id.danmu_toggle_position_top);
		ToggleButton scroll = dialog.findViewById(R.id.danmu_toggle_position_scroll);
		ToggleButton bottom = dialog.findViewById(R.id.danmu_toggle_position_bottom);
		// Index is the code, letters are top, scroll and bottom blocked: 0 none, 1 top, 2 scroll,
		// 3 bottom, 4 top+scroll, 5 all, 6 top+bottom, 7 scroll+bottom.
		String[] states = {"fff", "tff", "ftf", "fft", "ttf", "ttt", "tft", "ftt"};
		for (int code = 0; code < 8; code++) {
			// Starts from a different code so the toggles below actually change it; for code 4
			// ("ttf") the start is 7 ("ftt").
			player.setHideDanmuPosition((code + 3) % 8);
			top.setChecked(states[code].charAt(0) == 't');
			scroll.setChecked(states[code].charAt(1) == 't');
			bottom.setChecked(states[code].charAt(2) == 't');
			assertEquals(code, player.getDanmuPosition());
			assertEquals(code, prefs.getInt("danmushowposition", -1));
			// Clears first, so setting the code restores all three toggles, not just those that
			// differed.
			player.setHideDanmuPosition(0);
			player.setHideDanmuPosition(code);
			assertEquals(states[code], (top.isChecked() ? "t" : "f") + (scroll.isChecked() ? "t" : "f") + (bottom.isChecked() ? "t" : "f"));
		}
	}

	@Test
	public void sendDanmuMapsColourAndSize() throws Exception {
		play(false);
		openSendDialog().dismiss();
		// Colour indexes 0, 1 and 6 all map to white; e.g. index 2 is red, sent as "FF0000".
		int[] colors = {Color.WHITE, Color.WHITE, Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN, Color.WHITE};
		String[] hex = {"FFFFFF", "FFFFFF", "FF0000", "FFFF00", "0000FF", "00FF00", "FFFFFF"};
		for (int c = 0; c <= 6; c++) {
			// Font cycles 0, 1, 2; only font 2 gives size 16, others 14; n is copied for the
			// lambda.
			final int font = c % 3, n = c;
			prefs.edit().putInt("danmusendcolor", c).putInt("danmusendfont", font).commit();
			player.getDanmakuUtil().clear();
			player.sendDanmu(false, "m" + c);
			idleFor(300);
			Spanned text = (Spanned) ((TextView) player.getDanmakuUtil().getDanmakuView()).getText();
			assertEquals("m" + c, text.toString());
			assertEquals(colors[c], text.getSpans(0, 2, ForegroundColorSpan.class)[0].getForegroundColor());
			assertEquals(font == 2 ? 16 : 14, text.getSpans(0, 2, AbsoluteSizeSpan.class)[0].getSize());
			// Each send stores one more barrage, so send c is entry c of the list.
			waitFor(() -> new JSONArray(barrages()).length() == n + 1);
			JSONObject sent = new JSONArray(barrages()).getJSONObject(c);
			assertEquals(hex[c], sent.getString("color"));
			assertEquals("" + font, sent.getString("fontsize"));
		}
	}

	@Test
	public void danmuUrlForLiveAndOnDemand() {
		play(true);
		String base = backend.url("/comment_get_barrage") + "?access_token=";
		// With an empty token access_token is blank. Live uses channel 9 as content id, source_id
		// "9_5" and bundle live, even though the bean says vod.
		assertEquals(base + "&group_bundle=app&original_content_id=9&source_id=9_5&source_bundle=live", player.getDanmuUrl());
		play(false);
		// On demand uses the bean id 5 and its bundle.
		assertEquals(base + "&group_bundle=app&original_content_id=5&source_bundle=vod", player.getDanmuUrl());
	}

	@Test
	public void toggleDanmuBranches() {
		ToggleButton open = player.findViewById(R.id.open_danmu);
		View engine = player.getDanmakuUtil().getDanmakuView();
		View send = player.findViewById(R.id.show_send_danmu_layout);
		idleFor(1000);
		// Before danmu is opened the engine's clock stays at 0 after 1000 ms.
		assertEquals(0, player.getDanmakuUtil().getCurrentPosition());
		// closed: hidden
		player.toggleDanmu(0);
		assertFalse(prefs.getBoolean("danmuopen", true));
		assertEquals(View.GONE, engine.getVisibility());
		// open without a play bean: started, but not shown
		open.setChecked(true);
		assertTrue(prefs.getBoolean("danmuopen", false));
		assertEquals(View.GONE, engine.getVisibility());
		assertEquals(View.GONE, send.getVisibility());
		idleFor(1000);
		// The engine runs while hidden: its clock reaches 1000 ms.
		assertEquals(1000, player.getDanmakuUtil().getCurrentPosition());
		// open in full screen with an on-demand bean: positioned, shown, with the send button
		play(false);
		player.onOrientationLandscape();
		assertEquals(View.VISIBLE, engine.getVisibility());
		assertEquals(View.VISIBLE, send.getVisibility());
		// A bean plus full screen restarts the engine at 0.
		assertEquals(0, player.getDanmakuUtil().getCurrentPosition());
	}

	@Test
	public void emptyTextSendsNothingAndClosesDialog() throws Exception {
		play(false);
		Dialog dialog = openSendDialog();
		View button = dialog.findViewById(R.id.btn_send_danmu);
		button.performClick();
		assertFalse(dialog.isShowing());
		// The button stays clickable, so a later send still works.
		assertTrue(button.isClickable());
		idleFor(1000);
		assertEquals("", shown());
		Thread.sleep(200);
		// Waits 200 ms so a stray request would have reached the backend.
		assertEquals("[]", barrages());
	}
}
