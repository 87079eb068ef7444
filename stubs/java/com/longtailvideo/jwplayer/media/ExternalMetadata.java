package com.longtailvideo.jwplayer.media;

/**
 * Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which is not served: a metadata cue between two playback positions (seconds), with an id.
 */
public class ExternalMetadata {

    private final int id;
    private final double startTime;
    private final double endTime;

    public ExternalMetadata(int id, double startTime, double endTime) {
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public int getId() {
        return id;
    }
}
