/*
 * A body item whose Instagram id is read from its attributes.
 */
package com.alsazo.remote.model.content;

public class ContentInstagram extends ArticleContent {

    public String getInstagramId() {
        return getAttributes().getInstagramId();
    }
}
