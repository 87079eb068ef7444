/*
 * Binds an article to a teaser card and ties one comment-count request to the card's lifetime.
 * onBind maps the article through the mapper into the card's teaser, binds it, drops any running
 * request and starts a new one. onAttach starts a request again and onDetach disposes it.
 * updateRead rebuilds the teaser with the read flag and hands it to setEmphasized. The companion's
 * toCardTeaser holds the mapping itself, so code outside the presenter can build the same teaser.
 */
package com.solrodor.news.ui.view.teaser

import android.view.View
import app.teaser.TeaserCardView
import app.teaser.model.TeaserModel
import com.jaltevio.model.ArticleUi
import io.reactivex.disposables.Disposable
import timber.log.Timber

/**
 * Binds an article to its teaser card. The comment count is fetched while the card is attached,
 * and an article already read is shown emphasized.
 */
class TeaserPresenter internal constructor(
    view: View,
    private val mapper: TeaserMapper,
    private val commentsCountInteractor: CommentsCountInteractor,
    private val useHeadline: Boolean
) {

    /**
     * The cast runs at construction, so a view that is not a TeaserCardView fails with
     * ClassCastException there.
     */
    private val card = view as TeaserCardView

    private var articleUi: ArticleUi? = null

    private var teaser: TeaserCardView.Teaser? = null

    private var commentsCount: Disposable? = null

    fun onBind(articleUi: ArticleUi) {
        this.articleUi = articleUi
        val teaser = toCardTeaser(mapper.toTeaser(articleUi), articleUi, false)
        this.teaser = teaser
        card.bind(teaser)
        // Dispose first: loadCommentCount returns early while a live subscription exists, so a
        // rebind would otherwise keep the previous article's request and never fetch the new one.
        commentsCount?.dispose()
        loadCommentCount()
    }

    fun updateRead(articleUi: ArticleUi, isRead: Boolean) {
        val teaser = toCardTeaser(mapper.toTeaser(articleUi), articleUi, isRead)
        this.teaser = teaser
        card.setEmphasized(isRead, teaser)
    }

    fun onAttach() {
        loadCommentCount()
    }

    fun onDetach() {
        commentsCount?.dispose()
        commentsCount = null
    }

    private fun loadCommentCount() {
        val article = articleUi ?: return
        // Returns when comments are off or a request is still live (non-null and not disposed), so
        // an attach right after bind starts no second request; a Single that has finished leaves
        // its disposable disposed, so a later attach fetches again.
        if (!article.commentsEnabled || commentsCount?.isDisposed == false) return
        // A null url is sent as the empty string; a failure is only logged, and the card keeps the
        // count it had.
        commentsCount = commentsCountInteractor.getCommentCount(article.id, article.url.orEmpty())
            .subscribe({ card.setCommentCount(it) }, { Timber.w(it) })
    }

    private fun toCardTeaser(model: TeaserModel.Teaser, articleUi: ArticleUi, isRead: Boolean): TeaserCardView.Teaser =
        toCardTeaser(model, articleUi, isRead, useHeadline)

    companion object {
    /** The card's teaser for an article's mapped teaser; also binds the article footer's cards. */
    internal fun toCardTeaser(model: TeaserModel.Teaser, articleUi: ArticleUi, isRead: Boolean, useHeadline: Boolean): TeaserCardView.Teaser {
        // With useHeadline set and a flag title of "Live", the card shows "Live"; with an empty
        // flag title, or with useHeadline off, it shows the content title.
        val headline = if (useHeadline && model.flagInfo.title.isNotEmpty()) model.flagInfo.title else model.content.title
        // The footer starts at a comment count of 0; the fetched count reaches the card later
        // through setCommentCount.
        return TeaserCardView.Teaser(
            TeaserCardView.Teaser.Content(headline, articleUi.leadText, TeaserCardView.Teaser.Tag(model.content.tagInfo.name)),
            TeaserCardView.Teaser.Display(
                model.flagInfo.isOpinion,
                model.content.imageUrl,
                model.flagInfo.label,
                model.flagInfo.isLive,
                model.flagInfo.contentType
            ),
            TeaserCardView.Teaser.Footer(
                model.commentInfo.date,
                model.commentInfo.commentsEnabled,
                0,
                true,
                articleUi.isBookmarked
            ),
            isRead
        )
    }
    }
}
