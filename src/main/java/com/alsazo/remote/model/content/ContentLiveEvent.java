/*
 * A body item that adds nothing to the base article content.
 */
package com.alsazo.remote.model.content;

public class ContentLiveEvent extends ArticleContent {
}
