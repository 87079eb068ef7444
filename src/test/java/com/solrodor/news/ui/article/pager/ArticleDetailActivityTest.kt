/*
 * Drives ArticleDetailActivity under Robolectric on a tall 400 dp screen. Each test opens the
 * pager at a position of the top_stories topic, waits through the shared ArticleScreenFixture
 * until expected texts, views or fragments appear, then clicks or swipes and waits again. The
 * fixture is made fresh in setUp and stopped in tearDown. It also provides the app, server hit
 * counts and starters such as startComments, which must run before the activity opens. Each test
 * finishes by pausing, stopping and destroying its activity.
 */
package com.solrodor.news.ui.article.pager

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.comments.web.CommentsFragment
import app.sso.nickname.UsernameDialog
import app.taboola.ui.TaboolaContainer
import app.teaser.TeaserView
import com.jaltevio.corkbeo.R
import com.solrodor.news.ui.article.ArticleScreenFixture
import com.solrodor.news.ui.article.ArticleTestApp
import com.solrodor.news.ui.article.fragment.footer.ArticleFooterLayout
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

@RunWith(RobolectricTestRunner::class)
@Config(application = ArticleTestApp::class, qualifiers = "w400dp-h3000dp")
class ArticleDetailActivityTest {

    private lateinit var screens: ArticleScreenFixture

    @Before
    fun setUp() {
        screens = ArticleScreenFixture()
    }

    @After
    fun tearDown() {
        screens.stop()
    }

    @Test
    fun anArticleOpenedFromTheListShowsHeadlineAuthorAndParagraphsAndSwipesToTheNext() {
        // Position 0 of the topic's list is the article the pager opens on.
        val intent = ArticleDetailActivity.createIntent(screens.app, 0, "top_stories", "Top stories")
        val controller = Robolectric.buildActivity(ArticleDetailActivity::class.java, intent).setup()
        val activity = controller.get()
        val pager = activity.findViewById<ViewPager>(R.id.activity_article_detail_articles_ArticleViewPager)

        // Waits for the last paragraph, so the whole body is bound before the headline, the first
        // paragraph and the byline are checked.
        screens.waitFor("the first article's body") {
            ArticleScreenFixture.texts(pager).any { it.contains("Last paragraph of Bridge reopens after repairs") }
        }
        val texts = ArticleScreenFixture.texts(pager)
        assertTrue(texts.toString(), texts.contains("Bridge reopens after repairs"))
        assertTrue(texts.toString(), texts.any { it.contains("First paragraph of Bridge") })
        assertTrue(texts.toString(), texts.any { it.contains("Ada Lind") })

        // Setting currentItem stands for a swipe. The wait then looks for the next article's last
        // paragraph in the child at that index.
        pager.currentItem = 1
        screens.waitFor("the next article's body") {
            ArticleScreenFixture.texts(pager.getChildAt(pager.currentItem)).any { it.contains("Last paragraph of Council votes on the new budget") }
        }
        // The screen leaves the app's event bus when it closes, as it does in the app.
        controller.pause().stop().destroy()
    }

    private fun open(position: Int) = Robolectric.buildActivity(ArticleDetailActivity::class.java,
        ArticleDetailActivity.createIntent(screens.app, position, "top_stories", "Top stories")).setup()

