package app.comments.web

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.Fragment
import app.article.ArticleAds
import app.comments.R
import app.comments.publication.PublicationRegistry
import com.jaltevio.generalerrorview.GeneralErrorView
import com.jaltevio.shared.AppContextHelper
import com.jaltevio.sharedui.ext.isNightMode
import io.reactivex.disposables.Disposable
import timber.log.Timber
import java.io.ByteArrayOutputStream

class CommentsFragment : Fragment() {

    /**
     * Set only through setCallback. While it is null, sign-in requests are dropped and
     * community-standards links load inside the WebView.
     */
    private var callback: CommentsCallback? = null
    /**
     * Holds the login subscription from subscribeToRefresh so onDestroyView can dispose it.
     */
    private var disposable: Disposable? = null

    /**
     * Each getter looks the view up again through requireView, so it throws when read before
     * onCreateView or after onDestroyView.
     */
    private val progressBar get() = requireView().findViewById<ProgressBar>(R.id.vf_comments_progress_bar)
    private val errorView get() = requireView().findViewById<GeneralErrorView>(R.id.vf_comments_error_view)
    private val webView get() = requireView().findViewById<WebView>(R.id.vf_comments_webview)

    private val helper by lazy { AppContextHelper(requireContext()) }
    /**
     * The comments URL that createFragment puts into the arguments; it falls back to an empty
     * string when the key is missing.
     */
    private val url by lazy { requireArguments().getString("extra_url", "") }
    /**
     * Main-looper handler used for the delayed reload in onRefreshClicked; its queue is cleared in
     * onDestroyView.
     */
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    fun setCallback(callback: CommentsCallback) {
        this.callback = callback
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.vf_comments_fragment, container, false)
    }

    override fun onDestroyView() {
        disposable?.dispose()
        // Drops any pending delayed loadPage, which would otherwise run after the view is gone and
        // fail in requireView.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    /**
     * The clients and settings are installed before loadPage starts the first load, so the first
     * onPageFinished already injects the scripts.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupWebView(webView)
        subscribeToRefresh()
        loadPage()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureSettings(settings: WebSettings) {
        with(settings) {
            // The application cache left WebSettings in API 33 (Chromium dropped it); below that
            // it is still switched on, through reflection, since the API 35 stubs lack the calls.
            if (Build.VERSION.SDK_INT < 33) {
                WebSettings::class.java.getMethod("setAppCacheEnabled", Boolean::class.javaPrimitiveType)
                    .invoke(this, true)
            }
            @Suppress("DEPRECATION")
            cacheMode = WebSettings.LOAD_DEFAULT
            if (Build.VERSION.SDK_INT < 33) {
                WebSettings::class.java.getMethod("setAppCachePath", String::class.java)
                    .invoke(this, requireActivity().cacheDir.path)
            }
            @Suppress("DEPRECATION")
            setSupportZoom(false)
            builtInZoomControls = false
            displayZoomControls = false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                safeBrowsingEnabled = true
            }
            // Together with setSupportMultipleWindows(true), page calls that open new windows
            // reach CommentsChromeClient.onCreateWindow instead of replacing the current page.
            javaScriptCanOpenWindowsAutomatically = true
            domStorageEnabled = true
            @Suppress("SetJavaScriptEnabled")
            javaScriptEnabled = true
            loadsImagesAutomatically = true
            blockNetworkImage = false
            setSupportMultipleWindows(true)
            // This fixed user agent replaces the WebView default for the comments view and for
            // popup windows, because both are configured through this method.
            userAgentString =
                "Mozilla/5.0 (Linux; Android 7.0; SM-G930V Build/NRD90M) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/59.0.3071.125 Mobile Safari/537.36"
        }
    }

    private fun setupWebView(view: WebView) {
        with(view) {
            // Passing false clears only the in-memory cache and keeps the files on disk.
            clearCache(false)
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            webChromeClient = CommentsChromeClient()
            webViewClient = CommentsWebViewClient()
            settings.run {
                configureSettings(this)
            }
        }
    }

    /**
     * Each emission of the login observable passes through the scheduler transformer and then
     * triggers the same reload path as the refresh button. An error is only logged, and under Rx
     * rules it ends the subscription.
     */
    private fun subscribeToRefresh() {
        disposable = ArticleAds.config.onLoggedObservable
            .compose(ArticleAds.config.schedulerProvider.observableTransformer())
            .subscribe({ onRefreshClicked() }, { error ->
                Timber.e(error)
            })
    }

    private fun loadPage() {
        when (helper.isConnected()) {
            false -> {
                showOfflineError()
            }
            true -> {
                webView.loadUrl(url)
            }
        }
    }

    private fun showOfflineError() {
        Timber.d("#showOfflineErrorMessage")
        webView.visibility = View.GONE
        progressBar.visibility = View.GONE
        errorView.visibility = View.VISIBLE
        errorView.setState(1)
        // The refresh listener re-enters onRefreshClicked, which retries loadPage after a delay.
        errorView.setOnRefreshListener { onRefreshClicked() }
    }

    private fun showWebView() {
        // WebView callbacks can arrive after the view is destroyed or while the activity is
        // finishing. The view getters call requireView(), which throws once the view is gone, so the
        // method returns early.
        if (view == null || activity == null || activity?.isFinishing == true) {
            return
        }
        progressBar.visibility = View.GONE
        webView.visibility = View.VISIBLE
    }

    private fun requestSignIn() {
        if (view == null || activity == null || activity?.isFinishing == true) {
            return
        }
        callback?.onSignInRequired()
    }

    private fun logout() {
        if (view == null || activity == null || activity?.isFinishing == true) {
            return
        }
        ArticleAds.config.onLogout.invoke()
    }

    /**
     * Hides the WebView, shows the progress bar and reloads 1000 ms later. If the device is still
     * offline, loadPage shows the error view again.
     */
    private fun onRefreshClicked() {
        Timber.d("#onRefreshClicked")
        errorView.setState(-1)
        webView.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
        handler.postDelayed(::loadPage, 1000)
    }

    @SuppressLint("NewApi")
    private fun runScriptOnView(view: WebView, script: String) {
        // The script's result arrives as a JSON-encoded string and is only logged.
        view.evaluateJavascript(script) {
            Timber.d(it)
        }
    }

    /**
     * Rasterizes the drawable at its intrinsic size and returns the PNG bytes as single-line
     * Base64. PNG is lossless, so the quality of 90 has no effect. NO_WRAP keeps line breaks out
     * of the string so it can sit inside the CSS url() built by thumbsUpStyle.
     */
    private fun encodeDrawableToBase64(@DrawableRes drawableRes: Int): String {
        val drawable =
            AppCompatResources.getDrawable(requireContext(), drawableRes)!!
        val bmpDrawable = drawable.toBitmap()
        val stream = ByteArrayOutputStream()
        bmpDrawable.compress(Bitmap.CompressFormat.PNG, 90, stream)
        val byteArray = stream.toByteArray()
        return Base64.encodeToString(byteArray, Base64.NO_WRAP)
    }

    /**
     * Returns Base64 image data rather than a URL. A dark theme gets the light icon, and any other
     * theme gets the blue one.
     */
    private fun getThumbsUpIconUrl(isDarkTheme: Boolean): String =
        when (isDarkTheme) {
            true -> encodeDrawableToBase64(R.drawable.ic_thumbs_up_light)
            else -> encodeDrawableToBase64(R.drawable.ic_thumbs_up_blue)
        }

    /**
     * True only when the page shares scheme, host and port with the comments URL; path and query
     * are ignored. Uri.getPort gives -1 when no port is written, so a page with an explicit :443
     * does not match a comments URL without one. A null, empty or host-less page URL gives false.
     */
    private fun isCommentsPage(pageUrl: String?): Boolean {
        if (pageUrl.isNullOrEmpty()) {
            return false
        }
        val page = Uri.parse(pageUrl)
        val comments = Uri.parse(url)
        val pageHost = page.host ?: return false
        return page.scheme.equals(comments.scheme, ignoreCase = true)
                && pageHost.equals(comments.host, ignoreCase = true)
                && page.port == comments.port
    }

    /**
     * Maps the internalnotification URLs emitted by CommentsScripts.subscriptionScript to actions.
     * Signup, login and required all ask the host to sign in, and an unrecognised notification
     * does nothing.
     */
    private fun handleNotification(url: String) {
        when (url) {
            "internalnotification://loaded" -> showWebView()
            "internalnotification://logout" -> logout()
            "internalnotification://signup" -> requestSignIn()
            "internalnotification://login" -> requestSignIn()
            "internalnotification://required" -> requestSignIn()
        }
    }

    inner class CommentsWebViewClient : WebViewClient() {

        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            Timber.d("#onPageStarted: %s", url)
        }

        override fun onPageFinished(view: WebView, url: String?) {
            super.onPageFinished(view, url)
            Timber.d("#onPageFinished: %s", url)
            // Scripts are injected after every finished load, including later navigations in the
            // same WebView.
            injectScripts(view)
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            Timber.d("#shouldOverrideUrlLoading webview client: %s", url)
            // internalnotification URLs are always consumed, so the WebView never tries to load
            // them. Community-standards links go to the callback only when one is set, and every
            // other URL loads in place.
            return when {
                url?.startsWith("internalnotification://") == true -> {
                    handleNotification(url)
                    true
                }
                callback != null && url?.contains("/community-standards") == true -> {
                    callback?.openCommunityStandards(url)
                    true
                }
                else -> {
                    false
                }
            }
        }

        /**
         * Injection is skipped when the fragment is detached. Inside with(view), url refers to the
         * WebView's current URL, not the fragment's comments URL.
         */
        private fun injectScripts(view: WebView) {
            val activity = this@CommentsFragment.activity ?: return
            with(view) {
                // The logout is queued first and the login only after it. An empty token, or a
                // page outside the comments origin, therefore leaves the page logged out.
                runScriptOnView(this, CommentsScripts.logoutScript())
                val token = ArticleAds.config.getAccessToken.invoke()
                if (token.isNotEmpty() && isCommentsPage(url)) {
                    runScriptOnView(this, CommentsScripts.loginScript(token))
                }
                val isDarkTheme = activity.isNightMode()
                if (isDarkTheme) {
                    runScriptOnView(this, CommentsScripts.commentsStyle())
                }
                runScriptOnView(this, CommentsScripts.hideElementsStyle())
                runScriptOnView(this, CommentsScripts.thumbsUpStyle(getThumbsUpIconUrl(isDarkTheme)))
                runScriptOnView(this, CommentsScripts.viewportScript())
                // The subscription script is queued last, after the login and styling snippets.
                runScriptOnView(this, CommentsScripts.subscriptionScript())
            }
        }
    }

    /**
     * Treats the URL as a cancelled sign-in when error_reason is user_denied, when error is
     * user_cancelled_login, or when a denied parameter is present with any value. A null uri gives
     * false.
     */
    private fun isAuthError(uri: Uri?): Boolean {
        return uri?.getQueryParameter("error_reason")?.equals("user_denied") == true
                || uri?.getQueryParameter("error")?.equals("user_cancelled_login") == true
                || uri?.getQueryParameter("denied") != null
    }

    /**
     * Drives sign-in popups. It closes its dialog on a cancelled sign-in and when a page whose URL
     * contains /callback.php finishes loading; other URLs get default handling.
     */
    inner class DialogWebViewClient(private val dialog: AlertDialog) : WebViewClient() {

        @SuppressLint("NewApi")
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            val result = when (isAuthError(request?.url)) {
                true -> {
                    dialog.dismiss()
                    true
                }
                false -> super.shouldOverrideUrlLoading(view, request)
            }
            return result
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            val result = when (isAuthError(Uri.parse(url))) {
                true -> {
                    dialog.dismiss()
                    true
                }
                false -> super.shouldOverrideUrlLoading(view, url)
            }
            return result
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            if (url?.contains("/callback.php") == true) {
                dialog.dismiss()
            }
            super.onPageFinished(view, url)
        }
    }

    /**
     * Reporting itself as a text editor lets the input method attach to this view, so fields in
     * the popup can bring up a keyboard inside the dialog. context!! throws when the fragment has
     * no activity.
     */
    open inner class DialogWebView(context: Context?) : WebView(context!!) {
        override fun onCheckIsTextEditor(): Boolean {
            return true
        }
    }

    inner class CommentsChromeClient : WebChromeClient() {

        /**
         * Each new window gets a DialogWebView with the same settings, shown in an AlertDialog,
         * and the view is destroyed when the dialog is dismissed or cancelled. Handing the view to
         * the WebViewTransport and sending resultMsg connects it to the opener; returning true
         * reports that a window was created.
         */
        override fun onCreateWindow(
            view: WebView?,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message?
        ): Boolean {
            val newWebView = DialogWebView(activity)
            val dialog = AlertDialog.Builder(activity).create()
            with(newWebView) {
                newWebView.settings.run(this@CommentsFragment::configureSettings)
                webViewClient = DialogWebViewClient(dialog)
            }
            dialog.setView(newWebView)
            dialog.show()
            with(dialog) {
                setOnDismissListener { newWebView.destroy() }
                setOnCancelListener { newWebView.destroy() }
            }
            val transport = (resultMsg!!.obj as WebView.WebViewTransport)
            transport.webView = newWebView
            resultMsg.sendToTarget()
            return true
        }

        /**
         * Removes the closed window's view from its parent layout.
         */
        override fun onCloseWindow(view: WebView?) {
            (view?.parent as ViewGroup).removeView(view)
        }
    }

    /**
     * Implemented by the host to receive sign-in requests and community-standards links.
     */
    interface CommentsCallback {

        fun onSignInRequired()

        fun openCommunityStandards(url: String)
    }

    companion object CommentsCompanion {

        /**
         * Looks up the publication by the article URL's host and throws
         * UnsupportedPublicationException when none matches.
         */
        fun newInstance(articleId: String, articleUrl: String): Fragment {
            val hostName = Uri.parse(articleUrl).host
            val publication = PublicationRegistry.Publication.all()[hostName] ?: throw UnsupportedPublicationException(articleUrl)
            val commentsUrl = buildCommentsUrl(publication.publicationName(), articleId, articleUrl)
            return createFragment(commentsUrl)
        }

        /**
         * Keeps the article URL with its existing query and appends three parameters. For example,
         * publication name "daily" and article id "42" give vf-containerid=daily-prod-42.
         */
        private fun buildCommentsUrl(
            publicationName: String,
            articleId: String,
            articleUrl: String
        ): String = Uri
            .parse(articleUrl)
            .buildUpon()
            .appendQueryParameter("service", "standalone")
            .appendQueryParameter("configSection", "vf-comments")
            .appendQueryParameter("vf-containerid", "$publicationName-prod-$articleId")
            .build()
            .toString()

        private fun createFragment(url: String): Fragment {
            return CommentsFragment().apply {
                arguments = Bundle().apply {
                    putString("extra_url", url)
                }
            }
        }
    }
}
