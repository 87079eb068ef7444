@file:JvmName("ArticleUiTeasers")

package com.solrodor.news.ui.view.teaser

import android.net.Uri
import com.jaltevio.model.ArticleUi

/*
 * What the teaser list reads from a stored article, under the names the list code uses. The
 * article type tells live and opinion pieces; the teaser style tells featured and full-width ones.
 */

val ArticleUi.isLive: Boolean
    get() = type.equals("live-event", ignoreCase = true) || type.equals("live-event-clone", ignoreCase = true)

val ArticleUi.isOpinion: Boolean
    get() = type.equals("opinion", ignoreCase = true)

val ArticleUi.isFeatured: Boolean
    get() = teaserStyle.equals("featured", ignoreCase = true)

val ArticleUi.isFullWidth: Boolean
    get() = teaserStyle.equals("full-width", ignoreCase = true)

/** Every stored article is listed. */
val ArticleUi.isVisible: Boolean
    get() = true

val ArticleUi.imageUrl: String?
    get() = largeImageUrl ?: smallImageUrl

val ArticleUi.byline: String
    get() = authors.joinToString(", ") { it.name.orEmpty() }

val ArticleUi.headline: String?
    get() = heading

val ArticleUi.shortHeadline: String?
    get() = socialHeadline

val ArticleUi.path: String?
    get() = url?.let { Uri.parse(it).path }

val ArticleUi.label: String
    get() = flagType

val ArticleUi.hasVideo: Boolean
    get() = mediaType == "video"

/** Stored articles carry no list numbering. */
val ArticleUi.hasIndex: Boolean
    get() = false

val ArticleUi.index: Int
    get() = -1

val ArticleUi.articleTimestamp: Long
    get() = published

val ArticleUi.tagName: String?
    get() = tags.firstOrNull()?.name
