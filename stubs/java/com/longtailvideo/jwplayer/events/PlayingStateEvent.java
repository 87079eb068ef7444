package com.longtailvideo.jwplayer.events;

/**
 * Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which is not served: the player started or stopped playing.
 */
public class PlayingStateEvent {
    private final boolean playing;

    public PlayingStateEvent(boolean playing) {
        this.playing = playing;
    }

    public boolean isPlaying() {
        return playing;
    }
}
