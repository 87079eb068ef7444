package com.solrodor.library.event;

/**
 * The reader chose another article text size; extraSize is the stored extra size.
 */
public class TextSizeChangedEvent {
    public final int extraSize;

    public TextSizeChangedEvent(int extraSize) {
        this.extraSize = extraSize;
    }
}
