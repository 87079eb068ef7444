package com.longtailvideo.jwplayer.core;

/**
 * Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which is not served: the local media player. It plays nothing; it keeps whether it should play once ready.
 */
public class Player {

    private final Playback playback = new Playback();
    private boolean playWhenReady;

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public Playback getPlayback() {
        return playback;
    }
}
