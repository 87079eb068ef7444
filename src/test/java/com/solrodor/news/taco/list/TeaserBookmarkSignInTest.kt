/*
 * Follows a signed-out reader's bookmark tap through the teaser list presenter. The click is
 * pushed into the view's click stream, and the presenter answers by asking the view for sign-in
 * instead of saving. Once the reader verifies the email and logs in, the pending bookmark lands in
 * the repository. BookmarksTestSupport supplies the repository, a worker scheduler and the shared
 * object graph. setUp registers the repository, a new PresenterRegistry and a worker-backed
 * SchedulerProvider in that graph, tearDown puts the default provider back, and each step waits on
 * the worker before asserting.
 */
package com.solrodor.news.taco.list

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.sso.SsoAccount
import app.sso.SsoTestSupport
import com.jaltevio.model.ArticleUi
import com.jaltevio.model.Tag
import com.jaltevio.shared.util.SchedulerProvider
import com.jaltevio.sso.data.api.SsoResult
import com.jaltevio.sso.data.api.callback.UserInfoCallback
import com.jaltevio.sso.data.email.LoginParams
import com.solrodor.library.data.config.Configuration
import com.solrodor.library.data.network.article.ArticleRequest
import com.solrodor.news.ads.item.AdItem
import com.solrodor.news.analytics.AppComponent
import com.solrodor.news.analytics.TestAnalytics
import com.solrodor.news.bookmarks.BookmarksTestSupport
import com.solrodor.news.bookmarks.data.BookmarksRepository
import com.solrodor.news.teaser.TeaserClickEvent
import com.solrodor.news.teaser.TeaserTypeController
import f.f.k.social.LoginRadiusLoginProvider
import f.f.k.social.UserInfo
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.SingleTransformer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@LooperMode(LooperMode.Mode.PAUSED)
class TeaserBookmarkSignInTest {
    private lateinit var support: BookmarksTestSupport
    private lateinit var repository: BookmarksRepository
    /**
     * Feeds taps into the presenter: the view's itemClicks returns this subject, so onNext acts as
     * a tap once the presenter has subscribed.
     */
    private val clicks = PublishSubject.create<TeaserClickEvent>()
    /** The sign-in requests the list made: TacoFragment answers each with the login dialog. */
    private val signInRequests = mutableListOf<TeaserClickEvent>()

    /**
     * Only itemClicks and bindTeaserHeader do anything; every other view call is ignored or
     * returns an empty, false, zero or null answer.
     */
    private val view = object : TeaserListView {
        override fun itemClicks(): Observable<TeaserClickEvent> = clicks
        // A sign-in prompt reaches the view through this call, so each call is recorded as one
        // request.
        override fun bindTeaserHeader(ssoListener: AppComponent.SsoListener, teaserClickEvent: TeaserClickEvent, dataProvider: SsoAccount) {
            signInRequests += teaserClickEvent
        }
        override fun setItems(items: List<AdItem>) {}
        override fun setDiffResult(diffResult: DiffUtil.DiffResult) {}
        override fun isReady() = false
        override fun showRetry() {}
        override fun showContent() {}
        override fun showEmptyState() {}
        override fun setRefreshingState(loading: Boolean) {}
        override fun notifyItemChanged(position: Int, payload: Any?) {}
        override fun showTagDetail(view: View, tag: Tag) {}
        override fun openArticle(view: View, position: Int, topicKey: String, name: String) {}
        override fun shareItem(view: View, articleId: String) {}
        override fun setLoadingIndicator(loading: Boolean) {}
        override fun restoreItemState(position: Int, payload: Any?) {}
        override fun currentItems(): List<AdItem> = emptyList()
        override fun adapterItems(): TeaserTypeController? = null
        override fun showError() {}
        override fun showPlaceholder() {}
        override fun onVisible() {}
        override fun hideContent() {}
        override fun scrollToTop() {}
        override fun getFirstVisiblePosition() = 0
        override fun getLayoutManager(): LinearLayoutManager? = null
        override fun canScroll() = false
        override fun addListener(listener: RecyclerView.OnScrollListener) {}
        override fun removeListener(listener: RecyclerView.OnScrollListener) {}
    }

