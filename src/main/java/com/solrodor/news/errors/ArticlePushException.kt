/*
 * Exception with no cause whose message carries the URL of a failed push.
 */
package com.solrodor.news.errors

class ArticlePushException(url: String) : Exception(
    "Article push failed with url: $url",
)
