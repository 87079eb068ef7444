/*
 * Checks CommentCountView and CommentCountPresenter against a local ContentServer. The activity is
 * themed and set up, and ArticleAds receives a Context whose comments_api_url string resolves to
 * the server's base URL. The test binds an ArticleUi with id "1001" and comments enabled, then
 * polls the main looper until the count text reads "12 comments". A click on the button must then
 * produce exactly one OpenComments event for that view and article id on the clicks subject.
 */
package com.solrodor.news.ui.article.fragment.comments

import android.app.Application
import android.content.ContextWrapper
import android.content.res.Resources
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.article.ArticleAds
import app.feature.comments.data.CommentRepository
import com.jaltevio.comments.data.remote.CommentsApiModule
import com.jaltevio.model.ArticleUi
import com.jaltevio.shared.util.SchedulerProvider
import com.solrodor.library.ObjectGraph
import com.solrodor.news.R
import com.solrodor.news.articledetail.ArticleDetailComponent.ArticleMediaItem
import contentserver.ContentServer
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The comment count row under an article shows the count the comments service (the stand-in)
 * has for the article, and a tap asks for the comments screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CommentCountPresenterTest {

    private lateinit var server: ContentServer

    @Before
    fun setUp() {
        server = ContentServer.start(0)
    }

    @After
    fun tearDown() {
        // Stopping the server in tearDown also releases it when the test fails part-way.
        server.stop()
    }

    @Test
    fun rowShowsTheServicesCountAndATapOpensTheComments() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        val activity = controller.get()
        // The theme is set before setup() runs onCreate, so views created from this activity use
        // AppTheme.
        activity.setTheme(R.style.AppTheme)
        controller.setup()
        // The comments service setting points at this run's stand-in.
        val resources = object : Resources(activity.assets, activity.resources.displayMetrics, activity.resources.configuration) {
            override fun getString(id: Int): String =
                if (id == R.string.comments_api_url) server.baseUrl else activity.resources.getString(id)
        }
        val context = object : ContextWrapper(activity) {
            override fun getResources() = resources
        }
        // ArticleAds gets the wrapped context, so code resolving the comments URL through it
        // reaches the server.
        ArticleAds.init(ArticleAds.Config(context, false, SchedulerProvider.DefaultSchedulerProvider(), { "" }, {},
            Observable.never(), OkHttpClient()))
        val graph = ObjectGraph()
        graph.put(SchedulerProvider::class.java, SchedulerProvider.DefaultSchedulerProvider())
        graph.put(CommentRepository::class.java, CommentRepository.ArticleRepository(CommentsApiModule().createApi()))
        // The article id is 1001 and the URL carries a "?src=app" query; the asserted click event
        // carries "1001".
        val article = ArticleUi(
            contentId = "c1001", articleId = "1001", id = "1001", socialHeadline = null, largeImageUrl = null,
            smallImageUrl = null, lastModified = 0, published = 0, authors = emptyList(), heading = null,
            leadText = null, type = null, mediaType = "", title = null,
            url = server.baseUrl + "news/bridge-reopens-1001?src=app", ownerUrl = null, flagType = "",
            topicKey = "news", tags = emptyList(), commaTags = "", commentsEnabled = true,
            isBookmarked = false, isRead = false
        )

        val view = CommentCountView(activity)
        val presenter = CommentCountPresenter(view)
        // The view and presenter reference each other, so the presenter must be set before bind.
        view.setPresenter(presenter)
        val clicks = PublishSubject.create<ArticleMediaItem>()
        // The test observer subscribes before the subject is handed over; a PublishSubject does
        // not replay, so an earlier click would be lost.
        val opened = clicks.test()
        presenter.setClicksSubject(clicks)
        view.bind(article)
        val countText = view.findViewById<TextView>(R.id.comments_count_textView)
        // The text is checked before each idle, so the loop exits as soon as the count arrives,
        // after at most 250 rounds of 20 ms.
        for (i in 0 until 250) {
            if (countText.text == "12 comments") break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        view.findViewById<Button>(R.id.comments_count_button).performClick()

        // The count is asserted after the loop, so a timeout shows up here as a text mismatch.
        assertEquals("12 comments", countText.text.toString())
        assertEquals("View comments", view.findViewById<Button>(R.id.comments_count_button).text.toString())
        // assertValue requires exactly one emission, equal to OpenComments for this view and
        // "1001".
        opened.assertValue(ArticleMediaItem.OpenComments(view, "1001"))
    }
}
