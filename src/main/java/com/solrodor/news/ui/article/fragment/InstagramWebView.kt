/*
 * Shows one embedded Instagram post in a WebView and does all its setup from the constructor.
 * Given HTML is wrapped in a minimal page and loaded at once, and empty HTML loads a placeholder
 * string resource instead. When an id is given with no HTML, InstagramProcessor fetches the HTML
 * while the placeholder is shown. On success the content store entry for the topic and article is
 * invalidated, and the fetched HTML replaces the placeholder through the same load path.
 */
package com.solrodor.news.ui.article.fragment

import timber.log.Timber
import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebSettings
import com.solrodor.library.ObjectGraph
import com.solrodor.library.data.network.article.InstagramProcessor
import com.solrodor.news.ui.view.LollipopFixedWebView
import com.jaltevio.corkbeo.R
import com.jaltevio.database.ArticleContentDataStore
import com.jaltevio.model.StringPair
import com.jaltevio.shared.util.SchedulerProvider

class InstagramWebView(context: Context,
                       instagramId: String,
                       instagramHtml: String, articleId: String,
                       topicKey: String) : LollipopFixedWebView(context) {

    /**
     * Must stay above the init block: Kotlin runs initializers and init blocks in source order,
     * and initWebView reads this value through resolveHtml, so declared below it would still be
     * null there.
     */
    private val placeholderHtml: String = resources.getString(R.string.instagram_placeholder_html)

    init {
        initWebView(topicKey, articleId, instagramId, instagramHtml)
    }

    private fun resolveHtml(instagramHtml: String): String {
        return if (instagramHtml.isEmpty()) placeholderHtml else wrapHtml(instagramHtml)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView(topicKey: String, articleId: String, instagramId: String, instagramHtml: String) {
        Timber.d("#init: %s, %s, %s", topicKey, articleId, instagramId)
        id = R.id.instagram_webview
        settings.javaScriptEnabled = true
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        minimumHeight = resources.getDimensionPixelSize(R.dimen.instagram_post_min_height)
        isHorizontalScrollBarEnabled = false

        // The given HTML or the placeholder is shown first. A fetch starts only for a non-empty id
        // with empty HTML, so when both are empty the placeholder remains.
        loadInstagramHtml(instagramHtml)
        if (instagramId.isNotEmpty() && instagramHtml.isEmpty()) {
            requestInstagramContent(topicKey, articleId, instagramId)
        }
    }

    /**
     * Load html string into WebView
     *
     * @param html html to display
     */
    private fun loadHtml(html: String) {
        // The https base URL lets relative and protocol-relative references inside the embed
        // resolve against that origin; the history URL is null.
        super.loadDataWithBaseURL("https://instagram.com", html, "text/html; charset=utf-8", "utf-8", null)
    }

    private fun loadInstagramHtml(instagramHtml: String) {
        var instagramHtml = instagramHtml
        instagramHtml = resolveHtml(instagramHtml)
        loadHtml(instagramHtml)
    }

    private fun requestInstagramContent(topicKey: String, articleId: String, instagramId: String) {
        Timber.d("#requestInstagramContent")
        val objectGraph = ObjectGraph()
        val articleContentDataStore = objectGraph.get(ArticleContentDataStore::class.java)
        val schedulerProvider = objectGraph.get(SchedulerProvider::class.java)
        val instagramProcessor = InstagramProcessor(objectGraph)

        instagramProcessor.getInstagramHtml(topicKey, articleId, instagramId)
            .doOnSuccess {
                invalidateCache(articleContentDataStore, topicKey, articleId, it)
            }
            .compose(schedulerProvider.singleTransformer())
            .subscribe({ result -> loadInstagramHtml(result) }
                    , { error -> Timber.w(error) })
    }

    private fun invalidateCache(articleContentDataStore: ArticleContentDataStore, topicKey: String, articleId: String, instagramHtmlContent: String) {
        articleContentDataStore.invalidate(StringPair.of(topicKey, articleId))
    }

    companion object {
        private val TAG = InstagramWebView::class.java.simpleName

        /**
         * Only exact text is rewritten: a script tag starting with "<script async defer src=\"//"
         * gains an explicit https scheme, and every "max-width:658px;" declaration is removed so
         * the embed is not capped at that width.
         */
        private fun wrapHtml(html: String): String {
            return "<!DOCTYPE html>" +
                    "<html>" +
                    "<body>" +
                    html
                        .replace("<script async defer src=\"//", "<script async defer src=\"https://")
                        .replace("max-width:658px;", "") +
                    "</body>" +
                    "</html>"
        }
    }
}
