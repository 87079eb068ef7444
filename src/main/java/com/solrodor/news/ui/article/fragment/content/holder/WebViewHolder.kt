/*
 * Shows an article's page in a web view with a loading, error or loaded state, exactly one of
 * which is visible at a time. bindContent stores the article and starts loading unless a page has
 * already loaded. Loading needs a connection and arms a timeout that onPageLoaded cancels. A
 * timeout or page error switches to the error state, whose refresh button calls retry to load
 * again.
 */
package com.solrodor.news.ui.article.fragment.content.holder

import android.text.TextUtils
import android.view.View
import com.solrodor.news.bindings.ArticleWebViewDetailBinding
import com.solrodor.news.articledetail.ArticleDetailView2
import com.solrodor.news.utils.ArticleWebViewClient
import com.jaltevio.model.ArticleUi
import com.jaltevio.model.Content
import com.jaltevio.shared.util.NetworkUtils
import java.util.concurrent.TimeUnit

class WebViewHolder(
    private val binding: ArticleWebViewDetailBinding
) : ArticleContentHolder(binding.root), ArticleWebViewClient.ArticleWebViewCallbacks {

  /**
   * Becomes true after the first successful page load and is never reset, so later binds leave the
   * shown page as it is.
   */
  private var suppressUpdates: Boolean = false
  private var currentArticle: ArticleUi? = null

  init {
    // Starts in the loading state before any article is bound.
    showLoading()
    setupWebView()
    binding.noContent.refreshButton.setOnClickListener { retry() }
  }

  private fun setupWebView() {
    binding.webView.isHorizontalScrollBarEnabled = false
    binding.webView.isVerticalScrollBarEnabled = false
    binding.webView.settings.useWideViewPort = true
    binding.webView.setListeners(itemView.context as ArticleDetailView2, this)
  }

  private fun loadContent() {
    // Offline goes straight to the error state without arming the timeout or loading.
    if (NetworkUtils.isOnline(binding.webView.context)) {
      // The timeout is armed before loadUrl; if the page has not loaded 20 seconds later,
      // onTimeout stops it.
      binding.webView.postTimeout({ onTimeout() }, REFRESH_TIMEOUT_MS)
      binding.webView.loadUrl(currentArticle!!.url!!)
    } else {
      showError()
    }
  }

  private fun showLoading() {
    binding.progressBar.visibility = View.VISIBLE
    binding.noContent.root.visibility = View.GONE
    binding.webView.visibility = View.GONE
  }

  private fun showError() {
    binding.noContent.root.visibility = View.VISIBLE
    binding.webView.visibility = View.GONE
    binding.progressBar.visibility = View.GONE
  }

  private fun showWebView() {
    binding.webView.visibility = View.VISIBLE
    binding.progressBar.visibility = View.GONE
    binding.noContent.root.visibility = View.GONE
  }

  private fun onTimeout() {
    binding.webView.stopLoading()
    showError()
  }

  fun retry() {
    // Before the first bind there is no url to load, so a refresh tap does nothing.
    if (currentArticle == null) {
      return
    }
    showLoading()
    loadContent()
  }

  override fun onRenderCrashed(didCrash: Boolean): Boolean {
    // Returns false for every call, whatever didCrash holds.
    return false
  }

  private fun releaseWebView() {
    binding.webView.releaseClient()
  }

  override fun onSameArticleClicked() {
    binding.webView.scrollTo(0, 0)
  }

  override fun onPageLoaded() {
    // The timeout is cancelled here so it cannot switch a loaded page to the error state.
    suppressUpdates = true // a loaded page is kept on later binds
    binding.webView.cancelTimeout()
    showWebView()
  }

  override fun onPageError() {
    showError()
  }

  override fun bindContent(articleUi: ArticleUi, content: Content) {
    if (suppressUpdates) {
      return
    }
    currentArticle = articleUi

    // A null or empty url shows the error state without starting a load.
    if (TextUtils.isEmpty(currentArticle!!.url)) {
      showError()
    } else {
      loadContent()
    }
  }

  companion object {
    /**
     * 20 seconds, which is 20000 milliseconds.
     */
    private val REFRESH_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(20)
  }
}
