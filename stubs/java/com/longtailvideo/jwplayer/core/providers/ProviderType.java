package com.longtailvideo.jwplayer.core.providers;

/**
 * Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which is not served: which provider plays the media: the local player or a cast device.
 */
public enum ProviderType {
    PLAYER_PROVIDER,
    CAST_PROVIDER
}
