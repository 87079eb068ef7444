/*
 * WebView whose page handling goes through one ArticleWebViewClient, which switches to article
 * mode on any touch-down. Network availability, JavaScript and DOM storage share one flag, taken
 * from connectivity at construction. The view also holds at most one delayed timeout on the main
 * looper. On detach it cancels that timeout, stops loading, resets the client and loads a blank
 * page.
 */
package com.solrodor.news.ui.article.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.webkit.WebChromeClient
import com.solrodor.news.ui.view.LollipopFixedWebView
import com.solrodor.news.utils.ArticleWebViewClient
import com.solrodor.news.utils.ArticleWebViewClient.ArticleWebViewCallbacks
import com.solrodor.news.utils.WebLinkListener
import com.jaltevio.shared.util.NetworkUtils

class MirrorWebView(context: Context, attrs: AttributeSet?) : LollipopFixedWebView(context, attrs) {
    /**
     * The client is reset on detach rather than replaced.
     */
    private var webViewClient: ArticleWebViewClient = ArticleWebViewClient()
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Only the latest posted timeout is kept; cancelTimeout removes just this one.
     */
    private var timeoutTask: Runnable? = null

    @SuppressLint("ClickableViewAccessibility")
    private val touchListener = View.OnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                webViewClient.enableArticleMode()
            }
            // Returning false leaves the event unconsumed, so the WebView still scrolls and
            // handles taps.
            false
        }

    init {
        setWebViewClient(webViewClient)
        setWebChromeClient(WebChromeClient())

        configureSettings(NetworkUtils.isOnline(context))
        setOnTouchListener(touchListener)
    }

    fun releaseClient() {
        webViewClient.reset()
    }

    fun setListeners(linkListener: WebLinkListener, webViewListener: ArticleWebViewCallbacks) {
        webViewClient.setLinkHandler(linkListener)
        webViewClient.setCallbacks(webViewListener)
    }

    /**
     * Cancels any earlier timeout first; a null runnable only clears the pending one.
     */
    fun postTimeout(runnable: Runnable?, timeoutMs: Long) {
        cancelTimeout()
        timeoutTask = runnable
        runnable?.let { mainHandler.postDelayed(it, timeoutMs) }
    }

    fun cancelTimeout() {
        timeoutTask?.let { task ->
            mainHandler.removeCallbacks(task)
            timeoutTask = null
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun configureSettings(isWebViewSettingsEnabled: Boolean) {
        with(settings) {
            // When offline, JavaScript and DOM storage are switched off too.
            setNetworkAvailable(isWebViewSettingsEnabled)
            javaScriptEnabled = isWebViewSettingsEnabled
            domStorageEnabled = isWebViewSettingsEnabled
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelTimeout()
        stopLoading()
        releaseClient()
        loadUrl("about:blank")
    }
}
