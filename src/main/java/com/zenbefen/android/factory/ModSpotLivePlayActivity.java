/*
 * Fills the screen with a SurfaceView, plays the spot's URL on it through a MediaLivePlayer, and
 * shows Spot6ShowHostPlayerDialog over it as the player's controls. A main-thread tick copies the
 * duration and position, in seconds, into the dialog's bar and time label. The activity is also a
 * seek bar listener, and only user drags reach player.seek. Completion sets playIsEnd; the next
 * tick then updates the dialog one last time and stops re-posting. onDestroy takes the tick off
 * the queue before it releases the player and dismisses the dialog.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.SeekBar;

import com.zenbefen.android.factory.bean.SpotBean;
import com.zenbefen.android.factory.comptencentplayer.Interface.TencentLivePlayer;
import com.zenbefen.android.factory.comptencentplayer.MediaLivePlayer;
import com.zenbefen.android.factory.dialog.Spot6ShowHostPlayerDialog;
import com.zenbefen.android.factory.modspotstyle6.R;
import com.zenbefen.android.factory.util.ui.ThemeUtil;

/**
 * Plays the spot given as the extra "spot" (a SpotBean) under the full-screen player dialog.
 */
public class ModSpotLivePlayActivity extends Activity implements SeekBar.OnSeekBarChangeListener {
    public static final String EXTRA_SPOT = "spot";

    /**
     * Bound to the main looper, so the tick always runs on the UI thread where it may touch the
     * dialog.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SpotBean spot;
    private TencentLivePlayer player;
    private Spot6ShowHostPlayerDialog dialog;
    private boolean playIsEnd;

    // Feeds the dialog the progress once a second while playing, and once more at the end.
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Once finish() has been called, the tick neither updates nor re-posts itself.
            if (isFinishing()) {
                return;
            }
            // While paused and not ended, the dialog keeps its last values, but the tick still
            // polls each second.
            if (player.isPlaying() || playIsEnd) {
                int max = player.getDuration();
                int value = player.getCurrentPosition();
                dialog.setMax(max);
                dialog.setProgress(value);
                dialog.setTimeProgress(max, value);
            }
            if (!playIsEnd) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView surfaceView = new SurfaceView(this);
        setContentView(surfaceView);
        spot = (SpotBean) getIntent().getSerializableExtra(EXTRA_SPOT);
        player = new MediaLivePlayer(surfaceView, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playIsEnd = true;
                dialog.tv_control.setTag(false);
                ThemeUtil.setImageResource(dialog.tv_control, R.drawable.spot_tx_live_player_pause);
            }
        });
        // The dialog takes the bean only for a record.
        dialog = new Spot6ShowHostPlayerDialog(this, this, player, spot.isRecord() ? spot : null);
        dialog.show();
        if (spot.isRecord()) {
            dialog.startRecord();
        }
        startPlay();
    }

    @Override
    protected void onDestroy() {
        // Removing the tick first means no queued run reaches the released player or the dismissed
        // dialog.
        handler.removeCallbacks(tick);
        player.releasePlay();
        dialog.dismiss();
        super.onDestroy();
    }

    public boolean getPlayIsEnd() {
        return playIsEnd;
    }

    public void setPlayIsEnd(boolean playIsEnd) {
        this.playIsEnd = playIsEnd;
    }

    /** Pauses or resumes; true when it plays afterwards. */
    public boolean changePlayStatus() {
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.resume();
        }
        // Before the stream is prepared, MediaLivePlayer reports the requested state, so this is
        // true after resume even while it is still loading.
        return player.isPlaying();
    }

    public void startPlay() {
        player.startPlay(spot.getUrl());
        // Removing before posting keeps a single tick chain when startPlay is called more than
        // once.
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // progress is in seconds, the same unit the tick puts into setMax, so a bar at 90
            // seeks to 1:30.
            player.seek(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
