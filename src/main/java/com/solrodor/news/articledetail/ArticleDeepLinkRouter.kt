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
import d.c.b.d_2
import d.i.h.d.f_2
import n.b.a.a.a
import n.b.a.a.b_2

class ArticleDeepLinkRouter(
        private val articleDetail: ArticleDetailView,
        private val chromeTabsController: a,
        private val analyticsModule: AppComponent
) : ArticleView {

    private var arrowIcon: Bitmap? = null

    /**
     * Decoded and tinted only on the first call, then reused for every later tab.
     */
    private fun loadArrowIcon(context: Context): Bitmap {
        if (arrowIcon == null) {
            val resources = context.resources
            val colorFilter = f_2.a(resources, R.color.colorPrimary, context.theme)
            arrowIcon = ViewUtils.tint(BitmapFactory.decodeResource(resources, R.drawable.arrow_back), colorFilter)
        }

        return arrowIcon!!
    }

    private fun buildCustomTabsIntent(context: Context, session: d.c.b.f_2): d_2 {
        val intentBuilder = d_2.a(session)
        intentBuilder.f(f_2.a(context.resources, R.color.colorSurface, context.theme))
                .e(true)

        val arrowIcon = loadArrowIcon(context)
        intentBuilder.b(arrowIcon)

        val customTabsIntent = intentBuilder.a()

        b_2.a(context, customTabsIntent.a_4)

        return customTabsIntent
    }

    private fun trackDeepLink(deepLinkUrl: String) {
        analyticsModule.tracker().trackOutboundLink(deepLinkUrl)
    }

    override fun showArticle(articleUi: ArticleUi) {
        val singleArticleIntent = SingleArticleActivity.createIntent(articleDetail.getDisplayContext(), articleUi)
        articleDetail.startActivity(singleArticleIntent)
    }

    override fun showLoading() {
        articleDetail.setRefreshing(true)
    }

    override fun hideArticle() {
        articleDetail.setRefreshing(false)
    }

    override fun openLink(deepLinkUrl: String) {
        // The view's activity context must be an Activity. Otherwise this cast throws
        // ClassCastException, and so do the ones in start and stop.
        val activity = articleDetail.getActivityContext() as Activity
        val intent = buildCustomTabsIntent(activity, chromeTabsController.d())

        // The link is tracked after the launch call, so a launch that throws records no outbound
        // link.
        a.e(activity, intent, Uri.parse(deepLinkUrl), ChromeTabsCallback())

        trackDeepLink(deepLinkUrl)
    }

    /**
     * Any error type other than these three binds no state.
     */
    override fun showError(error: ArticleLoadError) {
        when {
            error is ArticleLoadError.NoArticleError -> {
                articleDetail.bindArticle(ArticleViewState.ErrorState.NoNetworkError)
            }
            error is ArticleLoadError.InvalidUrlError || error is ArticleLoadError.UnknownError -> {
                articleDetail.bindArticle(ArticleViewState.ErrorState.GenericError)
            }
        }
    }

    /**
     * Called from ArticleDeepLinkHandler.register and unregister, so the controller follows the
     * handler's bus registration.
     */
    override fun start() {
        chromeTabsController.c(articleDetail.getActivityContext() as Activity)
    }

    override fun stop() {
        chromeTabsController.f(articleDetail.getActivityContext() as Activity)
    }
}
