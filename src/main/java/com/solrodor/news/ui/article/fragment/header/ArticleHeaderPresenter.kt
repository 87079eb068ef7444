/*
 * Fills the article header view from an ArticleUi and its Content. bind first creates a
 * ColorwayResolver for the article id, because the section, flag, colorway and tag bindings all
 * read it. It then sets the content-type icon, section label, headline and lead text, hands the
 * byline and time to ArticleAuthorController, and finally sets the flag, lead image, colorway
 * label and megaphone label. The live, breaking and exclusive headline treatments apply only while
 * view.isLiveEnabled() is true. onResume and onStop forward to the controller to redraw the time
 * or cancel the author load.
 */
package com.solrodor.news.ui.article.fragment.header

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import com.solrodor.news.ScaledTextSizeProvider
import com.solrodor.news.theme.colorway.ColorwayResolver
import com.jaltevio.corkbeo.R
import com.jaltevio.model.ArticleUi
import com.jaltevio.model.Author
import com.jaltevio.model.Content
import com.jaltevio.model.ContentType2
import com.jaltevio.sharedui.ext.resolveColor
import com.solrodor.news.ui.view.teaser.isLive
import com.solrodor.news.ui.view.teaser.isOpinion

class ArticleHeaderPresenter (
    private val context: Context,
    private val view: ArticleHeaderView,
    private val authorTimestampController: ArticleAuthorController,
    private val textSizeProvider: ScaledTextSizeProvider
) {
    /**
     * lateinit: calling any binder that reads it before bind throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var colorwayWidgetPainter: ColorwayResolver
    val authors: List<Author>
        get() = authorTimestampController.authors()
    
    /**
     * The 10 characters are the length of the "breaking: " prefix that isBreaking requires, so the
     * colour covers exactly the prefix.
     */
    private fun createBreakingSpan(s: String): CharSequence {
        val headline = SpannableString(s)
        headline.setSpan(
                ForegroundColorSpan(context.resolveColor(R.color.colorLiveBreaking)),
                0,
                10,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return headline
    }

    /**
     * The 11 characters match the "exclusive: " prefix that isExclusive checks for.
     */
    private fun createExclusiveSpan(s: String): CharSequence {
        val headline = SpannableString(s)
        headline.setSpan(
                ForegroundColorSpan(context.resolveColor(R.color.colorExclusive)),
                0,
                11,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return headline
    }

    /**
     * Returns plain text with no span; the live look comes from showLiveLabel.
     */
    private fun createLivePrefix(s: String): CharSequence {
        return context.resources.getString(R.string.live) + " " + s
    }

    private fun bindColorwayLabel(articleMetadata: ArticleUi) {
        if (articleMetadata.hasColorway) {
            view.showColorway(colorwayWidgetPainter)
        } else {
            view.hideColorway()
        }
    }

    /**
     * The first matching branch wins. The live branch reads the isLive property directly, without
     * the isLiveEnabled gate, so an article that is both live and opinion goes through
     * showOpinionFlag.
     */
    private fun bindFlag(articleMetadata: ArticleUi) {
        when {
            articleMetadata.isLive -> view.showOpinionFlag()
            articleMetadata.isOpinion -> {
                val opinionText = context.getString(R.string.article_lead_media_opinion_flag)
                view.setFlagText(opinionText, colorwayWidgetPainter)
            }
            !TextUtils.isEmpty(articleMetadata.flagType) -> view.setFlagText(articleMetadata.flagType, colorwayWidgetPainter)
            else -> view.hideFlag()
        }
    }

    /**
     * Live takes precedence over exclusive, and exclusive over breaking. For example, "Breaking:
     * Storm" on a view with live enabled gets its first 10 characters coloured. The labels are
     * checked separately, so a live headline that also starts with "breaking: " shows both labels.
     */
    private fun bindHeadline(articleMetadata: ArticleUi) {
        val headlineText: CharSequence = when {
            isLive(articleMetadata) -> createLivePrefix(articleMetadata.heading.orEmpty())
            isExclusive(articleMetadata) -> createExclusiveSpan(articleMetadata.heading.orEmpty())
            isBreaking(articleMetadata) -> createBreakingSpan(articleMetadata.heading.orEmpty())
            else -> articleMetadata.heading.orEmpty()
        }
        view.setHeadline(headlineText, textSizeProvider.h5TextSize)

        if (isLive(articleMetadata)) {
            view.showLiveLabel()
        }

        if (isBreaking(articleMetadata)) {
            view.showBreakingLabel()
        }
    }

    /**
     * Rounded corners need both the flavor flag and a non-opinion article. The video id is the
     * content duration truncated by toInt. Note that this "video" check is case-sensitive, unlike
     * the one in bindContentType.
     */
    private fun bindLeadImage(articleMetadata: ArticleUi, content: Content) {
        val imgUrl = articleMetadata.largeImageUrl
        if (TextUtils.isEmpty(imgUrl)) {
            view.hideLeadImage(imgUrl)
        } else {
            val withRoundedCorner = context.resources.getBoolean(R.bool.isLeadImageRoundedCornersEnabledForFlavor) && !articleMetadata.isOpinion
            view.setLeadImage(imgUrl, withRoundedCorner)
        }
        if (articleMetadata.mediaType == "video") {
            view.setVideoId(content.duration.toInt())
        }
    }

    /**
     * Matches the media type ignoring case; any unknown or null type falls back to the article
     * icon.
     */
    private fun bindContentType(articleMetadata: ArticleUi) {
        val contentType = articleMetadata.mediaType
        if (ContentType2.PHOTO_GALLERY.equalsValueIgnoreCase(contentType)) {
            view.showPhotoGalleryIcon()
        } else if (ContentType2.VIDEO.equalsValueIgnoreCase(contentType)) {
            view.showVideoIcon()
        } else {
            view.showArticleIcon()
        }
    }

    /**
     * An empty string is hidden the same way as null.
     */
    private fun bindLeadText(articleMetadata: ArticleUi) {
        val leadText = articleMetadata.leadText

        if (leadText.isNullOrEmpty()) {
            view.hideLeadText()
        } else {
            articleMetadata.leadText?.let { view.setLeadText(it, textSizeProvider.subtitleTextSize) }
        }
    }

    /**
     * With no megaphone, the view is left untouched and not hidden.
     */
    private fun bindTagLabel(articleMetadata: ArticleUi) {
        articleMetadata.megaphone?.let {
            val colorInt = colorwayWidgetPainter.resolveColor(context::resolveColor)
            view.setTagLabel(it, colorInt)
        }
    }

    /**
     * With no tags, the fixed label "News" is shown as not linkable; otherwise the first tag's
     * name is shown as linkable.
     */
    private fun bindTags(articleMetadata: ArticleUi) {
        val tags = articleMetadata.tags
        if (tags.isEmpty()) {
            val defaultSectionLabel = "News"
            view.setSectionLabel(defaultSectionLabel, colorwayWidgetPainter, false)
        } else {
            val sectionTag = tags[0].name
            view.setSectionLabel(sectionTag, colorwayWidgetPainter, true)
        }
    }

    /**
     * Needs both the case-insensitive prefix and a view with live enabled; isLiveEnabled defaults
     * to false.
     */
    private fun isBreaking(articleMetadata: ArticleUi): Boolean {
        return articleMetadata.heading.orEmpty().startsWith("breaking: ", ignoreCase = true) && view.isLiveEnabled()
    }

    private fun isExclusive(articleMetadata: ArticleUi): Boolean {
        return articleMetadata.heading.orEmpty().startsWith("exclusive: ", ignoreCase = true) && view.isLiveEnabled()
    }

    private fun isLive(articleMetadata: ArticleUi) = articleMetadata.isLive && view.isLiveEnabled()

    fun bind(articleMetadata: ArticleUi, articleContent: Content) {
        colorwayWidgetPainter = ColorwayResolver(articleMetadata.articleId)
        bindContentType(articleMetadata)
        bindTags(articleMetadata)
        bindHeadline(articleMetadata)
        bindLeadText(articleMetadata)
        authorTimestampController.bind(articleMetadata)
        bindFlag(articleMetadata)
        bindLeadImage(articleMetadata, articleContent)
        bindColorwayLabel(articleMetadata)
        bindTagLabel(articleMetadata)
    }

    fun onResume() {
        authorTimestampController.refreshTimestamp()
    }

    fun onStop() {
        authorTimestampController.cancelAuthorLoad()
    }
}
