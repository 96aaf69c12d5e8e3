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
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private String url;

    public MediaLivePlayer(SurfaceView surfaceView, MediaPlayer.OnCompletionListener onCompletion) {
        surfaceView.getHolder().addCallback(this);
        mediaPlayer.setOnCompletionListener(onCompletion);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
    }

    @Override
    public void startPlay(String url) {
        if (url.equals(this.url)) {
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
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
        mediaPlayer.pause();
    }

    @Override
    public void resume() {
        mediaPlayer.start();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public void seek(int seconds) {
        mediaPlayer.seekTo(seconds * 1000);
    }

    @Override
    public int getDuration() {
        return mediaPlayer.getDuration() / 1000;
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition() / 1000;
    }

    @Override
    public void releasePlay() {
        mediaPlayer.release();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
