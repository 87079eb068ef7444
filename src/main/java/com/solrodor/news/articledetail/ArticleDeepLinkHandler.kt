/*
 * Turns an article deep link into something the user can see. openArticle first looks the article
 * up in the local database off the calling thread. A hit is shown at once; a miss stores the id
 * and URL and asks UpdateManager to push the article. The reply comes back over the Otto EventBus
 * as a content or error event, and the handler acts only on an event whose id equals the stored
 * one. openUrl checks a plain link and opens it through the callbacks. register must run before
 * events can arrive; unregister drops the bus subscription, disposes any pending lookup and stops
 * the callbacks.
 */
package com.solrodor.news.articledetail

import android.content.Context
import android.webkit.URLUtil
import com.solrodor.library.data.network.UpdateManager
import com.solrodor.library.event.ArticleRequestContentEvent
import com.solrodor.library.event.ArticleRequestErrorEvent
import com.solrodor.news.utils.WebLinkListener
import com.jaltevio.corkbeo.R
import com.jaltevio.database.dbhelper.articles.ArticleHelper
import com.jaltevio.model.ArticleUi
import com.jaltevio.shared.EventBus
import com.jaltevio.shared.NetworkChecker
import com.jaltevio.shared.util.Maybe2 as Optional
import com.jaltevio.shared.util.RxUtils
import com.jaltevio.shared.util.SchedulerProvider
import com.squareup.otto.Subscribe
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.disposables.Disposable
import timber.log.Timber

class ArticleDeepLinkHandler(
        private val context: Context,
        private val callbacks: ArticleView,
        private val networkChecker: NetworkChecker,
        private val articleHelper: ArticleHelper,
        private val schedulerProvider: SchedulerProvider
) : WebLinkListener {

    /**
     * Id of the article waiting for a pushed reply. rememberArticle sets it together with
     * deepLinkUrl, and resetState clears both.
     */
    private var articleId: String = ""
    var deepLinkUrl: String = ""
        private set
    /**
     * The pending database lookup. It is disposed before a new lookup starts, so an older result
     * cannot arrive after a newer request.
     */
    private var subscription: Disposable? = null

    private fun <T> applySchedulers(): ObservableTransformer<T, T> {
        return this.schedulerProvider.observableTransformer()
    }

    private fun getArticleFromDb(articleId: String, articleUrl: String): Optional<ArticleUi> =
        Optional.of(articleHelper.getByIdOrUrl(articleId, articleUrl))

    private fun loadArticleObservable(articleId: String, articleUrl: String): Observable<Optional<ArticleUi>> =
            Observable.fromCallable { getArticleFromDb(articleId, articleUrl) }
                    .compose(applySchedulers())

    private fun matchesContentEvent(event: ArticleRequestContentEvent): Boolean =
            articleId == event.requestedArticleId

    private fun matchesErrorEvent(event: ArticleRequestErrorEvent): Boolean =
            articleId == event.articleId

    // A widget link counts as an article unless it points to an image gallery
    private fun isArticleWidgetUrl(url: String, context: Context): Boolean {
        val widgetId = context.getString(R.string.article_widgetId)
        // If the widget id resource is empty, the check is skipped and the result is false,
        // whatever the URL contains.
        return if (widgetId.isNotEmpty() && url.contains(widgetId)) {
            !url.contains(context.getString(R.string.image_gallery_type))
        } else {
            false
        }
    }

    private fun handleArticleResult(articleId: String, articleUrl: String, articleUi: Optional<ArticleUi>) {
        // A miss is not an error: the id and URL are stored so the matching content or error event
        // can be recognised later.
        if (!articleUi.isPresent()) {
            rememberArticle(articleId, articleUrl)
            UpdateManager.INSTANCE.requestPushArticle(articleId)
            return
        }

        showArticle(articleUi.get())
    }

    private fun logError(error: Throwable) {
        Timber.w(error)
    }

    private fun showArticle(articleUi: ArticleUi) {
        callbacks.hideArticle()
        callbacks.showArticle(articleUi)
    }

    private fun loadArticle(deepLinkUrl: String, articleId: String) {
        callbacks.showLoading()
        disposeSubscription()
        subscription = loadArticleObservable(articleId, deepLinkUrl)
                .subscribe(
                        { articleUi -> handleArticleResult(articleId, deepLinkUrl, articleUi) },
                        {
                            logError(it)
                            callbacks.showError(ArticleLoadError.UnknownError(it))
                            callbacks.hideArticle()
                        }
                )
    }

    private fun rememberArticle(articleId: String, deepLinkUrl: String) {
        this.articleId = articleId
        this.deepLinkUrl = deepLinkUrl
    }

    private fun disposeSubscription() {
        RxUtils.disposeIfNeeded(subscription)
    }

    private fun openDeepLink(url: String) {
        val isConnected = networkChecker.isConnected()
        when {
            !isConnected -> {
                callbacks.showError(ArticleLoadError.NoArticleError)
            }
            !URLUtil.isNetworkUrl(url) -> {
                callbacks.showError(ArticleLoadError.InvalidUrlError(url))
            }
            // A widget article link only logs an ArticleLoadException. It is not opened and no
            // error is shown on screen.
            isArticleWidgetUrl(url, context) -> {
                Timber.e(ArticleLoadException())
            }
            else -> {
                callbacks.hideArticle()
                callbacks.openLink(url)
            }
        }
    }

    override fun openArticle(deepLinkUrl: String, articleId: String) {
        loadArticle(deepLinkUrl, articleId)
    }

    override fun openUrl(deepLinkUrl: String, openInTABootstrap: Boolean) {
        openDeepLink(deepLinkUrl)
    }

    fun resetState() {
        rememberArticle("", "")
    }

    @Subscribe
    fun onArticleContentEvent(event: ArticleRequestContentEvent) {
        Timber.d("onArticleContentEvent %s", event)

        if (!matchesContentEvent(event)) {
            return
        }
        // showArticle already calls hideArticle. The stored id is cleared afterwards, so a later
        // event carrying the same id no longer matches.
        showArticle(event.article)
        resetState()
        callbacks.hideArticle()
    }

    @Subscribe
    fun onArticleRequestError(event: ArticleRequestErrorEvent) {
        Timber.d("onArticleRequestError %s", event)

        if (!matchesErrorEvent(event)) {
            return
        }

        // The URL is read before resetState clears it. A network URL is retried as a plain link
        // through openDeepLink; anything else becomes an error chosen by current connectivity.
        val url = deepLinkUrl

        when {
            URLUtil.isNetworkUrl(url) -> openDeepLink(url)
            else -> {
                val error = when {
                    !networkChecker.isConnected() -> ArticleLoadError.NoArticleError
                    else -> ArticleLoadError.UnknownError(event.throwable)
                }

                callbacks.showError(error)
            }
        }

        resetState()
        callbacks.hideArticle()
    }

    /**
     * Pairs with unregister: the callbacks' start and stop cover the same lifetime as the bus
     * subscription.
     */
    fun register() {
        EventBus.bus.register(this)
        this.callbacks.start()
    }

    fun unregister() {
        EventBus.bus.unregister(this)
        disposeSubscription()
        this.callbacks.stop()
    }
}
