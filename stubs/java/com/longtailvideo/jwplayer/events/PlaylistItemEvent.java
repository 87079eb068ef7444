package com.longtailvideo.jwplayer.events;

import com.longtailvideo.jwplayer.models.playlist.PlaylistItem;

/**
 * Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which is not served: the player moved to a playlist item.
 */
public class PlaylistItemEvent {

    private final PlaylistItem playlistItem;

    public PlaylistItemEvent(PlaylistItem playlistItem) {
        this.playlistItem = playlistItem;
    }

    public PlaylistItem getPlaylistItem() {
        return playlistItem;
    }
}
