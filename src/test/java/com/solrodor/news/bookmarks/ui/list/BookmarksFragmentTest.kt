/*
 * Runs the bookmarks tab in a real activity against the bookmarks wiring, with two bookmarks
 * stored before the screen starts. The setup fills the object graph with what the screen needs.
 * The io and sequential schedulers run on the support's single worker thread, and results are
 * delivered to the main looper. The main looper is paused, so the tests idle it in a loop until
 * the list holds the expected number of items. They then lay the list out so that view holders
 * exist. One test opens a teaser; the other removes a bookmark through a view that has been
 * recreated.
 */
package com.solrodor.news.bookmarks.ui.list

import android.graphics.drawable.ColorDrawable
import android.os.Looper
import app.teaser.TeaserSettings
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.feature.comments.data.CommentRepository
import com.jaltevio.corkbeo.R
import com.jaltevio.shared.util.SchedulerProvider
import com.jaltevio.shared.util.SnackbarUtils
import com.solrodor.library.ObjectGraph
import com.solrodor.news.MirrorApp
import com.solrodor.news.ads.item.AdItem
import com.solrodor.news.teaser.TeaserAdapter
import com.jaltevio.model.ArticleUi
import com.solrodor.news.analytics.TestAnalytics
import com.solrodor.news.bookmarks.BookmarksTestSupport
import com.solrodor.news.bookmarks.data.BookmarksRepository
import com.solrodor.news.features.account.SsoProvider
import com.solrodor.news.taco.BaseTacoActivity
import com.solrodor.news.ui.article.single.SingleArticleActivity
import com.solrodor.news.ui.view.teaser.CommentsCountInteractor
import com.solrodor.news.utils.timeformat.DefaultTimeFormatter
import com.solrodor.news.utils.timeformat.RelativeTimeFormatter
import com.solrodor.news.utils.timeformat.TimeFormatter
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleTransformer
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode

/** The app as the tab needs it: MirrorApp's graph, filled by the test instead of the start-up. */
class BookmarksTabApp : MirrorApp() {
    /**
     * Gives the app an empty graph and returns false, so the test supplies everything the screen
     * takes from the graph.
     */
    override fun shouldSetup(): Boolean {
        objectGraph = ObjectGraph()
        return false
    }
}

/**
 * An activity that can hold the fragment; its snackbar callbacks do nothing.
 */
class BookmarksHost : BaseTacoActivity(), SnackbarUtils.SnackbarCallbacks {
    override fun showMessage(message: String) {}
    override fun showFailure(message: String) {}
    override fun showActionMessage(message: String, action: String, listener: View.OnClickListener) {}
}

@RunWith(RobolectricTestRunner::class)
@Config(application = BookmarksTabApp::class)
@LooperMode(LooperMode.Mode.PAUSED)
class BookmarksFragmentTest {
    private lateinit var support: BookmarksTestSupport

    @Before
    fun setUp() {
        support = BookmarksTestSupport()
        support.signIn()
        val repository = support.repository()
        support.run(repository.addBookmarks(listOf("1004")))
        support.run(repository.addBookmarks(listOf("1001")))
        // Signed in: from here the screen's results arrive on the main thread, as in the app.
        RxAndroidPlugins.reset()
        val graph = support.fixture.graph
        // Teaser settings are installed globally, with a toggle that always answers false.
        TeaserSettings.install(TeaserSettings.Config({ false }, ColorDrawable(), false))
        graph.register(BookmarksRepository::class.java, repository)
        graph.register(SsoProvider::class.java, support.ssoProvider)
        TestAnalytics.registered(support.fixture.app)
        graph.register(TimeFormatter::class.java, DefaultTimeFormatter(RelativeTimeFormatter(support.fixture.app), "HH:mm"))
        // Repository work runs on the single worker thread; each transformer subscribes there and
        // delivers on the main thread.
        val schedulers = object : SchedulerProvider {
            override fun io(): Scheduler = support.worker
            override fun ui(): Scheduler = AndroidSchedulers.mainThread()
            override fun background(): Scheduler = Schedulers.computation()
            override fun sequential(): Scheduler = support.worker
            override fun <T> singleTransformer() = SingleTransformer<T, T> { it.subscribeOn(io()).observeOn(ui()) }
            override fun <T> observableTransformer() = ObservableTransformer<T, T> { it.subscribeOn(io()).observeOn(ui()) }
        }
        graph.register(SchedulerProvider::class.java, schedulers)
        // Every comment count is 0, so no comment request is made.
        graph.register(CommentsCountInteractor.Provider::class.java, CommentsCountInteractor.Provider {
            CommentsCountInteractor(object : CommentRepository {
                override fun getCommentCount(articleId: String, articleUrl: String) = Single.just(0)
            }, schedulers)
        })
    }

