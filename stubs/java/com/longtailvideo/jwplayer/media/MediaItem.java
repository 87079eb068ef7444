package com.longtailvideo.jwplayer.media;

/**
 * Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer), which is not served: a media item and the style of its captions.
 */
public class MediaItem {

    private CaptionStyle captionStyle;

    public CaptionStyle getCaptionStyle() {
        return captionStyle;
    }

    public void setCaptionStyle(CaptionStyle captionStyle) {
        this.captionStyle = captionStyle;
    }
}
