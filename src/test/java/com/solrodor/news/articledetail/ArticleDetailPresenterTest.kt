/*
 * Checks that tapping share in the article screen's bottom toolbar starts a chooser for the shown
 * article. The bookmarks wiring and the sign-in server come from BookmarksTestSupport, and
 * analytics are registered before the presenter is built. The screen is a proxy that answers only
 * bottomToolbarClicks, getActivityContext and isReady; every other method returns null. Taps come
 * from a PublishSubject that the test drives. The chooser's inner intent must carry the title as
 * its subject, and the title, a blank line and the owner url with ?source=app as its text.
 */
package com.solrodor.news.articledetail

import android.app.Application
import android.content.Intent
import app.sso.SsoAccount
import app.sso.SsoTestSupport
import app.sso.core.UserEvent
import com.jaltevio.corkbeo.R
import com.jaltevio.database.dbhelper.articles.ArticleHelper
import com.jaltevio.model.ArticleUi
import com.jaltevio.shared.util.SchedulerProvider
import com.jaltevio.taboola.data.TaboolaRecommendationRepository
import com.solrodor.library.FlavorConfig
import com.solrodor.news.analytics.TestAnalytics
import com.solrodor.news.bookmarks.BookmarksTestSupport
import com.solrodor.news.ui.article.fragment.footer.NextArticlesPresenter
import com.solrodor.news.ui.article.fragment.taboola.NoOpTaboolaNotifier
import com.solrodor.news.utils.test.EmptyActivity
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ArticleDetailPresenterTest {

    /**
     * Built again for each test, so each test gets a new database and a new sign-in server.
     */
    private lateinit var support: BookmarksTestSupport
    /**
     * Handed out as the screen's bottomToolbarClicks; each onNext with a view id acts as one tap.
     */
    private val toolbarClicks = PublishSubject.create<Int>()

    private val article = ArticleUi(
        contentId = "1", articleId = "1001", id = "1001", socialHeadline = null, largeImageUrl = null,
        smallImageUrl = null, lastModified = 0, published = 0, authors = emptyList(), heading = "Bridge reopens",
        leadText = null, type = "news", mediaType = "", title = "Bridge reopens after repairs", url = null,
        ownerUrl = "https://www.news.solrodor.example/news/bridge-reopens-1001", flagType = "", topicKey = "top_stories",
        tags = emptyList(), commaTags = "", commentsEnabled = false, isBookmarked = false, isRead = false
    )

    /** The presenter as the single-article screen extends it, showing one given article. */
    private class OneArticlePresenter(
        view: ArticleDetailView2, handler: ArticleDeepLinkHandler, taboola: NoOpTaboolaNotifier,
        bookmarks: com.solrodor.news.bookmarks.data.BookmarksRepository, account: SsoAccount, flavor: FlavorConfig,
        override val articleUi: ArticleUi
    ) : ArticleDetailPresenter<ArticleDetailView2>(view, handler, NextArticlesPresenter(), taboola, { true }, bookmarks, account, flavor) {
        // The id always follows the given article, so the presenter works only on this one
        // article.
        override val articleId: String get() = articleUi.articleId
        // Does nothing, so no dialog is opened during the test.
        override fun openLoginDialog(eventOrigin: UserEvent.EventOrigin) {}
    }

    @Before
    fun setUp() {
        support = BookmarksTestSupport()
        // Analytics must be registered before the presenter is built.
        TestAnalytics.registered(support.fixture.app)
    }

    @After
    fun tearDown() {
        support.fixture.stop()
        SsoTestSupport.stop()
    }

    @Test
    fun shareFromTheToolbarGivesTheChooserTheTitleAndTheLink() {
        // setup() takes the activity through its start-up, so the shadow can report the intents it
        // starts.
        val activity = Robolectric.buildActivity(EmptyActivity::class.java).setup().get()
        // The screen: its toolbar clicks and its context; nothing else is asked of it here.
        val screen = Proxy.newProxyInstance(ArticleDetailView2::class.java.classLoader, arrayOf(ArticleDetailView2::class.java)) { _, method, _ ->
            when (method.name) {
                "bottomToolbarClicks" -> toolbarClicks as Observable<Int>
                "getActivityContext" -> activity
                "isReady" -> false
                else -> null
            }
        } as ArticleDetailView2
        val graph = support.fixture.graph
        // If the graph has no recommendation repository, NoRecommendations is used; it returns an
        // empty list and completes at once.
        val taboola = NoOpTaboolaNotifier(graph.get(TaboolaRecommendationRepository::class.java) ?: NoRecommendations, graph.get(SchedulerProvider::class.java))
        // The handler is only a constructor argument here, so its screen callbacks are all
        // ignored.
        val handler = ArticleDeepLinkHandler(activity, NoCallbacks, { true }, graph.get(ArticleHelper::class.java), graph.get(SchedulerProvider::class.java))
        val presenter = OneArticlePresenter(screen, handler, taboola, support.repository(), support.ssoProvider.ssoService,
            graph.get(FlavorConfig::class.java), article)

        // Shown before the tap is sent: a PublishSubject does not replay items emitted before a
        // subscriber is attached.
        presenter.showArticle(null, article)
        toolbarClicks.onNext(R.id.article_detail_bottom_toolbar_share)

        // Takes the earliest intent that the activity started and not yet read.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Bridge reopens after repairs", share.getStringExtra(Intent.EXTRA_SUBJECT))
        // The text is the title, "\n\n", then the owner url with ?source=app appended.
        assertEquals("Bridge reopens after repairs\n\nhttps://www.news.solrodor.example/news/bridge-reopens-1001?source=app",
            share.getStringExtra(Intent.EXTRA_TEXT))
    }

    /**
     * A screen for the handler that ignores every callback.
     */
    private object NoCallbacks : ArticleView {
        override fun showArticle(article: ArticleUi) {}
        override fun showLoading() {}
        override fun hideArticle() {}
        override fun openLink(link: String) {}
        override fun showError(error: ArticleLoadError) {}
        override fun start() {}
        override fun stop() {}
    }

    /**
     * Recommendations that are always empty; loading them and reporting visibility complete at
     * once.
     */
    private object NoRecommendations : TaboolaRecommendationRepository {
        override fun getRecommendations(shareUrl: String) = io.reactivex.Single.just(emptyList<com.jaltevio.taboola.data.TaboolaRecommendation>())
        override fun loadRecommendations(shareUrl: String) = io.reactivex.Completable.complete()
        override fun notifyVisibility(shareUrl: String) = io.reactivex.Completable.complete()
    }
}
