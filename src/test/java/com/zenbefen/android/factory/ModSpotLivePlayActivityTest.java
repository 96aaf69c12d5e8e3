/*
 * Robolectric tests of ModSpotLivePlayActivity and its Spot6ShowHostPlayerDialog, played against a
 * shadowed MediaPlayer on a 200-second stream. setUp registers the stream's length and prepare
 * delay and keeps each new player's shadow in media. launch builds the activity from a SpotBean
 * and takes the newest dialog, and idle advances the main looper one second at a time so the
 * activity's repeating progress updates run. Each test then taps or sends keys to the dialog and
 * checks the player state, the icons, the texts and whether the activity finishes.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.SpotBean;
import com.zenbefen.android.factory.dialog.Spot6ShowHostPlayerDialog;
import com.zenbefen.android.factory.modspotstyle6.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ModSpotLivePlayActivityTest {
    private static final String URL = "http://127.0.0.1/spot.m3u8";

    private ShadowMediaPlayer media;
    private ActivityController<ModSpotLivePlayActivity> controller;
    private ModSpotLivePlayActivity activity;
    private Spot6ShowHostPlayerDialog dialog;

    @Before
    public void setUp() {
        // What a device learns from the stream: 200 s long, prepared after 100 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(200_000, 100));
        // Calls in a state where Android refuses them give an error, as on a device.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // Each new player replaces this, so media always refers to the most recently created
            // one, such as after a second open.
            media = shadow;
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        });
    }

    private void open(boolean record) {
        launch(record);
        // One second is longer than the 100 ms prepare delay, so preparation has finished when
        // open returns.
        idle(1);
    }

    /** Started, with the stream still preparing. */
    private void launch(boolean record) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModSpotLivePlayActivity.class)
                .putExtra(ModSpotLivePlayActivity.EXTRA_SPOT, new SpotBean(URL, record, "Anna", null));
        controller = Robolectric.buildActivity(ModSpotLivePlayActivity.class, intent).setup();
        activity = controller.get();
        // The latest dialog is the one this launch opened; a second launch replaces it here.
        dialog = (Spot6ShowHostPlayerDialog) ShadowDialog.getLatestDialog();
    }

    // Second by second, as idleFor runs a repeating task only once.
    private void idle(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private void tapControl() {
        dialog.tv_control.performClick();
    }

    private int icon() {
        // Icons are compared by the resource id they were made from, against the R.drawable
        // values.
        return shadowOf(dialog.tv_control.getDrawable()).getCreatedFromResId();
    }

    private void assertClosed() {
        // END is the MediaPlayer state after release().
        assertEquals(State.END, media.getState());
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void opensRecordWithAnchorAndLiveWithout() {
        open(true);
        assertTrue(dialog.isShowing());
        assertEquals(State.STARTED, media.getState());
        // The second SpotBean argument, record, picks the replay label and shows earnings and the
        // anchor's name; the live case below hides earnings and leaves the name empty.
        assertEquals("Replay", dialog.tv_live_type.getText().toString());
        assertEquals(View.VISIBLE, dialog.tv_live_earnings.getVisibility());
        assertEquals("Anna", dialog.tv_anchor_name.getText().toString());

        // A second open builds a new activity and player, and media and dialog now refer to those.
        open(false);
        assertEquals(State.STARTED, media.getState());
        assertEquals("Live", dialog.tv_live_type.getText().toString());
        assertEquals(View.GONE, dialog.tv_live_earnings.getVisibility());
        assertEquals("", dialog.tv_anchor_name.getText().toString());
    }

    @Test
    public void controlPausesAndResumes() {
        launch(true);
        // a tap while preparing keeps the stream from starting once ready
        tapControl();
        idle(1);
        assertEquals(State.PREPARED, media.getState());
        assertFalse(activity.getPlayIsEnd());
        // The pause icon goes with the paused state and the play icon with playing, as the next
        // taps show.
        assertEquals(R.drawable.spot_tx_live_player_pause, icon());
        tapControl();
        assertEquals(State.STARTED, media.getState());
        assertEquals(R.drawable.spot_tx_live_player_play, icon());
        idle(2);
        // After two seconds of play, 200 − 2 = 198 s remain, shown as 03:18.
        assertEquals("03:18", dialog.live_view_times.getText().toString());
        tapControl();
        assertEquals(State.PAUSED, media.getState());
        assertEquals(R.drawable.spot_tx_live_player_pause, icon());
    }

    @Test
    public void closeButtonReleasesAndFinishes() {
        open(true);
        dialog.findViewById(R.id.iv_live_close).performClick();
        assertClosed();
        // Runs pending main-looper tasks before the second activity opens.
        idle(2);
        // any destroy, such as a rotation's, releases and dismisses too
        open(false);
        controller.destroy();
        assertEquals(State.END, media.getState());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void progressIsFedAndDragSeeks() {
        open(true);
        idle(5);
        SeekBar bar = dialog.findViewById(R.id.live_view_sb_control);
        // The maximum is the length in seconds: 200 000 ms / 1000 = 200.
        assertEquals(200, bar.getMax());
        // Five seconds played gives progress 5, and 200 − 5 = 195 s remain, shown as 03:15.
        assertEquals(5, bar.getProgress());
        assertEquals("03:15", dialog.live_view_times.getText().toString());

        // A user step on the seek bar (keys move it by max / 20 = 10 s).
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        idle(1);
        assertEquals(15, bar.getProgress());
        // Progress 15 leaves 185 s, shown as 03:05.
        assertEquals("03:05", dialog.live_view_times.getText().toString());
    }

    @Test
    public void backKeyReleasesAndFinishes() {
        open(false);
        // The key goes to the dialog, which sits over the activity, and must still release the
        // player and finish the activity.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertClosed();
    }

    @Test
    public void controlAfterEndReplaysFromStart() {
        open(true);
        // 205 s runs past the 200 s end, so playback has completed.
        idle(205);
        assertTrue(activity.getPlayIsEnd());
        assertEquals(State.PLAYBACK_COMPLETED, media.getState());
        assertEquals("00:00", dialog.live_view_times.getText().toString());

        // A tap after the end starts again from the beginning instead of staying at the end.
        tapControl();
        assertFalse(activity.getPlayIsEnd());
        assertEquals(State.STARTED, media.getState());
        assertEquals(R.drawable.spot_tx_live_player_play, icon());
        idle(3);
        // Time now counts from the restart, not from the old end position.
        assertEquals("03:18", dialog.live_view_times.getText().toString());
    }

    @Test
    public void timeShowsRemainderAsMinutesAndSeconds() {
        open(false);
        TextView times = dialog.live_view_times;
        // setTimeProgress(total, current) shows total − current: 200 − 75 = 125 s, shown as 02:05.
        dialog.setTimeProgress(200, 75);
        assertEquals("02:05", times.getText().toString());
        // Minutes are not carried into hours: 3725 s is 62 min 5 s.
        dialog.setTimeProgress(3725, 0);
        assertEquals("62:05", times.getText().toString());
        // A current past the total shows 00:00 instead of a negative time.
        dialog.setTimeProgress(10, 20);
        assertEquals("00:00", times.getText().toString());
    }
}
