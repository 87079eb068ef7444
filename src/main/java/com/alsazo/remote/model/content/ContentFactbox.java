/*
 * Adds nothing to ArticleContent; only its type distinguishes it.
 */
package com.alsazo.remote.model.content;

public class ContentFactbox extends ArticleContent {
}
