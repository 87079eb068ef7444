/*
 * Shows an article's byline and publication time in an AuthorTimestampView. bind stores the
 * authors, article id and published time, sets up the avatar and job title for a single author (or
 * the multiple-author state), and then starts an Rx Single. That Single marks each author as
 * followed or not through AuthorHelper, styles each name, joins the names with ", " and puts the
 * localized "by" string in front. Only one load is kept, in subscription: each new bind disposes
 * the previous one, cancelAuthorLoad disposes it, and refreshTimestamp redraws the time only when
 * RxUtils reports that load disposed. The injected transformer decides the threads the Single runs
 * on.
 */
package com.solrodor.news.ui.article.fragment.header

import timber.log.Timber

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.webkit.URLUtil
import com.solrodor.library.utils.TextJoiner
import com.solrodor.news.theme.colorway.ColorwayResolver
import com.solrodor.news.ui.article.fragment.SansSerifTypefaceProvider
import com.solrodor.news.utils.timeformat.TimeFormatter
import com.jaltevio.corkbeo.R
import com.jaltevio.database.dbhelper.AuthorHelper
import com.jaltevio.model.ArticleUi
import com.jaltevio.model.Author
import com.jaltevio.shared.util.RxUtils
import com.jaltevio.sharedui.ext.resolveAttrColor
import com.jaltevio.sharedui.view.TypefaceSpan
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleTransformer
import io.reactivex.disposables.Disposable

