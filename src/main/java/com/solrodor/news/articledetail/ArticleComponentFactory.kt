/*
 * Builds the two article presenters from one shared set of collaborators. Each call wraps a new
 * ArticleDeepLinkRouter in a new ArticleDeepLinkHandler, and that router gets its own
 * CustomTabActivityHelper, so no two presenters share deep-link state or a Custom Tabs connection.
 * A boolean picks TaboolaNotifier or NoOpTaboolaNotifier, and a new NextArticlesPresenter is
 * added. The view passed in is both the presenter's view and, through the router, the screen that
 * the handler drives.
 */
package com.solrodor.news.articledetail

import android.content.Context
import com.solrodor.library.FlavorConfig
import com.solrodor.news.analytics.AppComponent
import com.solrodor.news.bookmarks.data.BookmarksRepository
import com.solrodor.news.ui.article.fragment.footer.NextArticlesPresenter
import com.solrodor.news.ui.article.fragment.taboola.NoOpTaboolaNotifier
import com.solrodor.news.ui.article.fragment.taboola.TaboolaNotifier
import com.solrodor.news.ui.article.pager.ArticlePagerPresenter
import com.solrodor.news.ui.article.pager.ArticlePagerView
import com.solrodor.news.ui.article.single.ArticleDetailPresenter
import com.solrodor.news.ui.article.single.ArticleView as SingleArticleView
import com.jaltevio.database.dbhelper.articles.ArticleHelper
import com.jaltevio.shared.NetworkChecker
import com.jaltevio.shared.util.SchedulerProvider
import com.jaltevio.taboola.data.TaboolaRecommendationRepository
import app.sso.SsoAccount
import org.chromium.customtabsclient.shared.CustomTabActivityHelper

/**
 * Holds no state: every factory method builds new instances, so nothing made here is reused
 * between calls.
 */
object ArticleComponentFactory {
    @JvmStatic
    fun createArticlePagerPresenter(
            view: ArticlePagerView,
            taboolaEnabled: Boolean,
            taboolaRepository: TaboolaRecommendationRepository,
            schedulerProvider: SchedulerProvider,
            networkChecker: NetworkChecker,
            analyticsModule: AppComponent,
            bookmarksRepository: BookmarksRepository?,
            account: SsoAccount,
            flavorConfig: FlavorConfig,
            articleHelper: ArticleHelper
    ): ArticlePagerPresenter =
        ArticlePagerPresenter(
                view,
                createDeepLinkHandler(
                        view.activityContext,
                        createDeepLinkCallbacks(view, analyticsModule),
                        networkChecker,
                        articleHelper,
                        schedulerProvider
                ),
                createFragmentHelper(),
                createPagerStrategy(
                        taboolaEnabled,
                        taboolaRepository,
                        schedulerProvider
                ),
                networkChecker,
                bookmarksRepository!!,
                account,
                flavorConfig
        )

    /**
     * Wires the same parts as the pager variant, but bookmarksRepository, account and flavorConfig
     * all pass through !!, so a null in any of them throws NullPointerException before the
     * presenter exists.
     */
    fun createSingleArticlePresenter(
            view: SingleArticleView,
            taboolaEnabled: Boolean,
            taboolaRepository: TaboolaRecommendationRepository,
            schedulerProvider: SchedulerProvider,
            networkChecker: NetworkChecker,
            analyticsModule: AppComponent,
            bookmarksRepository: BookmarksRepository?,
            account: SsoAccount?,
            flavorConfig: FlavorConfig?,
            articleHelper: ArticleHelper
    ): ArticleDetailPresenter =
        ArticleDetailPresenter(
                view,
                createDeepLinkHandler(
                        view.activityContext,
                        createDeepLinkCallbacks(view, analyticsModule),
                        networkChecker,
                        articleHelper,
                        schedulerProvider
                ),
                createFragmentHelper(),
                createPagerStrategy(
                        taboolaEnabled,
                        taboolaRepository,
                        schedulerProvider
                ),
                networkChecker,
                bookmarksRepository!!,
                account!!,
                flavorConfig!!
        )

    private fun createChromeTabsController(): CustomTabActivityHelper = CustomTabActivityHelper()

    /**
     * The returned ArticleView is this package's callback interface, not the SingleArticleView
     * alias imported above. The router turns handler callbacks into calls on articleDetail, which
     * here is the presenter's own view.
     */
    private fun createDeepLinkCallbacks(
            articleDetail: ArticleDetailView2,
            analyticsModule: AppComponent
    ): ArticleView =
            ArticleDeepLinkRouter(articleDetail, createChromeTabsController(), analyticsModule)

    /**
     * Gets the view's activityContext, which the handler uses to read resource strings when it
     * classifies widget URLs.
     */
    private fun createDeepLinkHandler(
            context: Context,
            callbacks: ArticleView,
            networkChecker: NetworkChecker,
            articleHelper: ArticleHelper,
            schedulerProvider: SchedulerProvider
    ): ArticleDeepLinkHandler =
            ArticleDeepLinkHandler(
                    context,
                    callbacks,
                    networkChecker,
                    articleHelper,
                    schedulerProvider
            )

    private fun createFragmentHelper(): NextArticlesPresenter =
            NextArticlesPresenter()

    /**
     * The no-op variant also gets the repository and scheduler, so both branches build from the
     * same dependencies and the presenters always get a TaboolaNotifier type.
     */
    private fun createPagerStrategy(
            taboolaEnabled: Boolean,
            taboolaRepository: TaboolaRecommendationRepository,
            schedulerProvider: SchedulerProvider
    ): TaboolaNotifier =
            if (taboolaEnabled)
                TaboolaNotifier(taboolaRepository, schedulerProvider)
            else
                NoOpTaboolaNotifier(taboolaRepository, schedulerProvider)
}
