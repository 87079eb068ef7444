package com.longtailvideo.jwplayer.core.eventbus.types;

/**
 * Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which is not served: the playlist events a dispatcher carries.
 */
public enum PlaylistEvent {
    PLAYLIST_ITEM
}
