/*
 * Adds no members; the class itself sets this item's kind apart.
 */
package com.alsazo.remote.model.content;

public class ContentEmbed extends ArticleContent {
}
