package com.jaltevio.database.dbhelper

/**
 * The stored flags of one article row. isLead and isMostRead hold the row's is_read and
 * is_bookmarked values, which an article keeps when its row is written again.
 */
data class ArticleFlags(
    val id: String?,
    val topicKey: String,
    val articleId: String,
    val isLead: Boolean,
    val isMostRead: Boolean
)
