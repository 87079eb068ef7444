package com.longtailvideo.jwplayer.core;

/**
 * Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which is not served: the local playback of the media. It plays nothing; it keeps whether it is paused.
 */
public class Playback {

    private boolean paused = true;

    public void pause() {
        paused = true;
    }
}
