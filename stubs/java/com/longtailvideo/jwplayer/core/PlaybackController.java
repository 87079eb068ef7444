package com.longtailvideo.jwplayer.core;

import com.longtailvideo.jwplayer.models.playlist.PlaylistItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which is not served: the state of playback (playlist, current item, volume, whether play was asked for). It
 * plays nothing, so the state stays idle.
 */
public class PlaybackController {

    private final List<PlaylistItem> playlist;
    private int currentIndex;
    private int volume = 100;
    private boolean playRequested;

    public PlaybackController(List<PlaylistItem> playlist) {
        this.playlist = Collections.unmodifiableList(new ArrayList<>(playlist));
    }

    public PlayerState getState() {
        return PlayerState.IDLE;
    }

    public int getVolume() {
        return volume;
    }

    public boolean isPlayRequested() {
        return playRequested;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public PlaylistItem getPlaylistItem(int index) {
        return index >= 0 && index < playlist.size() ? playlist.get(index) : null;
    }
}
