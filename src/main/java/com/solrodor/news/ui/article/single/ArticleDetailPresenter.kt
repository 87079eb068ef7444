/*
 * Presents the single-article screen, where the article comes from the screen extras, from saved
 * state or from a load by id. `handleExtras` must run before `onCreate`: it either stores an
 * article or starts a load through `ArticleDeepLinkHandler`. `onCreate` either renders the stored
 * article or waits for that load. The private `DeepLinkResultHandler` receives the load results.
 * It stores and renders a loaded article, and it maps each error to an analytics call and a
 * content state. `onStop` unregisters any pending load.
 */
package com.solrodor.news.ui.article.single

import timber.log.Timber

import android.app.Activity
import android.os.Bundle
import com.solrodor.library.FlavorConfig
import com.solrodor.news.analytics.AppComponent
import com.solrodor.news.articledetail.ArticleDeepLinkHandler
import com.solrodor.news.articledetail.ArticleLoadError
import com.solrodor.news.articledetail.ArticleViewState
import com.solrodor.news.articledetail.ArticleDetailPresenter as BaseArticleDetailPresenter
import com.solrodor.news.articledetail.ArticleView as DeepLinkCallback
import com.solrodor.news.bookmarks.data.BookmarksRepository
import com.solrodor.news.ui.article.fragment.footer.NextArticlesPresenter
import com.solrodor.news.ui.article.fragment.taboola.TaboolaNotifier
import com.jaltevio.database.dbhelper.articles.ArticleHelper
import com.jaltevio.model.ArticleUi
import com.jaltevio.shared.NetworkChecker
import com.jaltevio.shared.util.SchedulerProvider
import app.sso.SsoAccount
import app.sso.core.UserEvent
import retrofit2.HttpException

