package com.alsazo.remote.model.content;

/**
 * The "data.type" values of article body items. They are the values the content rows and the
 * article screen use (com.jaltevio.model.ContentType2), plus podcast and ignored.
 */
public enum ContentType {
    Paragraph("text"),
    Image("image"),
    Video("video"),
    Gallery("gallery"),
    Tweet("tweet"),
    Instagram("instagram"),
    Embed("embed"),
    LiveEvent("liveEventEntries"),
    Podcast("podcast"),
    Factbox("factbox"),
    Ignored("ignored");

    public final String type;

    ContentType(String type) {
        this.type = type;
    }
}
