package com.longtailvideo.jwplayer.core;

import com.longtailvideo.jwplayer.models.playlist.PlaylistItem;

/**
 * Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which is not served: what the player was asked to play, with an item still waiting to be loaded (none here).
 */
public class PlayerSession {

    private PlaylistItem pendingItem;

    public PlaylistItem getPendingItem() {
        return pendingItem;
    }
}