class ArticleDetailPresenter(
    activity: ArticleView,
    deepLinkingController: ArticleDeepLinkHandler,
    footerController: NextArticlesPresenter,
    taboolaController: TaboolaNotifier,
    networkChecker: NetworkChecker,
    bookmarksRepository: BookmarksRepository, account: SsoAccount, flavorConfig: FlavorConfig
) : BaseArticleDetailPresenter<ArticleView>(
        activity,
        deepLinkingController,
        footerController,
        taboolaController,
        networkChecker,
        bookmarksRepository, account, flavorConfig) {

    /**
     * Set by `handleExtras` or by `DeepLinkResultHandler.showArticle`; read by `articleUi`,
     * `articleId` and `saveArticleState`.
     */
    private var article: ArticleUi? = null
    private var savedState: Bundle? = null
    private var extras: Bundle? = null
    /**
     * Assigned in `loadArticle` and not cleared in this class; `cancelDeepLink` only unregisters
     * it.
     */
    private var deepLinkController: ArticleDeepLinkHandler? = null

    private fun isDeepLinkPending(): Boolean {
        return deepLinkController != null
    }

    private fun isActivityFinishing(): Boolean {
        // The cast throws ClassCastException if the view's context is not an Activity.
        return (articleDetailView.activityContext as Activity).isFinishing
    }

    /**
     * Skipped while the activity is finishing. Otherwise it shows the article, reloads the view
     * for a comments redirect, hides progress and then notifies the base presenter.
     */
    private fun renderArticle(articleUi: ArticleUi) {
        if (isActivityFinishing()) {
            return
        }
        articleDetailView.showArticle(articleUi)

        // if redirect to comments is required
        if (shouldRedirectToComments()) {
            articleDetailView.reload()
        }

        articleDetailView.hideProgress()
        super.onArticleLoaded(articleUi)
    }

    private fun shouldRedirectToComments() : Boolean {
        // True only on a fresh start with the flag set. After recreation `savedState` is non-null,
        // so the redirect is not repeated.
        return savedState == null && extras != null && extras!!.getBoolean("redirect_to_comments", false)
    }

    private fun cancelDeepLink() {
        if (!isDeepLinkPending()) {
            return
        }
        // An IllegalArgumentException from `unregister` is ignored, so it never escapes to
        // `onStop` or `reloadArticle`.
        try {
            deepLinkController?.unregister()
        } catch (e: IllegalArgumentException) {
        }
    }

    /**
     * Login requests are passed to the view's `showError` with their origin.
     */
    override fun openLoginDialog(ssoEventOrigin: UserEvent.EventOrigin) {
        articleDetailView.showError(ssoEventOrigin)
    }

    override fun onStop() {
        cancelDeepLink()
        super.onStop()
    }

    override fun onCreate() {
        super.onCreate()

        // If we are already registered for the deep link finder, stop here.
        if (isDeepLinkPending()) {
            Timber.d("DeepLinkingController is working, lets give it some time.")
            // Rendering is left to `DeepLinkResultHandler.showArticle`, which calls
            // `renderArticle` itself.
            return
        }

        // Throws when `handleExtras` neither stored an article nor started a load. That happens
        // with null extras, or with extras that hold none of the three keys.
        val articleHolder = article ?: throw IllegalStateException("ArticleUi can't be null at this point")
        renderArticle(articleHolder)
    }

    fun handleExtras(savedInstanceState: Bundle?, extras: Bundle?) {
        this.savedState = savedInstanceState
        this.extras = extras
        if (extras == null) {
            Timber.w("Received null extras!")
            return
        }
        when {
            extras.containsKey("article_ui") -> {
                article = extras.getParcelable<ArticleUi>("article_ui")!!
            }
            savedInstanceState != null && savedInstanceState.containsKey("article_ui") -> {
                article = savedInstanceState.getParcelable<ArticleUi>("article_ui")!!
            }
            extras.containsKey("article_id") -> {
                // A missing id string is still loaded, as "".
                loadArticle(extras.getString("article_id") ?: "")
            }
        }
    }

    fun loadArticle(articleId: String) {
        val appContext = articleDetailView.activityContext
        val callback = DeepLinkResultHandler(this, articleId)
        // The handler is stored before `openArticle` and `register` run, so `isDeepLinkPending` is
        // already true when `onCreate` checks it.
        deepLinkController = ArticleDeepLinkHandler(appContext, callback,
                networkChecker,
                objectGraph.getDependency(ArticleHelper::class.java),
                objectGraph.getDependency(SchedulerProvider::class.java)).apply {
            openArticle("", articleId)
            register()
        }
    }

    fun reloadArticle() {
        when {
            extras != null -> {
                // Unregisters the current handler before `loadArticle` replaces it with a new one.
                cancelDeepLink()
                loadArticle(extras!!.getString("article_id") ?: "")
            }
            else -> {
                // Reached only when `handleExtras` got null extras.
                throw IllegalStateException("Extras can't be null.")
            }
        }
    }

    override val articleUi: ArticleUi?
        get() = article

    fun saveArticleState(outState: Bundle) {
        article?.let {
            // Written under the same key that `handleExtras` reads from saved state, so a
            // recreated screen skips the id load.
            outState.putParcelable("article_ui", it)
        }
    }

    override val articleId: String
        get() = article?.articleId ?: ""

    /**
     * Holds the presenter and the requested id, so it can report results and track errors against
     * that id.
     */
    private class DeepLinkResultHandler(private val controller: ArticleDetailPresenter, private val articleId: String) : DeepLinkCallback {

        override fun showArticle(articleUi: ArticleUi) {
            Timber.d("DeepLinkingController returned article: %s", articleUi.title)
            controller.apply {
                article = articleUi
                renderArticle(articleUi)
            }
        }

        override fun showLoading() {
            controller.articleDetailView.showProgress()
        }

        override fun hideArticle() {
            controller.articleDetailView.hideProgress()
            // Hiding the article also unregisters the handler.
            controller.cancelDeepLink()
        }

        override fun showError(error: ArticleLoadError) {
            Timber.d("DeepLinkingController returned with an error: $error")

            val analytics = controller.objectGraph.getDependency(AppComponent::class.java).tracker()
            // NoArticleError is tracked as not found and binds ReadyState. InvalidUrlError is
            // tracked with its url and binds EmptyState. UnknownError is tracked as a failure and
            // binds LoadingState.
            when (error) {
                is ArticleLoadError.NoArticleError -> {
                    trackNotFound(analytics)
                }
                is ArticleLoadError.InvalidUrlError -> {
                    trackSourced(analytics, error.url)
                }
                is ArticleLoadError.UnknownError -> {
                    trackFailure(analytics, error)
                }
            }
        }

        override fun openLink(deepLinkUrl: String) {
            /* NOP */
        }

        /* Helpers */

        private fun trackSourced(tracker: AppComponent.Tracker, url: String) {
            tracker.trackArticleSourced(articleId, url)
            controller.articleDetailView.bindArticle(ArticleViewState.ContentState.EmptyState)
        }

        private fun trackNotFound(tracker: AppComponent.Tracker) {
            tracker.trackArticleNotFound(articleId)
            controller.articleDetailView.bindArticle(ArticleViewState.ContentState.ReadyState)
        }

        private fun trackFailure(tracker: AppComponent.Tracker, error: ArticleLoadError.UnknownError) {
            val throwable = error.throwable
            // An HTTP failure such as a 404 passes its status code; any other throwable passes
            // null.
            val errorCode = if(throwable is HttpException) throwable.code() else null
            tracker.trackArticleLoadFailure(articleId, throwable, errorCode)
            controller.articleDetailView.bindArticle(ArticleViewState.ContentState.LoadingState)
        }

        /**
         * Lifecycle calls from the handler do nothing here.
         */
        override fun stop() {}
        override fun start() {}

    }

}
