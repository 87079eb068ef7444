package com.longtailvideo.jwplayer.events;

import com.longtailvideo.jwplayer.media.ExternalMetadata;

/**
 * Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which is not served: playback reached one of the external metadata cues of the view.
 */
public class MetaEvent {

    private final ExternalMetadata externalMetadata;

    public MetaEvent(ExternalMetadata externalMetadata) {
        this.externalMetadata = externalMetadata;
    }

    public ExternalMetadata getExternalMetadata() {
        return externalMetadata;
    }
}
