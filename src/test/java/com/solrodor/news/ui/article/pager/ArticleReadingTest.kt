/*
 * Opens articles of top_stories by position and checks how their bodies render: a caption under a
 * body image, the overflow layout for a portrait image, paragraph text size on a dense screen, and
 * links that open in a custom tab. page finds the pager child holding a given title, because the
 * pager also keeps neighbouring pages. shown and text search only visible views.
 */
package com.solrodor.news.ui.article.pager

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.SystemClock
import android.text.Spanned
import android.text.style.URLSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsService
import androidx.viewpager.widget.ViewPager
import com.jaltevio.corkbeo.R
import com.solrodor.news.ui.article.ArticleScreenFixture
import com.solrodor.news.ui.article.ArticleTestApp
import com.solrodor.news.ui.article.fragment.cover.CoverView
import com.solrodor.news.ui.article.fragment.paragraph.OverFlowingContentView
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

/** Reading an article of the content server stand-in, opened from the topic as the app opens it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ArticleTestApp::class, qualifiers = "w400dp-h3000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ArticleReadingTest {

    private lateinit var screens: ArticleScreenFixture
    /**
     * Title of the article at position 0, used to pick its page.
     */
    private val bridge = "Bridge reopens after repairs"

    @Before
    fun setUp() {
        screens = ArticleScreenFixture()
    }

    @After
    fun tearDown() {
        screens.stop()
    }

    private fun open(index: Int): ArticleDetailActivity {
        val intent = ArticleDetailActivity.createIntent(screens.app, index, "top_stories", "Top stories")
        return Robolectric.buildActivity(ArticleDetailActivity::class.java, intent).setup().get()
    }

    /** The pager's page of the article with the title (the pager keeps its neighbours too). */
    private fun page(activity: ArticleDetailActivity, title: String): View {
        val pager = activity.findViewById<ViewPager>(R.id.activity_article_detail_articles_ArticleViewPager)
        // Falls back to a new unattached View, which is not shown. Lookups on it find nothing, so
        // waits keep polling instead of failing on null.
        return (0 until pager.childCount).map { pager.getChildAt(it) }.firstOrNull { ArticleScreenFixture.texts(it).contains(title) } ?: View(activity)
    }

    /**
     * Searches depth first, skips hidden subtrees, and collects every shown view of the type in
     * tree order.
     */
    private fun <T : View> shown(view: View, type: Class<T>): List<T> = when {
        !view.isShown -> emptyList()
        type.isInstance(view) -> listOf(type.cast(view))
        view is ViewGroup -> (0 until view.childCount).flatMap { shown(view.getChildAt(it), type) }
        else -> emptyList()
    }

    /**
     * First shown TextView whose text contains the part, or null.
     */
    private fun text(view: View, part: String) = shown(view, TextView::class.java).firstOrNull { it.text.contains(part) }

    @Test
    fun aBodyImageShowsItsCaptionUnderIt() {
        val activity = open(0)
        // page is looked up on every poll, because the article's page may not be among the pager's
        // children yet.
        screens.waitFor("the body image") { shown(page(activity, bridge), CoverView::class.java).isNotEmpty() }

        // single requires exactly one shown cover on the first article's page.
        val cover = shown(page(activity, bridge), CoverView::class.java).single()
        assertTrue(ArticleScreenFixture.texts(cover).toString(), ArticleScreenFixture.texts(cover).contains("In the body"))
    }

    @Test
    fun aPortraitImageTakesTheOverflowLayoutWithTheTextBesideIt() {
        val activity = open(1)
        // A lambda, so each call searches the pager's current children.
        val page = { page(activity, "Council votes on the new budget") }
        screens.waitFor("the overflow layout") { shown(page(), OverFlowingContentView::class.java).isNotEmpty() }

        val texts = ArticleScreenFixture.texts(shown(page(), OverFlowingContentView::class.java).single())
        assertTrue(texts.toString(), texts.contains("In the body"))
        assertTrue(texts.toString(), texts.any { it.startsWith("Beside the picture") })
    }

    @Test
    @Config(qualifiers = "w400dp-h3000dp-xxhdpi")
    fun paragraphTextHasItsSpSizeOnADenseScreen() {
        val activity = open(0)
        screens.waitFor("the last paragraph") { text(page(activity, bridge), "Last paragraph of Bridge") != null }

        val paragraph = text(page(activity, bridge), "Last paragraph of Bridge")!!
        // 16sp: 48 px at 480 dpi, as 16 px at 160 dpi.
        assertEquals(activity.resources.getDimension(R.dimen.textSizeParagraph), paragraph.textSize, 0.01f)
    }

    @Test
    fun anOutsideLinkAndAnEmbedsOpenButtonOpenInACustomTab() {
        val activity = open(0)
        screens.waitFor("the paragraph's link") { text(page(activity, bridge), "The engineers' report") != null }
        // Set up after the page has loaded and before the tap, so when the link is opened a
        // browser offering custom tabs is installed.
        offerCustomTabs("org.example.browser")

        tapLink(text(page(activity, bridge), "The engineers' report")!!)
        // The custom tab intent names the browser package, carries the link as its data and has
        // the close-button extra.
        val tab = shadowOf(activity).nextStartedActivity
        assertEquals("org.example.browser", tab.`package`)
        assertEquals("https://engineers.example.org/bridge-report", tab.dataString)
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_CLOSE_BUTTON_ICON))

        // The embed's open button starts a view of the fixture server's embed page for article
        // 1001.
        page(activity, bridge).findViewById<View>(R.id.web_embedded_button).performClick()
        assertEquals(screens.server.baseUrl + "embed/1001", shadowOf(activity).nextStartedActivity.dataString)
    }

    /** A browser that opens web links and offers custom tabs, as on a phone. */
    private fun offerCustomTabs(browser: String) {
        // Registers, in the shadow package manager, an activity that takes http VIEW intents and a
        // service answering the custom tabs connection action, both in the given package.
        val packages = shadowOf(screens.app.packageManager)
        val pages = ComponentName(browser, "$browser.Browser")
        packages.addActivityIfNotPresent(pages)
        packages.addIntentFilterForActivity(pages, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("http")
        })
        val tabs = ComponentName(browser, "$browser.Tabs")
        packages.addServiceIfNotPresent(tabs)
        packages.addIntentFilterForService(tabs, IntentFilter(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION))
    }

    /**
     * Taps like the paragraph link test does, except that single requires the paragraph to hold
     * exactly one link.
     */
    private fun tapLink(paragraph: TextView) {
        val text = paragraph.text as Spanned
        val link = text.getSpans(0, text.length, URLSpan::class.java).single()
        val middle = (text.getSpanStart(link) + text.getSpanEnd(link)) / 2
        val layout = paragraph.layout
        val line = layout.getLineForOffset(middle)
        val x = layout.getPrimaryHorizontal(middle) + paragraph.totalPaddingLeft
        val y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + paragraph.totalPaddingTop
        val now = SystemClock.uptimeMillis()
        paragraph.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        paragraph.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
    }
}
