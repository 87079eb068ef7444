/*
 * Keeps a comment-count view in step with the repository count for one article and forwards taps
 * as open-comments events. bind stores the article id and URL and starts a request. onViewDetached
 * disposes that request, and onViewAttached starts it again only when the subscription is reported
 * disposed and an id was bound. Each result sets the count text and picks a label.
 */
package com.solrodor.news.ui.article.fragment.comments

import timber.log.Timber

import app.feature.comments.data.CommentRepository
import com.solrodor.library.ObjectGraph
import com.solrodor.news.articledetail.ArticleDetailComponent.ArticleMediaItem
import com.jaltevio.model.ArticleUi
import com.jaltevio.shared.util.RxUtils
import com.jaltevio.shared.util.SchedulerProvider
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.SingleTransformer

class CommentCountPresenter(itemView: CommentCountView) {

    private val objectGraph: ObjectGraph by lazy { ObjectGraph() }
    private val commentRepository: CommentRepository by lazy { objectGraph.getDependency(CommentRepository::class.java) }
    private val view: CommentCountView = itemView

    private var subscription: Disposable? = null
    private var articleId: String? = null
    private var articleUrl: String? = null

    private var clicksSubject: PublishSubject<ArticleMediaItem>? = null
    private fun <T> schedulerTransformer(): SingleTransformer<T, T> = objectGraph.getDependency(SchedulerProvider::class.java).singleTransformer()

    init {

        // Shows zero at once, so the comment label is set before any request returns.
        updateCommentCount(0)
    }

    private fun loadComments(articleId: String, articleUrl: String) {
        // Drops any earlier request first, so a late result for a previously bound article cannot
        // overwrite this one.
        RxUtils.disposeIfNeeded(subscription)

        // Errors are only logged, and the view keeps the count it last showed.
        subscription = commentRepository.getCommentCount(articleId, articleUrl)
                .compose(this.schedulerTransformer())
                .subscribe({ commentCount -> this.updateCommentCount(commentCount) }, Timber::e)
    }

    private fun updateCommentCount(commentCount: Int) {
        val localView = view

        localView.run {
            setCommentCount(commentCount)

            // Zero asks the reader to comment; any other value, negative included, shows the view
            // label.
            if (commentCount == 0) {
                showCommentLabel()
            } else {
                showViewLabel()
            }
        }
    }

    fun bind(articleUi: ArticleUi) {
        this.articleId = articleUi.articleId
        this.articleUrl = articleUi.url

        // orEmpty turns a missing id or URL into an empty string, so a request is still made.
        loadComments(articleId.orEmpty(), articleUrl.orEmpty())
    }

    fun onViewAttached() {
        // A live request is left alone; before bind articleId is null, so nothing loads.
        if (RxUtils.isDisposed(subscription)) {
            articleId?.let {
                loadComments(it, articleUrl.orEmpty())
            }
        }
    }

    fun onCommentsClicked() {
        // Taps before bind or before setClicksSubject emit nothing.
        articleId?.let { id ->
            clicksSubject?.onNext(ArticleMediaItem.OpenComments(view, id))
        }
    }

    fun onViewDetached() {
        RxUtils.disposeIfNeeded(subscription)
    }

    fun setClicksSubject(clicksSubject: PublishSubject<ArticleMediaItem>) {
        this.clicksSubject = clicksSubject
    }

}
