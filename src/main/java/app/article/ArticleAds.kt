/*
 * Holds process-wide settings for the article comments feature and hands out its comments fragment
 * and repository. init must run before config is read, or the lateinit property throws. The
 * repository is built on first access from a new comments API and then reused.
 */
package app.article

import android.annotation.SuppressLint
import android.content.Context
import androidx.fragment.app.Fragment
import app.feature.comments.data.CommentRepository
import app.comments.web.CommentsFragment
import com.jaltevio.comments.data.remote.CommentsApiModule
import com.jaltevio.shared.util.SchedulerProvider
import io.reactivex.Observable
import okhttp3.OkHttpClient

object ArticleAds {

    @SuppressLint("StaticFieldLeak")
    lateinit var config: Config

    val commentRepository: CommentRepository.ArticleRepository by lazy {
        CommentRepository.ArticleRepository(CommentsApiModule().createApi())
    }

    /**
     * A second call replaces the config, but commentRepository stays the same instance once it is
     * built.
     */
    @JvmStatic
    fun init(config: Config) {
        this.config = config
    }

    @JvmStatic
    fun createArticleFragment(articleId: String, articleUrl: String): Fragment =
        CommentsFragment.newInstance(articleId, articleUrl)

    /**
     * The token and logout entries are lambdas, so each is run only when the comments code calls
     * it.
     */
    data class Config(
        val context: Context,
        val isDebug: Boolean,
        val schedulerProvider: SchedulerProvider,
        val getAccessToken: () -> String,
        val onLogout: () -> Unit,
        val onLoggedObservable: Observable<Unit>,
        val okHttpClient: OkHttpClient
    )
}
