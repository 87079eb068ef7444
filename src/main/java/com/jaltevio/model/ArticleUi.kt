package com.jaltevio.model

/**
 * A stored article as the screens show it. contentId is its table row id, articleId the content
 * server's id and id the id found in its URL (or articleId).
 */
data class ArticleUi(
    val contentId: String,
    val articleId: String,
    val id: String,
    val socialHeadline: String?,
    val largeImageUrl: String?,
    val smallImageUrl: String?,
    val lastModified: Long,
    val published: Long,
    val authors: List<Author>,
    val heading: String?,
    val leadText: String?,
    val type: String?,
    val mediaType: String,
    val title: String?,
    val url: String?,
    val ownerUrl: String?,
    val flagType: String,
    val topicKey: String,
    val tags: List<Tag>,
    val commaTags: String,
    val commentsEnabled: Boolean,
    var isBookmarked: Boolean,
    var isRead: Boolean,
    val articleStyle: String? = null,
    val megaphone: String? = null,
    val highlight: String? = null,
    val emoji: String? = null,
    val volume: String? = null,
    val channel: String? = null,
    val teaserStyle: String? = null
)
