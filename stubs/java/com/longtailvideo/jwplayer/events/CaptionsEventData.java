package com.longtailvideo.jwplayer.events;

/**
 * Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which is not served: the caption track changed.
 */
public class CaptionsEventData {
    private final int track;

    public CaptionsEventData(int track) {
        this.track = track;
    }

    public int getTrack() {
        return track;
    }
}