    /** The first shown view of the type under the view. */
    private fun <T : View> find(type: Class<T>, view: View): T? = when {
        // Searches depth first and prunes hidden subtrees. It returns the first match or null, and
        // a hidden view of the type itself also gives null.
        !view.isShown -> null
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(type, view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    @Test
    fun theNextArticlesShowUnderAnArticleAndACardOpensItInThePager() {
        val controller = open(0)
        val pager = controller.get().findViewById<ViewPager>(R.id.activity_article_detail_articles_ArticleViewPager)

        // A lambda run again on every poll, because the footer and its teaser grid may not exist
        // yet.
        val cards = { find(ArticleFooterLayout::class.java, pager.getChildAt(0))?.binding?.teasers }
        screens.waitFor("the next articles") { cards()?.let { ArticleScreenFixture.texts(it).isNotEmpty() } == true }
        // Only shown cards count, since the grid can hold more card views than it fills.
        val shown = cards()!!.let { grid -> (0 until grid.childCount).map { grid.getChildAt(it) }.filter { it.isShown } }
        // Two shown cards, which are the articles at positions 1 and 2 after the opened one.
        assertEquals(2, shown.size)
        assertTrue(ArticleScreenFixture.texts(shown[0]).contains("Council votes on the new budget"))
        assertTrue(ArticleScreenFixture.texts(shown[1]).contains("Heavy snow expected this weekend"))
        (shown[1] as TeaserView).performClick()
        // The second card is the article at position 2, so the pager should move there.
        screens.waitFor("the pager at that article") { pager.currentItem == 2 }
        controller.pause().stop().destroy()
    }

    /** Opens the first article's comments from its comment count. */
    private fun openComments(activity: ArticleDetailActivity) {
        val pager = activity.findViewById<ViewPager>(R.id.activity_article_detail_articles_ArticleViewPager)
        // The fixture's comments service gives the first article a count shown as 12 comments.
        screens.waitFor("the comment count") { ArticleScreenFixture.texts(pager.getChildAt(0)).contains("12 comments") }
        pager.getChildAt(0).findViewById<View>(R.id.comments_count_button).performClick()
        // The fragment is found by its tag, which the later tests also use to see it close and
        // reopen.
        screens.waitFor("the comments") { activity.supportFragmentManager.findFragmentByTag("CommentsFragment") is CommentsFragment }
    }

    @Test
    fun anArticleWithCommentsShowsTheCommentsItemAndItsCountWhichOpenTheComments() {
        // Comments are started before the activity opens, so the first article already shows its
        // count.
        screens.startComments()
        val controller = open(0)
        val activity = controller.get()
        openComments(activity)
        // Back removes the comments fragment and returns to the article with its bottom toolbar.
        activity.onBackPressed()
        screens.waitFor("the article again") { activity.supportFragmentManager.findFragmentByTag("CommentsFragment") == null }
        val item = activity.findViewById<View>(R.id.article_detail_bottom_toolbar_comments)
        assertTrue(item.isShown)
        // The toolbar item is a second way into the same comments fragment.
        item.performClick()
        screens.waitFor("the comments from the toolbar") { activity.supportFragmentManager.findFragmentByTag("CommentsFragment") != null }
        controller.pause().stop().destroy()
    }

    @Test
    fun aSignedInReaderWithoutANicknameIsAskedForOneWhenTheCommentsAskForSignIn() {
        screens.startComments()
        // The reader is signed in before the screen opens; the test name has that reader without a
        // nickname.
        screens.support.signIn()
        val controller = open(0)
        val activity = controller.get()
        openComments(activity)

        val webView = activity.supportFragmentManager.findFragmentByTag("CommentsFragment")!!.requireView()
            .findViewById<WebView>(app.comments.R.id.vf_comments_webview)
        // Feeds the comments web view the URL it gets when the comments ask for sign-in. For an
        // already signed-in reader, the answer expected is the nickname dialog.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "internalnotification://required")
        screens.waitFor("the nickname dialog") { activity.supportFragmentManager.findFragmentByTag("UsernameDialogFragment") is UsernameDialog }
        controller.pause().stop().destroy()
    }

    @Test
    fun recommendationsShowUnderTheArticleSwipedToAndTheirVisibilityIsPinged() {
        (screens.app as ArticleTestApp).startRecommendations(screens.standInSettings())
        val controller = open(0)
        val pager = controller.get().findViewById<ViewPager>(R.id.activity_article_detail_articles_ArticleViewPager)
        // The next article's page is laid out, its recommendations row with it, before it is shown.
        screens.waitFor("the next article's body") { ArticleScreenFixture.texts(pager.getChildAt(1)).any { it.startsWith("Last paragraph") } }

        pager.currentItem = 1
        // Searched on the page at index 1, which the pager now shows.
        val grid = { find(TaboolaContainer::class.java, pager.getChildAt(1)) }
        screens.waitFor("its recommendations") { grid()?.let { ArticleScreenFixture.texts(it).isNotEmpty() } == true }
        // Each recommendation gives its title, then its source label, so four items make eight
        // texts.
        assertEquals(listOf("Council votes on the new budget", "Solrodor News", "Heavy snow expected this weekend", "Solrodor News",
            "Election date announced", "Solrodor News", "Ten walks by the river", "Partner"), ArticleScreenFixture.texts(grid()!!))
        // A small scroll of the page's list is what leads to the visibility report the server
        // counts.
        find(RecyclerView::class.java, pager.getChildAt(1))!!.smoothScrollBy(0, 50)
        // Waits for exactly one hit on the notify-visible path.
        screens.waitFor("the visibility ping") { screens.server.getHits("recommendations/solrodor/recommendations.notify-visible") == 1 }
        controller.pause().stop().destroy()
    }
}