    @Before
    fun setUp() {
        support = BookmarksTestSupport()
        repository = support.repository()
        val graph = support.fixture.graph
        graph.register(BookmarksRepository::class.java, repository)
        graph.register(PresenterRegistry::class.java, PresenterRegistry())
        // The list's own Rx work runs on the test's worker (Room refuses the main thread).
        graph.register(SchedulerProvider::class.java, object : SchedulerProvider {
            // io and sequential work and both transformers go to the worker, while ui and
            // background work runs at once on the calling thread.
            override fun io(): Scheduler = support.worker
            override fun ui(): Scheduler = Schedulers.trampoline()
            override fun background(): Scheduler = Schedulers.trampoline()
            override fun sequential(): Scheduler = support.worker
            override fun <T> singleTransformer() = SingleTransformer<T, T> { it.subscribeOn(support.worker) }
            override fun <T> observableTransformer() = ObservableTransformer<T, T> { it.subscribeOn(support.worker) }
        })
    }

    @After
    fun tearDown() {
        // The graph is process-wide: later tests get the app's schedulers back.
        support.fixture.graph.register(SchedulerProvider::class.java, SchedulerProvider.DefaultSchedulerProvider())
        support.stop()
    }

    @Test
    fun bookmarkingAsksASignedOutReaderToSignInAndSavesTheBookmarkAfterSignIn() {
        // Article 1004 is fetched from the content server on the worker and awaited, giving the
        // bookmark a real article.
        val article: ArticleUi = ArticleRequest(support.fixture.graph)
            .execute(Configuration.buildArticleUrl("1004"), "1004").subscribeOn(support.worker).blockingGet().articleUi
        // The presenter gets the view, the topic key, the worker-backed provider registered in
        // setUp, the shared account instance and initialized analytics.
        val presenter = TeaserListPresenter(view, "top_stories", support.fixture.graph.get(SchedulerProvider::class.java),
            SsoAccount.getInstance(), TestAnalytics.initialized(support.fixture.app), null, null)
        // What onResume does first: bind the list's clicks (the feed refresh it starts next is not needed here).
        TeaserListPresenter::class.java.getDeclaredMethod("bindViewEvents").apply { isAccessible = true }.invoke(presenter)

        // A bookmark tap on the first position; awaitWorker lets the presenter's work on the
        // worker finish before the checks.
        clicks.onNext(TeaserClickEvent.Bookmark(View(support.fixture.app), 0, article))
        support.awaitWorker()

        // While signed out, the tap yields one sign-in request and no saved bookmark.
        assertEquals(1, signInRequests.size)
        assertEquals(emptyList<String>(), support.bookmarked(repository).map { it.articleId })

        // The reader confirms the email from the mail, then signs in with email and password.
        val params = com.loginradius.androidsdk.resource.QueryParams()
        // The verification token is read from the mail sent to the support account's address;
        // verifyEmail fails the test through onFailure if the service rejects it.
        params.vtoken = SsoTestSupport.mailedToken(support.email, "emailverification")
        com.loginradius.androidsdk.api.AuthenticationAPI().verifyEmail(params, object :
            com.loginradius.androidsdk.handler.AsyncHandler<com.loginradius.androidsdk.response.VerifyEmailResponse> {
            override fun onSuccess(data: com.loginradius.androidsdk.response.VerifyEmailResponse) {}
            override fun onFailure(error: Throwable, errorcode: String) = throw AssertionError(error.message)
        })
        // The login provider is created from a fully set-up activity.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A failed sign-in fails the test through the callback's assertion.
        SsoAccount.getInstance().loginWithCredentials(LoginParams(support.email, support.password, false),
            LoginRadiusLoginProvider.createLoginProvider(activity), object : UserInfoCallback {
                override fun onResult(result: SsoResult<UserInfo>) = assertTrue(result.isSuccess)
            })
        support.awaitWorker()

        // After sign-in and the worker's work, the bookmark from the earlier tap is saved without
        // a second tap.
        assertEquals(listOf("1004"), support.bookmarked(repository).map { it.articleId })
    }
}
