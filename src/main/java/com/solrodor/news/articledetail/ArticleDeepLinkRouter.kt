/*
 * Turns the handler's ArticleView callbacks into actions on an ArticleDetailView2. A found article
 * starts SingleArticleActivity, and loading state switches the refresh indicator on or off. Errors
 * bind an ArticleViewState, and external links open in a Custom Tab styled with app colours and
 * are tracked as outbound links. start and stop bind and unbind the Custom Tabs service whose
 * session openLink reuses.
 */
package com.solrodor.news.articledetail

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.solrodor.news.analytics.AppComponent
import com.solrodor.news.ui.article.single.SingleArticleActivity
import com.jaltevio.corkbeo.R
import com.jaltevio.model.ArticleUi
import com.jaltevio.shared.util.ViewUtils
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsSession
import androidx.core.content.res.ResourcesCompat
import org.chromium.customtabsclient.shared.CustomTabActivityHelper
import org.chromium.customtabsclient.shared.CustomTabsHelper

class ArticleDeepLinkRouter(
        private val articleDetail: ArticleDetailView2,
        private val chromeTabsController: CustomTabActivityHelper,
        private val analyticsModule: AppComponent
) : ArticleView {

    /**
     * Tinted close icon, decoded on first use and kept for the router's lifetime.
     */
    private var arrowIcon: Bitmap? = null

    private fun loadArrowIcon(context: Context): Bitmap {
        if (arrowIcon == null) {
            val resources = context.resources
            val colorFilter = ResourcesCompat.getColor(resources, R.color.colorPrimary, context.theme)
            arrowIcon = ViewUtils.tint(BitmapFactory.decodeResource(resources, R.drawable.arrow_back), colorFilter)
        }

        return arrowIcon!!
    }

    private fun buildCustomTabsIntent(context: Context, session: CustomTabsSession?): CustomTabsIntent {
        val intentBuilder = CustomTabsIntent.Builder(session)
        intentBuilder.setToolbarColor(ResourcesCompat.getColor(context.resources, R.color.colorSurface, context.theme))
                .setShowTitle(true)

        val arrowIcon = loadArrowIcon(context)
        intentBuilder.setCloseButtonIcon(arrowIcon)

        val customTabsIntent = intentBuilder.build()

        // Needs the built intent, so it runs after build().
        CustomTabsHelper.addKeepAliveExtra(context, customTabsIntent.intent)

        return customTabsIntent
    }

    private fun trackDeepLink(deepLinkUrl: String) {
        analyticsModule.tracker().trackOutboundLink(deepLinkUrl)
    }

    override fun showArticle(articleUi: ArticleUi) {
        val singleArticleIntent = SingleArticleActivity.createIntent(articleDetail.displayContext, articleUi)
        articleDetail.startActivity(singleArticleIntent)
    }

    override fun showLoading() {
        articleDetail.setRefreshing(true)
    }

    override fun hideArticle() {
        articleDetail.setRefreshing(false)
    }

    override fun openLink(deepLinkUrl: String) {
        // activityContext must be an Activity, or this cast throws ClassCastException, as it does
        // in start and stop.
        val activity = articleDetail.activityContext as Activity
        val intent = buildCustomTabsIntent(activity, chromeTabsController.session)

        // The link is tracked after the tab is asked to open, using the URL string as given.
        CustomTabActivityHelper.openCustomTab(activity, intent, Uri.parse(deepLinkUrl), ChromeTabsCallback())

        trackDeepLink(deepLinkUrl)
    }

    override fun showError(error: ArticleLoadError) {
        // There is no else branch, so an ArticleLoadError of any other type leaves the view
        // unchanged.
        when {
            error is ArticleLoadError.NoArticleError -> {
                articleDetail.bindArticle(ArticleViewState.ErrorState.NoNetworkError)
            }
            error is ArticleLoadError.InvalidUrlError || error is ArticleLoadError.UnknownError -> {
                articleDetail.bindArticle(ArticleViewState.ErrorState.GenericError)
            }
        }
    }

    override fun start() {
        // The handler's register calls this, so the service stays bound for as long as the handler
        // listens for events.
        chromeTabsController.bindCustomTabsService(articleDetail.activityContext as Activity)
    }

    override fun stop() {
        chromeTabsController.unbindCustomTabsService(articleDetail.activityContext as Activity)
    }
}
