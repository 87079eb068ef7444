/*
 * Turns an ArticleUi into a Teaser model for teaser views. toTeaser is the only entry point: it
 * calls the private helpers to build flag info, content and comment info, then adds the video
 * flag. The four constructor flags and the TimeFormatter are fixed per mapper, so one instance
 * maps every article with the same headline, index and date settings. Nothing is kept between
 * calls.
 */
package com.solrodor.news.ui.view.teaser

import app.teaser.model.TeaserModel.Teaser
import app.teaser.TeaserVariant
import com.solrodor.news.utils.timeformat.TimeFormatter
import com.jaltevio.model.ArticleUi
import com.jaltevio.shared.util.AppLogger
import java.util.Locale

internal interface TeaserMapper {
    fun toTeaser(articleUi: ArticleUi): Teaser

    class DefaultTeaserMapper constructor(
        private val indexEnabled: Boolean,
        private val showHeadline: Boolean,
        private val preferHeadline: Boolean,
        private val preferAlternate: Boolean,
        private val timeFormatter: TimeFormatter
    ) : TeaserMapper {

        override fun toTeaser(articleUi: ArticleUi): Teaser {
            // A null title becomes empty, and the trim drops leading and trailing spaces and
            // control characters, meaning every character up to and including ' '.
            val title = articleUi.title.orEmpty().trim { it <= ' ' }
            val flagInfo = Teaser.FlagInfo(
                    pickTitle(articleUi),
                    firstSection(articleUi),
                    getLabel(articleUi),
                    articleUi.isLive,
                    getContentType(articleUi),
                    articleUi.isOpinion,
                    isBreaking = isBreaking(title),
                    isExclusive = isExclusive(title)
            )
            val tagInfo = Teaser.TeaserContent(
                    title,
                    articleUi.url,
                    getTagInfo(articleUi),
                    getPath(articleUi),
                    articleUi.imageUrl,
                    articleUi.byline
            )
            val comments = articleUi.commentsEnabled
            val hasVideo = articleUi.hasVideo
            // The index is -1 unless indexing is on and the article has one; the same condition is
            // passed on as the index flag below.
            val index = if (indexEnabled && articleUi.hasIndex) articleUi.index else -1
            val commentInfo = Teaser.CommentInfo(
                    formatDate(articleUi),
                    (indexEnabled && articleUi.hasIndex),
                    index,
                    showHeadline,
                    comments
            )
            return Teaser(flagInfo, tagInfo, commentInfo, hasVideo)
        }

        private fun firstSection(articleUi: ArticleUi): String? {
            // The article's one section is its subcategory, stored as its topic key; none gives null.
            return articleUi.topicKey.takeIf { it.isNotEmpty() }
        }

        private fun getLabel(articleUi: ArticleUi): String {
            // Order matters: a live opinion piece gets "LIVE". Otherwise the label is uppercased
            // with the root locale, and a missing label gives an empty string.
            return when {
                articleUi.isLive -> "LIVE"
                articleUi.isOpinion -> "Opinion"
                else -> articleUi.label?.uppercase(Locale.ROOT).orEmpty()
            }
        }

        private fun getContentType(articleUi: ArticleUi): TeaserVariant {
            return when {
                // Live articles always use the mini variant, whatever their media type.
                articleUi.isLive -> TeaserVariant.MiniVariant
                else -> articleUi.mediaType.toContentType()
            }
        }

        private fun getTagInfo(articleUi: ArticleUi): Teaser.TeaserContent.TagInfo {
            return when {
                // Only the first tag is used; no tags gives id "-1" and name "News", and an empty
                // tag name also falls back to "News".
                articleUi.tags.isEmpty() -> Teaser.TeaserContent.TagInfo("-1", "News")
                else -> articleUi.tags.first().let { tag ->
                    Teaser.TeaserContent.TagInfo(
                            tag.id,
                            when {
                                tag.name.isNotEmpty() -> AppLogger.sanitize(tag.name)
                                else -> "News"
                            }
                    )
                }
            }
        }

        private fun formatDate(articleUi: ArticleUi): String {
            // The relative time text is lowercased with the UK locale.
            return timeFormatter.formatRelative(articleUi.articleTimestamp).lowercase(Locale.UK)
        }

        private fun getPath(articleUi: ArticleUi): String? {
            return articleUi.path
        }

        private fun pickTitle(articleUi: ArticleUi): String {
            return when {
                // Either preference picks the full headline; otherwise the short headline is used,
                // and null becomes empty.
                preferHeadline || preferAlternate -> articleUi.headline
                else -> articleUi.shortHeadline
            }.orEmpty()
        }

        private fun isBreaking(title: String): Boolean {
            return false
        }

        private fun isExclusive(title: String): Boolean {
            return false
        }
    }
}

private fun String.toContentType(): TeaserVariant {
    // Matching is exact and case-sensitive, so "Video" or an unknown type such as "audio" falls
    // through to the mini variant.
    return when (this) {
        "image" -> TeaserVariant.StandardVariant
        "video" -> TeaserVariant.CompactVariant
        "gallery" -> TeaserVariant.FeatureVariant
        else -> TeaserVariant.MiniVariant
    }
}
