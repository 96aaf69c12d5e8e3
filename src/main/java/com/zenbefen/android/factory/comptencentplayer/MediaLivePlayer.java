// Stand-in for Tencent's live player SDK (a player, not served): its calls on Android's MediaPlayer.
package com.zenbefen.android.factory.comptencentplayer;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zenbefen.android.factory.comptencentplayer.Interface.TencentLivePlayer;
import com.zenbefen.android.util.LogUtil;

/**
 * TencentLivePlayer on Android's MediaPlayer, showing the video on a SurfaceView.
 */
public class MediaLivePlayer implements TencentLivePlayer, SurfaceHolder.Callback {
    /**
     * One MediaPlayer serves the object's whole life. After releasePlay it is released and never
     * recreated, so the object must not be used again.
     */
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Remembered so that startPlay with the same URL replays the stream instead of setting it up
     * again.
     */
    private String url;
    // start() and seekTo() wait for the prepared stream; until then pause and resume only decide
    // whether it starts when ready.
    private boolean prepared;
    /**
     * Starts true, so the first stream begins as soon as it is prepared.
     */
    private boolean playWhenPrepared = true;

    public MediaLivePlayer(SurfaceView surfaceView, MediaPlayer.OnCompletionListener onCompletion) {
        surfaceView.getHolder().addCallback(this);
        mediaPlayer.setOnCompletionListener(onCompletion);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (playWhenPrepared) {
                    mp.start();
                }
            }
        });
    }

    @Override
    public void startPlay(String url) {
        playWhenPrepared = true;
        // Same URL: if prepared, rewind to 0 and play. If it is still preparing, the
        // playWhenPrepared set above makes it start once ready.
        if (url.equals(this.url)) {
            if (prepared) {
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
            }
            return;
        }
        this.url = url;
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtil.e("play " + url + ": " + e);
        }
    }

    @Override
    public void pause() {
        playWhenPrepared = false;
        if (prepared) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void resume() {
        playWhenPrepared = true;
        if (prepared) {
            mediaPlayer.start();
        }
    }

    @Override
    public boolean isPlaying() {
        // Until preparation this returns the requested state, so callers see true while a stream
        // loads after startPlay.
        return prepared ? mediaPlayer.isPlaying() : playWhenPrepared;
    }

    @Override
    public void seek(int seconds) {
        if (prepared) {
            // Seconds become the ms MediaPlayer takes, e.g. 90 gives 90000. Seeks before
            // preparation are dropped.
            mediaPlayer.seekTo(seconds * 1000);
        }
    }

    @Override
    public int getDuration() {
        // Integer division truncates: 125900 ms gives 125. The value is 0 until prepared.
        return prepared ? mediaPlayer.getDuration() / 1000 : 0;
    }

    @Override
    public int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() / 1000 : 0;
    }

    @Override
    public void releasePlay() {
        // The flags are cleared before release, so isPlaying is false afterwards and the getters
        // return 0 without touching the released MediaPlayer.
        prepared = false;
        playWhenPrepared = false;
        mediaPlayer.release();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Video appears only once the surface exists. Audio does not wait for this.
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
