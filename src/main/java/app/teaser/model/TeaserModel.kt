/*
 * Groups the teaser data classes under one object that acts as a namespace and holds no state. As
 * data classes, every level compares by value and supports copy. The nullable String fields are
 * the ones a teaser may lack.
 */
package app.teaser.model

import app.teaser.TeaserVariant

/**
 * A teaser as read from an article, before it is laid out on a card.
 */
object TeaserModel {

    data class Teaser(
        val flagInfo: FlagInfo,
        val content: TeaserContent,
        val commentInfo: CommentInfo,
        val hasVideo: Boolean
    ) {
        data class FlagInfo(
            val title: String,
            val section: String?,
            val label: String,
            val isLive: Boolean,
            val contentType: TeaserVariant,
            val isOpinion: Boolean,
            val isBreaking: Boolean,
            val isExclusive: Boolean
        )

        data class TeaserContent(
            val title: String,
            val url: String?,
            val tagInfo: TagInfo,
            val path: String?,
            val imageUrl: String?,
            val byline: String?
        ) {
            data class TagInfo(val id: String, val name: String)
        }

        /**
         * index is a non-null Int, so hasIndex is the only sign of whether it carries a value.
         */
        data class CommentInfo(
            val date: String,
            val hasIndex: Boolean,
            val index: Int,
            val showHeadline: Boolean,
            val commentsEnabled: Boolean
        )
    }
}