    @After
    fun tearDown() {
        // The factory keeps the application it was first built with: later tests build their own.
        com.jaltevio.shared.util.ServiceLocator::class.java.getDeclaredField("instance")
            .apply { isAccessible = true }.set(com.solrodor.news.utils.ViewModelFactory.Companion, null)
        // The default scheduler provider is put back in the graph before the support is torn down.
        support.fixture.graph.register(SchedulerProvider::class.java, SchedulerProvider.DefaultSchedulerProvider())
        support.stop()
    }

    @Test
    fun theTabListsBothBookmarksAndOpensOneOfThem() {
        // setup() creates, starts and resumes the host before the fragment is added.
        val host = Robolectric.buildActivity(BookmarksHost::class.java).setup().get()
        // commitNow attaches the fragment at once, so its list view can be found on the next line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, BookmarksFragment.newInstance()).commitNow()
        val list = host.findViewById<RecyclerView>(R.id.bookmarks_list_recycler_view)
        // Waits up to 10 seconds: idling runs the results posted to the main looper, and the sleep
        // gives the worker thread time to load.
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline && (list.adapter?.itemCount ?: 0) < 3) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // A RecyclerView creates its view holders only when it is laid out; without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)

        // Two teasers, in the order they were bookmarked, and the spacer after them.
        val adapter = list.adapter as TeaserAdapter
        assertEquals(3, adapter.itemCount)
        assertEquals(listOf("1004", "1001"), (0..1).map { (adapter.getItem(it) as AdItem.ArticleAdItem).articleUi.articleId })

        // Taps the first teaser, which holds 1004 because it was bookmarked first.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Runs the work the tap posted, so that the activity start has been recorded.
        shadowOf(Looper.getMainLooper()).idle()

        val opened = shadowOf(host).nextStartedActivity
        assertEquals(SingleArticleActivity::class.java.name, opened.component!!.className)
        // The article travels as a parcelable under the key "article_ui".
        assertEquals("1004", opened.getParcelableExtra<ArticleUi>("article_ui")!!.articleId)
    }

    @Test
    fun aRecreatedViewStillShowsARemoval() {
        val host = Robolectric.buildActivity(BookmarksHost::class.java).setup().get()
        val fragment = BookmarksFragment.newInstance()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The first view must show all three items before it is taken down.
        awaitItems(host.findViewById(R.id.bookmarks_list_recycler_view), 3)

        // Detaching destroys the fragment's view and attaching creates a new one, as when the tab
        // is left and shown again.
        host.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        host.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        // Looked up again because the recreated view has a new RecyclerView.
        val list = host.findViewById<RecyclerView>(R.id.bookmarks_list_recycler_view)
        awaitItems(list, 3)

        // Taps the bookmark icon on the first teaser, which holds 1004.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.vertical_teaser_bookmark_icon).performClick()
        // Three items drop to two: the remaining teaser and the spacer.
        awaitItems(list, 2)
        val adapter = list.adapter as TeaserAdapter
        assertEquals("1001", (adapter.getItem(0) as AdItem.ArticleAdItem).articleUi.articleId)
    }

    /** Runs the main looper until the list holds the count of items, then lays it out. */
    private fun awaitItems(list: RecyclerView, count: Int) {
        // Unlike the first test's loop, this one waits for an exact count and then asserts it, so
        // a timeout fails with the count it found.
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline && list.adapter?.itemCount != count) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(count, list.adapter?.itemCount)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
    }
}
