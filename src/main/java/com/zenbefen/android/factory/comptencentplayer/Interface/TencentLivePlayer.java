package com.zenbefen.android.factory.comptencentplayer.Interface;

/** A stream player. Times are in seconds. */
public interface TencentLivePlayer {

    /** Plays url from the start. */
    void startPlay(String url);

    void pause();

    void resume();

    boolean isPlaying();

    void seek(int seconds);

    int getDuration();

    int getCurrentPosition();

    void releasePlay();
}
