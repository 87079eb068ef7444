package app.feature.comments.data

import android.net.Uri
import app.comments.publication.PublicationRegistry
import app.comments.web.UnsupportedPublicationException
import com.jaltevio.comments.data.remote.VfCommentsApiV4
import io.reactivex.Single

/**
 * Comment counts of articles, from the comments service.
 */
interface CommentRepository {
    fun getCommentCount(articleId: String, articleUrl: String): Single<Int>

    /**
     * Asks the comments service (VfCommentsApiV4) under the publication of the article's host.
     */
    class ArticleRepository(private val api: VfCommentsApiV4) : CommentRepository {

        override fun getCommentCount(articleId: String, articleUrl: String): Single<Int> {
            val publication = PublicationRegistry.Publication.all()[Uri.parse(articleUrl).host]
                ?: return Single.error(UnsupportedPublicationException(articleUrl))
            return with(VfCommentsApiV4.CommentCountLoader) {
                api.loadCommentCount(publication.siteId, publication.publicationName(), articleId)
            }
        }
    }
}
