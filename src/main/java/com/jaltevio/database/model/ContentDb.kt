package com.jaltevio.database.model

/**
 * A row of an article's body (or its lead media, at position -1), as the content mapper fills it.
 */
data class ContentDb(
    val topicKey: String,
    val articleId: String,
    val articleRowId: String,
    val position: Int,
    val type: String,
    val text: String? = null,
    val html: String? = null,
    val title: String? = null,
    val caption: String? = null,
    val credit: String? = null,
    val url: String? = null,
    val largeImageUrl: String? = null,
    val smallImageUrl: String? = null,
    val videoId: String? = null,
    val provider: String? = null,
    val tweetId: String? = null,
    val instagramId: String? = null,
    val audioUrl: String? = null,
    val duration: Long = 0,
    val width: Int = 0,
    val height: Int = 0,
    val id: Long = 0
)
