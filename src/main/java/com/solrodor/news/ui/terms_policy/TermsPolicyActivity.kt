/*
 * Shows one legal or contact page in a WebView. The page's title and URL are chosen from a
 * TermsPolicyType ordinal passed in the launching Intent. onCreate reads the type, sets up the
 * toolbar and starts loading, and a custom WebViewClient then switches between the page and the
 * error view. pageLoaded becomes true once a page finishes while the device is online; after that,
 * error callbacks and refresh requests are ignored. Tapping refresh on the error view shows the
 * progress bar and reloads.
 */
package com.solrodor.news.ui.terms_policy

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NavUtils
import com.solrodor.news.taco.BaseTacoActivity
import com.solrodor.news.utils.ToolbarHelper
import com.jaltevio.corkbeo.R
import com.jaltevio.generalerrorview.GeneralErrorView
import com.jaltevio.shared.util.NetworkUtils

class TermsPolicyActivity : BaseTacoActivity(), GeneralErrorView.OnRefreshListener {

    private val toolbar: Toolbar by lazy { findViewById<Toolbar>(R.id.activity_terms_policy_Toolbar) }
    private val webView: WebView by lazy { findViewById<WebView>(R.id.activity_terms_policy_WebView) }
    private val errorView: GeneralErrorView by lazy {findViewById<GeneralErrorView>(R.id.no_connection_view) }
    private val progressBar: ProgressBar by lazy { findViewById<ProgressBar>(R.id.activity_terms_policy_progressBar) }

    /**
     * Never reset once true, so an error arriving after a successful load cannot hide a page that
     * is already showing.
     */
    private var pageLoaded = false

    private fun titleFor(type: TermsPolicyType) = when (type) {
        TermsPolicyType.TERMS_AND_CONDITIONS -> getString(R.string.terms_policy_title_terms_conditions)
        TermsPolicyType.PRIVACY_POLICY -> getString(R.string.terms_policy_title_privacy_policy)
        TermsPolicyType.CONTACT_US -> getString(R.string.terms_policy_title_contact_us)
        TermsPolicyType.GOOGLE_ADS_POLICY -> getString(R.string.terms_policy_title_google_ads_policy)
        TermsPolicyType.TEADS_POLICY -> getString(R.string.terms_policy_title_teads_policy)
    }

    private fun urlFor(type: TermsPolicyType): String = when (type) {
        TermsPolicyType.TERMS_AND_CONDITIONS -> getString(R.string.terms_conditions)
        TermsPolicyType.PRIVACY_POLICY -> getString(R.string.privacy_policy)
        TermsPolicyType.CONTACT_US -> Uri.Builder()
            .scheme("https")
            .authority(getString(R.string.main_app_domain))
            .path(getString(R.string.contact_us_postfix))
            .build()
            .toString()
        TermsPolicyType.GOOGLE_ADS_POLICY -> getString(R.string.google_mobile_ads_policy)
        TermsPolicyType.TEADS_POLICY -> getString(R.string.teads_privacy_policy)
    }

    private fun showLoading() {
        webView.visibility = View.GONE
        errorView.setState(-1)
        progressBar.visibility = View.VISIBLE
    }

    private fun showErrorView() {
         // After a successful load the page stays visible even if a later resource fails.
         if(pageLoaded) return

        webView.visibility = View.GONE
        errorView.setState(1)
        progressBar.visibility = View.GONE
    }

    private fun showContentView() {
        webView.visibility = View.VISIBLE
        errorView.setState(-1)
        progressBar.visibility = View.GONE
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView(url: String) {

        webView.webViewClient = WebViewClient()
        webView.webChromeClient = WebChromeClient()

        // Uses any cached copy, even a stale one, and goes to the network only when nothing is
        // cached.
        webView.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        webView.settings.javaScriptEnabled = true
        // Consuming long clicks, together with the two lines below, blocks the long-press
        // selection and context behaviour.
        webView.setOnLongClickListener { return@setOnLongClickListener true }
        webView.isHapticFeedbackEnabled = false
        webView.isLongClickable = false
        webView.loadUrl(url)

        // loadUrl returns at once and its callbacks run later on this same main thread, so this
        // client replaces the plain one before any callback arrives.
        webView.webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView, url: String) {
                // A load that finishes while offline counts as a failure, so cached or error
                // content is not taken as a real load.
                if(!NetworkUtils.isOnline(this@TermsPolicyActivity)) {
                    showErrorView()
                } else {
                    pageLoaded = true
                    showContentView()
                }
            }

            // This per-request overload and the older one below both lead to the same error
            // handling.
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                showErrorView()
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                showErrorView()
            }
        }
    }

    private fun setupToolbar(title: String) {
        setTitle(title)
        setSupportActionBar(toolbar)
        ToolbarHelper.setupTitleToolbar(toolbar, this, title)
        // The toolbar's navigation icon acts like Back, while the home menu item in
        // onOptionsItemSelected navigates up to the parent activity.
        toolbar.setNavigationOnClickListener { _ -> onBackPressed() }
    }

    override fun onRefresh() {
        // Reloading is pointless once content is shown, so the tap is ignored.
        if (pageLoaded) return
        showLoading()
        webView.reload()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms_policy)

        // The !! throws if the activity is started without extras; createIntent always adds
        // ARGS_TYPE. A missing key reads as 0, which maps to TERMS_AND_CONDITIONS.
        val argType = intent.extras!!.let {
            val ordinal = it.getInt(ARGS_TYPE)
            TermsPolicyType.fromOrdinal(ordinal)
        }

        val title: String = titleFor(argType)
        val url: String = urlFor(argType)

        setupToolbar(title)
        setupWebView(url)
        errorView.setOnRefreshListener(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> NavUtils.navigateUpFromSameTask(this)
        }
        // Returns true for every item, so all menu selections are consumed here.
        return true
    }

    companion object {

        private const val ARGS_TYPE = "args_type"

        fun createIntent(context: Context, type: TermsPolicyType): Intent {
            // Only the ordinal is sent, so reordering the enum constants changes which page an
            // Intent opens.
            return Intent(context, TermsPolicyActivity::class.java).putExtra(ARGS_TYPE, type.ordinal)
        }
    }
}
