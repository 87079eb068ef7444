package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.PlaylistItemEvent;

/**
 * Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which is not served: the player moved to a playlist item.
 */
public interface ProviderListener extends EventListener {
    void onPlaylistItem(PlaylistItemEvent event);
}
