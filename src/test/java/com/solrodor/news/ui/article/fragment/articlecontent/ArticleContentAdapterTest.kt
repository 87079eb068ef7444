/*
 * Renders article bodies through ArticleContentAdapter inside ArticleBodyHost under Robolectric
 * with native graphics. setUp builds a ContentSyncFixture, starts the host activity and puts text
 * sizes, a time formatter, a placeholder provider and an empty recommendations repository into the
 * fixture's graph. It also initialises ads and teaser settings. Each test builds an ArticleUi and
 * rows, binds them through adapterFor and updateContent, then polls renderedTexts until a chosen
 * text appears. It asserts on the collected strings or on the embedded web views found by type.
 * adapterFor builds the detail component, privacy module and advert factory the adapter needs from
 * that same graph.
 */
package com.solrodor.news.ui.article.fragment.articlecontent

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.jaltevio.corkbeo.R
import com.solrodor.news.ui.article.fragment.InstagramWebView
import com.solrodor.news.ui.article.fragment.LiveEventView
import app.ads.core.AdsModule
import app.ads.teads.AdThrottle
import app.ads.teads.TeadsAdListener
import app.teaser.TeaserSettings
import android.graphics.drawable.ColorDrawable
import com.jaltevio.database.model.ContentDb
import com.jaltevio.model.ArticleUi
import com.jaltevio.model.Author
import com.jaltevio.model.Content
import com.jaltevio.model.Tag
import com.jaltevio.notifications.AirshipService
import com.jaltevio.taboola.data.TaboolaRecommendation
import com.jaltevio.taboola.data.TaboolaRecommendationRepository
import com.solrodor.library.ContentSyncFixture
import com.solrodor.library.FlavorConfig
import com.solrodor.news.ArticleTestSupport
import com.solrodor.news.ScaledTextSizeProvider
import com.solrodor.news.articledetail.ArticleDetailComponent
import com.solrodor.news.privacy.PrivacyModule
import com.solrodor.news.ui.article.fragment.advert.TeadsAdvertFactory
import com.solrodor.news.utils.PlaceholderProvider
import com.solrodor.news.utils.ViewWidthProvider.ViewWidthCache
import com.solrodor.news.utils.timeformat.DefaultTimeFormatter
import com.solrodor.news.utils.timeformat.RelativeTimeFormatter
import com.solrodor.news.utils.timeformat.TimeFormatter
import io.reactivex.Completable
import io.reactivex.Single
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** An article body laid out as the article screen shows it, from the rows the content sync stores. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ArticleContentAdapterTest {

    private lateinit var fixture: ContentSyncFixture
    private lateinit var host: ArticleBodyHost

    @Before
    fun setUp() {
        // A new fixture per test, so graph entries and stored data do not carry over between
        // tests.
        fixture = ContentSyncFixture()
        val graph = fixture.graph
        host = Robolectric.buildActivity(ArticleBodyHost::class.java).setup().get()
        // Text sizes come from the host activity, so they follow the activity's theme and metrics.
        graph.put(ScaledTextSizeProvider::class.java, ArticleTestSupport.textSizes(host))
        graph.put(TimeFormatter::class.java, DefaultTimeFormatter(RelativeTimeFormatter(host), "HH:mm, d MMM yyyy"))
        graph.put(PlaceholderProvider::class.java, PlaceholderProvider.ViewWidthPlaceholderProvider(ViewWidthCache()))
        // Recommendations always come back empty and every notification completes at once.
        graph.put(TaboolaRecommendationRepository::class.java, object : TaboolaRecommendationRepository {
            override fun getRecommendations(shareUrl: String) = Single.just(emptyList<TaboolaRecommendation>())
            override fun loadRecommendations(shareUrl: String) = Completable.complete()
            override fun notifyVisibility(shareUrl: String) = Completable.complete()
        })
        AdsModule.init(AdsModule.Config(0, false, false))
        // The teaser flag is off here, unlike ArticleScreenFixture, which reads it from
        // RemoteConfig.
        TeaserSettings.install(TeaserSettings.Config({ false }, ColorDrawable(), false))
    }

    @After
    fun tearDown() = fixture.stop()

    /**
     * Uses contentId "7" and topic "news", the same values the rows below carry, with a fixed
     * published time that the first test formats.
     */
    private fun article(id: String, title: String, authors: List<Author> = emptyList()) = ArticleUi(
        contentId = "7", articleId = id, id = id, socialHeadline = null, largeImageUrl = null, smallImageUrl = null,
        lastModified = 0, published = 1_700_000_000_000, authors = authors, heading = title, leadText = "What happened today",
        type = "news", mediaType = "article", title = title, url = "https://www.news.solrodor.example/news/a-$id",
        ownerUrl = "https://www.news.solrodor.example/news/a-$id", flagType = "", topicKey = "news",
        tags = listOf(Tag("t1", "Weather")), commaTags = "Weather", commentsEnabled = false, isBookmarked = false, isRead = false
    )

    /**
     * Each row's id is 100 plus its position, keeping ids distinct within an article; embed rows
     * below set their own ids.
     */
    private fun row(position: Int, type: String, text: String? = null, title: String? = null, image: String? = null) =
        Content(ContentDb("news", "42", "7", position, type, text = text, title = title, largeImageUrl = image, id = 100L + position))

    @Test
    fun leadParagraphsImageFactboxAndNextArticlesShow() {
        val ann = Author("a1", "Ann Reader", null, "Weather correspondent", null, false)
        val current = article("42", "City floods after storm", listOf(ann))
        // The current article is in the list along with two others, and the test expects only the
        // other two titles to show as next articles.
        host.relatedController.setArticles(listOf(current, article("43", "Trains back on time"), article("44", "Schools reopen")))
        adapterFor(current).updateContent(listOf(
            row(-1, "image", image = "https://img.example/lead.jpg"),
            row(1, "text", "<p>Rain fell all night, <a href=\"https://www.news.solrodor.example/news/rain-43\">as forecast</a>.</p>"),
            row(2, "image", title = "The high street under water", image = "https://img.example/street.jpg"),
            row(3, "text", "<p>The council opened two shelters.</p>"),
            row(4, "factbox", "<p>Call 0800 000 000 for help.</p>", title = "Need help?")
        ))
        // Re-lays out until the author's name appears, up to 100 rounds, so content that binds
        // after background work has arrived before the assertions.
        val texts = renderedTexts { texts -> texts.any { it.contains("Ann Reader") } }

        assertTrue(texts.toString(), texts.contains("City floods after storm"))
        assertTrue(texts.toString(), texts.any { it.contains("Ann Reader") })
        // The expected date string comes from the same TimeFormatter the adapter reads from the
        // graph, so the check does not depend on the pattern.
        assertTrue(texts.toString(), texts.contains(fixture.graph.get(TimeFormatter::class.java).formatAbsolute(current.published)))
        // The paragraph's HTML shows as plain text, with the tags removed and the link's text
        // kept.
        assertTrue(texts.toString(), texts.contains("Rain fell all night, as forecast."))
        assertTrue(texts.toString(), texts.contains("The high street under water"))
        assertTrue(texts.toString(), texts.contains("The council opened two shelters."))
        assertTrue(texts.toString(), texts.contains("Need help?"))
        assertTrue(texts.toString(), texts.contains("Trains back on time"))
        assertTrue(texts.toString(), texts.contains("Schools reopen"))
    }

    @Test
    fun tweetInstagramAndLiveEventEmbedsShow() {
        // One row of each embed type, each built directly from ContentDb with its own id field.
        adapterFor(article("42", "Storm live")).updateContent(listOf(
            row(-1, "image", image = "https://img.example/lead.jpg"),
            Content(ContentDb("news", "42", "7", 1, "tweet", tweetId = "1234567890", id = 201)),
            Content(ContentDb("news", "42", "7", 2, "instagram", instagramId = "CxYz",
                html = "<blockquote class=\"instagram-media\">Flooded street</blockquote>", id = 202)),
            Content(ContentDb("news", "42", "7", 3, "liveEventEntries", url = "https://live.example/storm", id = 203))
        ))
        val tweet = host.getString(R.string.error_tweet_not_available)
        // Polls until the tweet row shows the "tweet not available" text, the text this test
        // expects the tweet row to display.
        val texts = renderedTexts { it.contains(tweet) }

        assertTrue(texts.toString(), texts.contains(host.getString(R.string.error_tweet_not_available)))
        // The !! fails the test with an exception if no InstagramWebView was laid out.
        val instagram = find(host.list, InstagramWebView::class.java)!!
        assertTrue(shadowOf(instagram).lastLoadDataWithBaseURL.data.contains("Flooded street"))
        // LiveEventView wraps a WebView, and that WebView's last loaded URL must be the row's url.
        val liveEvent = find(find(host.list, LiveEventView::class.java)!!, WebView::class.java)!!
        assertEquals("https://live.example/storm", shadowOf(liveEvent).lastLoadedUrl)
    }

    private fun adapterFor(current: ArticleUi): ArticleContentAdapter {
        val component = ArticleDetailComponent.createComponent(fixture.graph)
        // The Airship service runs on the trampoline scheduler, so its work executes on the
        // calling thread.
        val privacy = PrivacyModule(host, AirshipService.AirshipServiceImpl(Schedulers.trampoline()))
        val teads = TeadsAdvertFactory(AdThrottle(), privacy, object : TeadsAdListener {
            override fun onAdLoaded() = Unit
            override fun onAdFailedToLoad(errorCode: Int) = Unit
            override fun onAdClicked() = Unit
            override fun onAdFinished() = Unit
            override fun onError(error: String) = Unit
        })
        // A fresh PublishSubject and ContentCache per adapter, so no click stream or cached
        // content is shared between tests.
        val scope = ArticleDetailComponent.Fragment(PublishSubject.create(), teads, ContentCache())
        // The screen's flags: the footer on, no Taboola row, no in-read advert.
        val adapter = ArticleContentAdapter(host, fixture.graph.get(FlavorConfig::class.java), current, component, scope,
            true, false, false)
        // Attaching the adapter here means the caller's later updateContent is shown by the host's
        // list.
        host.list.adapter = adapter
        return adapter
    }

    /**
     * Depth-first search in child order that returns the first match, including the starting view
     * itself, or null.
     */
    private fun <T : View> find(view: View, type: Class<T>): T? {
        if (type.isInstance(view)) return type.cast(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type)?.let { return it }
        return null
    }

    /** Lays the list out tall enough for every row and collects the visible texts, once they pass until. */
    private fun renderedTexts(until: (List<String>) -> Boolean): List<String> {
        var texts = emptyList<String>()
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            host.list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
            host.list.layout(0, 0, 1080, 20000)
            texts = mutableListOf<String>().also { collect(host.list, it) }
            if (until(texts)) break
            Thread.sleep(20)
        }
        return texts
    }

    /**
     * A view that is not VISIBLE is skipped along with its whole subtree. TextViews with empty
     * text are left out, and attachment to a window is not checked.
     */
    private fun collect(view: View, into: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) into += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), into)
    }
}
