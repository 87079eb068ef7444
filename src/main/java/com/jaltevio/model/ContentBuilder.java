/*
 * Collects type, text and credit in any order. build then creates a Content through its type
 * constructor, so the id is the type's hash, and sets text and credit through package setters.
 */
package com.jaltevio.model;

/**
 * Builds a Content made on screen from its type, text and credit.
 */
public class ContentBuilder {

    private String type;
    private String text;
    private String credit;

    public ContentBuilder type(String type) {
        this.type = type;
        return this;
    }

    public ContentBuilder text(String text) {
        this.text = text;
        return this;
    }

    public ContentBuilder credit(String credit) {
        this.credit = credit;
        return this;
    }

    public Content build() {
        // Each call makes a new Content, so one builder can produce several items.
        Content content = new Content(type);
        content.setText(text);
        content.setCredit(credit);
        return content;
    }
}
