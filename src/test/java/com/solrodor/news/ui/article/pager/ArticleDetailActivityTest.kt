package com.solrodor.news.ui.article.pager

import androidx.viewpager.widget.ViewPager
import com.jaltevio.corkbeo.R
import com.solrodor.news.ui.article.ArticleScreenFixture
import com.solrodor.news.ui.article.ArticleTestApp
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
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
        val intent = ArticleDetailActivity.createIntent(screens.app, 0, "top_stories", "Top stories")
        val controller = Robolectric.buildActivity(ArticleDetailActivity::class.java, intent).setup()
        val activity = controller.get()
        val pager = activity.findViewById<ViewPager>(R.id.activity_article_detail_articles_ArticleViewPager)

        screens.waitFor("the first article's body") {
            ArticleScreenFixture.texts(pager).any { it.contains("Last paragraph of Bridge reopens after repairs") }
        }
        val texts = ArticleScreenFixture.texts(pager)
        assertTrue(texts.toString(), texts.contains("Bridge reopens after repairs"))
        assertTrue(texts.toString(), texts.any { it.contains("First paragraph of Bridge") })
        assertTrue(texts.toString(), texts.any { it.contains("Ada Lind") })

        pager.currentItem = 1
        screens.waitFor("the next article's body") {
            ArticleScreenFixture.texts(pager.getChildAt(pager.currentItem)).any { it.contains("Last paragraph of Council votes on the new budget") }
        }
        // The screen leaves the app's event bus when it closes, as it does in the app.
        controller.pause().stop().destroy()
    }
}
