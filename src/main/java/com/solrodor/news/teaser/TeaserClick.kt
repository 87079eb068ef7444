/*
 * Tells which part of a teaser was clicked, the teaser itself, its comments, a tag or the
 * bookmark, and carries the clicked view and its list position.
 */
package com.solrodor.news.teaser

import android.view.View

sealed class TeaserClick {
    abstract val view: View
    abstract val position: Int

    data class Teaser(override val view: View, override val position: Int): TeaserClick()
    data class Comment(override val view: View, override val position: Int): TeaserClick()
    data class Tag(override val view: View, override val position: Int): TeaserClick()
    data class Bookmark(override val view: View, override val position: Int): TeaserClick()
}
