package com.longtailvideo.jwplayer.core.providers;

/**
 * Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which is not served: a media provider (the local player or a cast device). It plays nothing; it keeps its id,
 * the media it was given and the subtitle track.
 */
public class Provider2 {

    public String mediaUrl;
    public String mediaSource;
    public String mediaType;
    public String mediaOptions;

    private String providerId;
    private int subtitlesTrack;
    private float volume;
    private boolean loaded;

    public Provider2(String providerId) {
        this.providerId = providerId;
    }

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public void load(String providerId, String mediaUrl, String mediaSourceUrl, String mediaType, String mediaOptions,
                     boolean autostart, float volume, boolean mute, float playbackRate) {
        this.mediaUrl = mediaUrl;
        this.mediaSource = mediaSourceUrl;
        this.mediaType = mediaType;
        this.mediaOptions = mediaOptions;
        this.volume = volume;
        this.loaded = true;
    }

    public void stop() {
        loaded = false;
    }

    public void setSubtitlesTrack(int track) {
        this.subtitlesTrack = track;
    }
}
