/*
 * Checks the three video covers of article 1004. Each cover opens its own player, and the player
 * from BrightcoveVideoActivity builds its pre-roll ad request from the article. setUp narrows
 * top_stories to that one article and syncs it, so position 0 opens it. covers lists shown
 * CoverViews in tree order. tap clicks one and returns the intent it started, taking it out of the
 * shadow so the next tap sees only its own.
 */
package com.solrodor.news.ui.article.pager

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.jaltevio.corkbeo.R
import com.solrodor.news.ui.article.ArticleScreenFixture
import com.solrodor.news.ui.article.ArticleTestApp
import com.solrodor.news.ui.article.fragment.cover.CoverView
import com.solrodor.news.ui.video.brightcove.BrightcoveVideoActivity
import com.solrodor.news.ui.video.jwplayer.JwPlayerActivity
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
import java.net.URLEncoder

@RunWith(RobolectricTestRunner::class)
@Config(application = ArticleTestApp::class, qualifiers = "w400dp-h3000dp")
class ArticleVideoCoverTest {

    private lateinit var screens: ArticleScreenFixture

    @Before
    fun setUp() {
        screens = ArticleScreenFixture()
        screens.server.setTopicArticles("top_stories", "1004")
        screens.sync("top_stories")
    }

    @After
    fun tearDown() {
        screens.stop()
    }

    /**
     * Searches depth first over shown views, so each CoverView appears once, in layout order.
     */
    private fun covers(view: View): List<CoverView> = when {
        !view.isShown -> emptyList()
        view is CoverView -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { covers(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun tap(activity: ArticleDetailActivity, cover: CoverView): Intent {
        cover.performClick()
        var next: Intent? = null
        // The started intent is polled for, then kept, because reading it from the shadow removes
        // it.
        screens.waitFor("a player screen") { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    @Test
    fun tappingAVideoCoverOpensItsPlayerWithTheVideosId() {
        val intent = ArticleDetailActivity.createIntent(screens.app, 0, "top_stories", "Top stories")
        val controller = Robolectric.buildActivity(ArticleDetailActivity::class.java, intent).setup()
        val activity = controller.get()
        val pager = activity.findViewById<ViewPager>(R.id.activity_article_detail_articles_ArticleViewPager)
        // Waits for the last paragraph so every cover is laid out before the list is split into
        // three, which needs at least three covers.
        screens.waitFor("the article's body") {
            ArticleScreenFixture.texts(pager).any { it.contains("Last paragraph of Election date announced") }
        }
        // The body's covers in order: the JW Player, Brightcove and YouTube videos.
        val (jw, brightcove, youtube) = covers(pager)

        val jwPlayer = tap(activity, jw)
        assertEquals(JwPlayerActivity::class.java.name, jwPlayer.component!!.className)
        // The video id is checked as the value of any extra, so the key name is not fixed here.
        assertTrue(jwPlayer.extras!!.keySet().any { jwPlayer.extras!!.get(it) == "jw-1004" })

        val youtubePlayer = tap(activity, youtube)
        // The third cover hands off a plain VIEW intent with a watch URL instead of an app screen.
        assertEquals(Intent.ACTION_VIEW, youtubePlayer.action)
        assertEquals("https://www.youtube.com/watch?v=yt-1004", youtubePlayer.dataString)

        // Tapped last. Order does not matter, since each tap consumes only its own intent.
        val brightcovePlayer = tap(activity, brightcove)
        assertEquals(BrightcoveVideoActivity::class.java.name, brightcovePlayer.component!!.className)
        assertTrue(brightcovePlayer.extras!!.keySet().any { brightcovePlayer.extras!!.get(it) == "bc-1004" })
        controller.pause().stop().destroy()
    }

    @Test
    fun openingTheBrightcoveVideoAsksForItsPreRollWithAVastUrlBuiltFromTheArticle() {
        val intent = ArticleDetailActivity.createIntent(screens.app, 0, "top_stories", "Top stories")
        val controller = Robolectric.buildActivity(ArticleDetailActivity::class.java, intent).setup()
        val activity = controller.get()
        val pager = activity.findViewById<ViewPager>(R.id.activity_article_detail_articles_ArticleViewPager)
        screens.waitFor("the article's body") {
            ArticleScreenFixture.texts(pager).any { it.contains("Last paragraph of Election date announced") }
        }

        val (_, brightcove) = covers(pager)
        // The player activity is built from the intent the second cover started.
        val player = Robolectric.buildActivity(BrightcoveVideoActivity::class.java, tap(activity, brightcove)).setup().get()

        // The article URL the player should send, built from the fixture server's base and the
        // article path with its source parameter, then form-encoded in UTF-8.
        val articleUrl = URLEncoder.encode(screens.server.baseUrl + "news/election-date-1004?src=app", "UTF-8")
        // Exactly one pre-roll URL is expected.
        val vast = player.preRollUrls.single()
        assertTrue(vast, vast.startsWith("https://pubads.g.doubleclick.net/gampad/ads?"))
        assertTrue(vast, vast.contains("&videoId=bc-1004&"))
        // The encoded article URL fills both the url and description_url parameters.
        assertTrue(vast, vast.contains("&url=$articleUrl&description_url=$articleUrl&"))
        controller.pause().stop().destroy()
    }
}
