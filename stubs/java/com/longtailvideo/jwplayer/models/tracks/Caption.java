package com.longtailvideo.jwplayer.models.tracks;

/**
 * Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which is not served: a text track of a playlist item, of a kind ("captions", "chapters", ...).
 */
public class Caption {

    private final String file;
    private final String kind;

    public Caption(String file, String kind) {
        this.file = file;
        this.kind = kind;
    }

    public String getKind() {
        return kind;
    }
}
