package com.solrodor.library.event;

/**
 * An article's body was processed into content rows, or (isParsingError) it failed.
 */
public class ContentJobProcessDoneEvent {
    public final String articleId;
    public final boolean isParsingError;

    public ContentJobProcessDoneEvent(String articleId, boolean isParsingError) {
        this.articleId = articleId;
        this.isParsingError = isParsingError;
    }
}
