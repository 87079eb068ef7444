/*
 * Carries the same four click kinds as TeaserClick, but each one also holds the ArticleUi the
 * click concerns. create converts a TeaserClick into the event of the matching kind, keeping its
 * view and taking the position and article from the caller.
 */
package com.solrodor.news.teaser

import android.view.View
import com.jaltevio.model.ArticleUi

sealed class TeaserClickEvent {
    abstract val view: View
    abstract val position: Int
    abstract val articleUi: ArticleUi

    data class Teaser(override val view: View,
                      override val position: Int,
                      override val articleUi: ArticleUi) : TeaserClickEvent()
    data class Comment(override val view: View,
                      override val position: Int,
                      override val articleUi: ArticleUi) : TeaserClickEvent()
    data class Tag(override val view: View,
                      override val position: Int,
                      override val articleUi: ArticleUi) : TeaserClickEvent()
    data class Bookmark(override val view: View,
                      override val position: Int,
                      override val articleUi: ArticleUi) : TeaserClickEvent()

    companion object {

        /**
         * The position argument is used, not teaserClick.position. The when is an exhaustive
         * expression over the sealed TeaserClick, so a new click kind will not compile until it is
         * mapped here.
         */
        @JvmStatic
        fun create(teaserClick: TeaserClick, position: Int, articleUi: ArticleUi) =
                when (teaserClick) {
                    is TeaserClick.Teaser -> Teaser(teaserClick.view, position, articleUi)
                    is TeaserClick.Comment -> Comment(teaserClick.view, position, articleUi)
                    is TeaserClick.Bookmark -> Bookmark(teaserClick.view, position, articleUi)
                    is TeaserClick.Tag -> Tag(teaserClick.view, position, articleUi)
                }
    }
}
