package com.longtailvideo.jwplayer.models.urls;

/**
 * Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which is not served: the URL a provider loads for a media source: the source itself here.
 */
public final class MediaUrlBuilder {

    private MediaUrlBuilder() {
    }

    public static String build(String mediaSource) {
        return mediaSource;
    }
}
