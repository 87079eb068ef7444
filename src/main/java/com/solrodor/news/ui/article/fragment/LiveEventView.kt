/*
 * Hosts a live event page in a WebView inside a frame that also holds a progress container and a
 * no-content panel with a refresh button. Each show method leaves exactly one of the three
 * visible. loadUrl must run first, because it configures the settings, the touch listener and the
 * ArticleWebViewClient. That client's callbacks report page loads, errors, same-article taps and
 * renderer crashes back here. A reported error keeps the error panel up until the next loadUrl or
 * retry clears the flags, and a dead renderer gets a fresh WebView in the same slot.
 */
package com.solrodor.news.ui.article.fragment

import timber.log.Timber
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import com.solrodor.news.bindings.ArticleLiveEventContentBinding
import com.solrodor.news.ui.view.LollipopFixedWebView
import com.solrodor.news.utils.ArticleWebViewClient
import com.solrodor.news.utils.WebLinkListener
import com.jaltevio.corkbeo.R
import com.jaltevio.shared.NetworkChecker

class LiveEventView(context: Context, attrs: AttributeSet? = null, private val connectivity: NetworkChecker? = null)
    : FrameLayout(context, attrs), ArticleWebViewClient.ArticleWebViewCallbacks {

    private var showingError: Boolean = false
    /**
     * Stays set from onPageError until the next loadUrl or retry, so a later onPageLoaded for the failed
     * load cannot replace the error view.
     */
    private var errorReported: Boolean = false
    private var webViewClient: ArticleWebViewClient
    private val binding: ArticleLiveEventContentBinding
    private var webView: LollipopFixedWebView

    private val onTouchListener = OnTouchListener { v, event -> onTouch(v, event) }

    init {
        webViewClient = ArticleWebViewClient()
        binding = ArticleLiveEventContentBinding.inflate(LayoutInflater.from(context), this)
        webView = binding.webView // assign for convenience

        binding.noContent.refreshButton.setOnClickListener { onRetryClick(it) }
    }

    /**
     * Clearing the flags first lets the reload's onPageLoaded show the page again, and the
     * progress container covers the gap until then.
     */
    private fun onRetryClick(view: View) {
        resetFlags()
        showLoadingIndicator()
        webView.reload()
    }

    fun loadUrl(url: String, deepLinkViewListener: WebLinkListener) {
        resetFlags()
        // A null NetworkChecker counts as offline, so without one every call ends on the error
        // panel.
        if (TextUtils.isEmpty(url).not() && connectivity != null && connectivity.isConnected()) {
            webView.loadUrl(url)
            configureWebView(deepLinkViewListener)
        } else {
            showErrorView()
        }
    }

    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
    private fun configureWebView(deepLinkViewListener: WebLinkListener) {
        webView.isHorizontalScrollBarEnabled = false
        webView.isVerticalScrollBarEnabled = false
        webView.settings.useWideViewPort = true
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = webViewClient
        webView.webChromeClient = WebChromeClient()
        webView.setOnTouchListener(onTouchListener)

        webViewClient.setCallbacks(this)
        webViewClient.linkHandler = deepLinkViewListener

        // This call exists only from API 26. The true argument waives the bound renderer priority
        // whenever the WebView is not visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webView.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_BOUND, true)
        }
    }

    private fun showLoadingIndicator() {
        binding.progressBarContainer.visibility = View.VISIBLE
        webView.visibility = View.GONE
        binding.noContent.root.visibility = View.GONE
    }

    private fun resetFlags() {
        errorReported = false
        showingError = false
    }

    private fun scrollToTop() {
        webView.scrollTo(0, 0)
    }

    /**
     * Returning false leaves every event to the WebView for scrolling and taps. ACTION_DOWN first
     * switches the client into article mode, and ACTION_UP reports a click for accessibility.
     */
    private fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                webViewClient.enableArticleMode()
            }
            MotionEvent.ACTION_UP -> {
                v.performClick()
            }
        }
        return false
    }

    /**
     * The replacement takes the old view's id and child index, so the frame's child order and the
     * view id are unchanged. The old view is removed before destroy is called on it.
     */
    private fun recreateWebView() {
        val newWebView = buildWebView(context)
        newWebView.id = webView.id

        val webViewIndex = indexOfChild(webView)
        removeView(webView)
        webView.destroy()

        webView = newWebView
        addView(newWebView, webViewIndex)
    }

    private fun showWebView() {
        binding.progressBarContainer.visibility = View.GONE
        webView.visibility = View.VISIBLE
        binding.noContent.root.visibility = View.GONE
    }

    private fun showErrorView() {
        binding.progressBarContainer.visibility = View.GONE
        webView.visibility = View.GONE
        binding.noContent.root.visibility = View.VISIBLE
    }

    override fun onRenderCrashed(shouldHandle: Boolean): Boolean {
        if (!shouldHandle) {
            Timber.w("System killed the WebView rendering process to reclaim memory. Recreating...")
            // These are read before recreateWebView discards the old WebView. loadUrl then
            // reapplies configureWebView to the new view with the same link handler.
            val url = webView.url
            val deepLinkListener = webViewClient.linkHandler

            recreateWebView()
            loadUrl(url!!, deepLinkListener)
        } else {
            Timber.w("The WebView rendering process crashed!")

            recreateWebView()
            showErrorView()
        }

        // Both branches replace the WebView and report the crash as handled.
        return true
    }

    override fun onSameArticleClicked() {
        webView.requestFocus()
        // The scroll is posted so it runs on a later pass of the UI queue, after the focus
        // request.
        webView.post { scrollToTop() }
    }

    override fun onPageLoaded() {
        if (errorReported) return
        showWebView()
        showingError = false
    }

    override fun onPageError() {
        showErrorView()
        showingError = true
        errorReported = true
    }

    companion object {
        private fun buildWebView(context: Context): LollipopFixedWebView {
            val webView = LollipopFixedWebView(context)
            // The view gets full width and content height, with focus disabled in both modes. The
            // id set here is replaced by the old view's id in recreateWebView.
            val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)

            webView.layoutParams = layoutParams
            webView.id = R.id.webViewLiveEvent

            webView.isFocusable = false
            webView.isFocusableInTouchMode = false

            return webView
        }
    }
}
