/*
 * Lists kinds of content block, each paired with a fixed string value. equalsValueIgnoreCase
 * matches an incoming string against that value, ignoring case.
 */
package com.jaltevio.model;

public enum ContentType2 {

    PARAGRAPH("text"),
    IMAGE("image"),
    VIDEO("video"),
    BRIGHTCOVE_VIDEO("brightcoveVideo"),
    JW_VIDEO("jwVideo"),
    YOUTUBE_VIDEO("youtubeVideo"),
    PHOTO_GALLERY("gallery"),
    TWITTER("tweet"),
    INSTAGRAM("instagram"),
    EMBEDDED("embed"),
    LIVE_EVENT("liveEventEntries"),
    FACTBOX("factbox");

    private final String value;

    ContentType2(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public boolean equalsValueIgnoreCase(String value) {
        // For example, IMAGE matches "Image", and a null argument gives false.
        return this.getValue().equalsIgnoreCase(value);
    }
}