class ArticleAuthorController (
    private val context: Context,
    private val view: AuthorTimestampView,
    private val authorHelper: AuthorHelper,
    private val timeFormatter: TimeFormatter,
    private val rxTransformer: SingleTransformer<*, *>
) {
    /**
     * Replaced on every bind and returned as is by authors(), so callers see the list of the most
     * recent bind.
     */
    private var authors = emptyList<Author>()
    /**
     * Read each time a colour span is built, to pick the colorway for authors who have a profile
     * page.
     */
    private var articleId: String? = null

    /**
     * The author formatting load in flight, or null before the first bind.
     */
    private var subscription: Disposable? = null
    /**
     * Starts at -1 so refreshTimestamp does nothing before a bind; any value of 0 or below hides
     * the timestamp instead of formatting it.
     */
    private var timestamp = -1L

    fun authors(): List<Author> = authors

    /**
     * Formats the stored timestamp again, but only when a positive time was bound and RxUtils
     * reports the author load disposed.
     */
    fun refreshTimestamp() {
        if (RxUtils.isDisposed(subscription) && timestamp > 0)
            updateTimestamp(timestamp)
    }

    fun cancelAuthorLoad() {
        RxUtils.disposeIfNeeded(subscription)
    }

    /**
     * Authors are bound first, then the published time; the timestamp is shown or hidden right
     * away and does not wait for the author load.
     */
    fun bind(articleUi: ArticleUi) {
        bindAuthors(articleUi.authors)
        timestamp = articleUi.published
        articleId = articleUi.articleId
        updateTimestamp(timestamp)
    }

    /**
     * The branch depends on the author count. With 0, any pending load is cancelled, the whole
     * author block is hidden and no load starts. With 1, the avatar is shown only for a URL that
     * URLUtil accepts, and the job title only when it is non-empty. With 2 or more, only the
     * multiple-author state is set. Every count except 0 then formats the byline.
     */
    private fun bindAuthors(authors: List<Author>) {
        this.authors = authors
        when (authors.size) {
            0 -> {
                RxUtils.disposeIfNeeded(subscription)
                view.hideAuthor()
                return
            }
            1 -> {
                val author = authors[0]
                val avatarUrl = author.imageUrl
                if (!URLUtil.isValidUrl(avatarUrl))
                    view.hideAvatar()
                else
                    view.setAuthorAvatar(
                        avatarUrl,
                        androidx.appcompat.content.res.AppCompatResources.getDrawable(context, R.drawable.placeholder_article_author)
                    )
                val authorJobTitle = author.jobTitle
                if (!authorJobTitle.isNullOrEmpty())
                    showAuthorJobTitle(authorJobTitle)
            }
            else -> {
                view.showMultipleAuthors()
            }
        }

        // The earlier load is disposed before a new one is stored, so a late result for the
        // previous author list cannot overwrite this byline.
        RxUtils.disposeIfNeeded(subscription)
        subscription = formatAuthors(authors)
            .subscribe(
                { authorString ->
                    showAuthorText(authorString)
                },
                { e ->
                    logAuthorError(authors, e)
                }
            )
    }

    /**
     * When formatting fails, the author text is left unchanged and only the avatar is hidden.
     */
    private fun logAuthorError(authors: List<Author>, e: Throwable) {
        Timber.e(e, "Error formatting author names: %s", authors)
        view.hideAvatar()
    }

    private fun updateTimestamp(timestamp: Long) {
        if (timestamp > 0)
            view.setTimestamp(timeFormatter.formatAbsolute(timestamp))
        else
            view.hideTimestamp()
    }

    private fun showAuthorText(authorString: CharSequence) {
        view.setAuthorText(authorString)
    }

    private fun showAuthorJobTitle(authorJobTitle: String) {
        view.setAuthorJobTitle(authorJobTitle)
    }

    /**
     * Factories for the spans applied to each name and to the whole byline.
     */
    private interface Style {
        fun colorSpan(author: Author): CharacterStyle
        val followedSpan: CharacterStyle
        val linkSpan: CharacterStyle
    }

    /**
     * Created once, on first use. Its getters still build a new span object on each access, so no
     * span instance is shared between strings.
     */
    private val style by lazy { object: Style {

        /**
         * Authors with a profile page take the colorway colour for the current articleId; all
         * other authors take the theme's primary text colour.
         */
        override fun colorSpan(author: Author): CharacterStyle {
            val textPrimaryColour = context.resolveAttrColor(android.R.attr.textColorPrimary)
            val colorSpan = if (author.hasProfilePage)
                ForegroundColorSpan(ColorwayResolver(articleId).resolveColorAttr(context::resolveAttrColor))
            else
                ForegroundColorSpan(textPrimaryColour)

            return colorSpan
        }

        override val followedSpan: CharacterStyle
             get() = StyleSpan(Typeface.BOLD_ITALIC)

        override val linkSpan: CharacterStyle
            get() {
                val typefaceProvider = SansSerifTypefaceProvider(context)
                val mediumTypeface = typefaceProvider.getMediumTypeface()
                return TypefaceSpan(mediumTypeface)
            }
    } }

    /**
     * The link span covers only the names, starting after the "by" string and its space. For
     * example, a 2-character byString and 10 characters of names give a 13-character string with
     * the span on 3..13.
     */
    private fun buildAuthorWith(byString: String, authorString: CharSequence): CharSequence {
        val builder = SpannableStringBuilder()
        builder.append(byString).append(" ").append(authorString)
        builder.applySpan(style.linkSpan, byString.length + 1, builder.length)
        return builder
    }

    // The injected transformer is shared, so it is cast to the element type of each stream.
    @Suppress("UNCHECKED_CAST")
    private fun <T> applySchedulers(): SingleTransformer<T, T> = rxTransformer as SingleTransformer<T, T>

    /**
     * Sets isFollowed on each Author object in place. An author with a null id throws on `!!`, and
     * that error reaches logAuthorError. Each inner stream is a synchronous just, so the names
     * keep list order before toList collects them.
     */
    private fun formatAuthors(authors: List<Author>): Single<CharSequence> {
        return Observable.fromIterable(authors)
            .doOnNext { author -> author.isFollowed = authorHelper.isFollowed(author.id!!) }
            .flatMap { author ->
                Observable.just(author)
                    .map { SpannableString(author.name) }
                    .doOnNext { spannableString -> spannableString.applySpan(style.colorSpan(author)) }
                    .doOnNext { spannableString -> if (author.isFollowed) spannableString.applySpan(style.followedSpan) }
            }
            .toList()
            .map { spans -> TextJoiner.joinSpans(spans, ", ") }
            .map { authorString ->
                val byString = context.getString(R.string.article_detail_author_by)
                buildAuthorWith(byString, authorString)
            }
            .compose(applySchedulers<CharSequence>())
    }

    /**
     * Covers the whole string, exclusive at both ends.
     */
    private fun Spannable.applySpan(span: CharacterStyle) {
        setSpan(span, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Inclusive at both ends, so text inserted at either edge of the range also gets the span.
     */
    private fun Spannable.applySpan(span: CharacterStyle, start: Int, end: Int) {
        setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
    }

    interface AuthorTimestampView {
        fun hideAvatar()
        fun hideAuthor()
        fun hideTimestamp()

        fun setAuthorJobTitle(authorJobTitle: String)
        fun setAuthorText(authorString: CharSequence?)
        fun setAuthorAvatar(avatarUrl: String?, placeholder: Drawable?)
        fun setTimestamp(timestamp: CharSequence?)
        fun showMultipleAuthors()
    }
}
