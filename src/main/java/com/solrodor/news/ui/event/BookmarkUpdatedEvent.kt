package com.solrodor.news.ui.event

/**
 * A bookmark was added or removed. origin tells where: 0 a teaser card in a topic list (topicKey
 * is that topic), 1 the article screen's bottom toolbar (topicKey is the article id).
 */
class BookmarkUpdatedEvent private constructor(
    @JvmField val origin: Int,
    @JvmField val topicKey: String
) {
    companion object {
        @JvmStatic
        fun fromTeaserCard(topicKey: String) = BookmarkUpdatedEvent(0, topicKey)

        @JvmStatic
        fun fromBottomToolbar(articleId: String) = BookmarkUpdatedEvent(1, articleId)
    }
}
