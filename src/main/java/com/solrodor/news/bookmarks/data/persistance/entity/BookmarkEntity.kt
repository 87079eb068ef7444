package com.solrodor.news.bookmarks.data.persistance.entity

/**
 * One row of the bookmarks table: an article bookmarked by a user. The id is the row's
 * AUTOINCREMENT key; 0 until Room has stored it.
 */
class BookmarkEntity(val articleId: String, val type: Int, val userId: String) {

    var id: Long = 0

    companion object {
        const val ARTICLE_TYPE = 0
    }
}
