/*
 * Checks that an article with an Instagram item shows the embed service's answer in an
 * InstagramWebView and is still in the stored topic list afterwards. setUp points top_stories at
 * the single article 1005 and syncs it before any screen opens, so position 0 is that article.
 */
package com.solrodor.news.ui.article.pager

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.jaltevio.corkbeo.R
import com.jaltevio.database.TacoArticlesDataStore
import com.solrodor.news.ui.article.ArticleScreenFixture
import com.solrodor.news.ui.article.ArticleTestApp
import com.solrodor.news.ui.article.fragment.InstagramWebView
import org.junit.After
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
class ArticleInstagramEmbedTest {

    private lateinit var screens: ArticleScreenFixture

    @Before
    fun setUp() {
        screens = ArticleScreenFixture()
        screens.server.setTopicArticles("top_stories", "1005")
        screens.sync("top_stories")
    }

    @After
    fun tearDown() {
        screens.stop()
    }

    /**
     * Walks every view, shown or not, and collects each InstagramWebView found.
     */
    private fun embeds(view: View): List<InstagramWebView> = when (view) {
        is InstagramWebView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { embeds(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun anArticleWithAnInstagramItemStaysListedAndShowsTheEmbedServicesAnswer() {
        val intent = ArticleDetailActivity.createIntent(screens.app, 0, "top_stories", "Top stories")
        val controller = Robolectric.buildActivity(ArticleDetailActivity::class.java, intent).setup()
        val pager = controller.get().findViewById<ViewPager>(R.id.activity_article_detail_articles_ArticleViewPager)
        val post = "https://www.instagram.com/p/cup1005/"
        screens.waitFor("the Instagram embed") {
            // The shadow keeps the last HTML passed to loadDataWithBaseURL, and the expected
            // anchor links the post to itself.
            embeds(pager).any { shadowOf(it).lastLoadDataWithBaseURL?.data?.contains("<a href=\"$post\">$post</a>") == true }
        }
        // Reads the topic back from the data store with a blocking call, to check the article was
        // not dropped once it had been shown.
        val listed = screens.graph.get(TacoArticlesDataStore::class.java).load("top_stories").blockingGet()
        assertTrue(listed.any { it.articleId == "1005" })
        controller.pause().stop().destroy()
    }
}
