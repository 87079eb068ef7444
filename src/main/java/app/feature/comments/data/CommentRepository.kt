package app.feature.comments.data

import io.reactivex.Single

/**
 * Comment counts of articles, from the comments service.
 */
interface CommentRepository {
    fun getCommentCount(articleId: String, articleUrl: String): Single<Int>
}
