package com.solrodor.news.ui.externallink

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.solrodor.news.taco.BaseTacoActivity

/**
 * Shows an outside link in the app's own web view. Links go here when no browser can open them in
 * a custom tab.
 */
class ExternalLinkActivity : BaseTacoActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra(EXTRA_URL)
        val webView = WebView(this)
        // Pages and the links in them stay in this web view.
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        title = url
        if (url != null) {
            webView.loadUrl(url)
        }
    }

    companion object {
        private const val EXTRA_URL = "url"

        @JvmStatic
        fun newIntent(url: String, context: Context): Intent =
            Intent(context, ExternalLinkActivity::class.java).putExtra(EXTRA_URL, url)
    }
}
