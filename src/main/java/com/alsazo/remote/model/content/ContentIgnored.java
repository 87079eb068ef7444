package com.alsazo.remote.model.content;

/**
 * An item the app does not show; data.kind names what it was.
 */
public class ContentIgnored extends ArticleContent {

    public ContentIgnored() {
    }

    public ContentIgnored(String kind) {
        data = new Data();
        data.type = ContentType.Ignored.type;
        data.kind = kind;
    }
}
