package com.longtailvideo.jwplayer.models.playlist;

import com.longtailvideo.jwplayer.models.tracks.Caption;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which is not served: one media of a playlist (file, title, description and its caption tracks).
 */
public class PlaylistItem {

    private final String file;
    private final String title;
    private final String description;
    private final List<Caption> captions;

    private PlaylistItem(Builder builder) {
        this.file = builder.file;
        this.title = builder.title;
        this.description = builder.description;
        // The builder takes no tracks, so getCaptions here always returns an empty list, unlike
        // the SDK's item, which returns its caption tracks.
        this.captions = Collections.emptyList();
    }

    public String getFile() {
        return file;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public List<Caption> getCaptions() {
        return captions;
    }

    public static class Builder {
        private String file;
        private String title;
        private String description;

        public Builder file(String file) {
            this.file = file;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public PlaylistItem build() {
            return new PlaylistItem(this);
        }
    }
}
