package com.solrodor.news.ui.view.teaser

import app.feature.comments.data.CommentRepository
import com.jaltevio.shared.util.SchedulerProvider
import io.reactivex.Single

/**
 * Fetches an article's comment count for its teaser card: off the main thread, delivered on it.
 */
class CommentsCountInteractor(
    private val repository: CommentRepository,
    private val schedulers: SchedulerProvider
) {

    fun getCommentCount(articleId: String, articleUrl: String): Single<Int> =
        repository.getCommentCount(articleId, articleUrl)
            .compose(schedulers.singleTransformer())

    /**
     * Makes a new interactor for each list.
     */
    fun interface Provider {
        fun create(): CommentsCountInteractor
    }
}
