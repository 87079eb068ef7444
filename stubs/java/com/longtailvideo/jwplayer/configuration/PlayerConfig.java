/*
 * Carries only playlist, autostart and controls, where the SDK's PlayerConfig holds many more
 * settings; no getter reads controls here.
 */
package com.longtailvideo.jwplayer.configuration;

import com.longtailvideo.jwplayer.models.playlist.PlaylistItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which is not served: what a player view is set up with (playlist, autostart, controls).
 */
public class PlayerConfig {

    private final List<PlaylistItem> playlist;
    private final boolean autostart;
    private final boolean controls;

    private PlayerConfig(Builder builder) {
        this.playlist = Collections.unmodifiableList(new ArrayList<>(builder.playlist));
        this.autostart = builder.autostart;
        this.controls = builder.controls;
    }

    public List<PlaylistItem> getPlaylist() {
        return playlist;
    }

    public boolean getAutostart() {
        return autostart;
    }

    public static class Builder {
        private List<PlaylistItem> playlist = Collections.emptyList();
        private boolean autostart;
        private boolean controls = true;

        public Builder playlist(List<PlaylistItem> playlist) {
            this.playlist = playlist;
            return this;
        }

        public Builder autostart(boolean autostart) {
            this.autostart = autostart;
            return this;
        }

        public Builder controls(boolean controls) {
            this.controls = controls;
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
