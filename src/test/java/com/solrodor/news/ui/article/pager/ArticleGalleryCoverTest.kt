/*
 * Checks that a gallery cover in an article body opens PhotoGalleryActivity, and that the gallery
 * lists that article's photos with their captions. The test opens position 2 of top_stories and
 * finds cover rows by their ActionHolder view holder. It clicks the only one, catches the started
 * intent through the activity's shadow, and builds the gallery screen from that intent.
 */
package com.solrodor.news.ui.article.pager

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.jaltevio.corkbeo.R
import com.solrodor.news.ui.article.ArticleScreenFixture
import com.solrodor.news.ui.article.ArticleTestApp
import com.solrodor.news.ui.article.fragment.content.holder.ActionHolder
import com.solrodor.news.ui.gallery.list.PhotoGalleryActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = ArticleTestApp::class, qualifiers = "w400dp-h3000dp")
class ArticleGalleryCoverTest {

    private lateinit var screens: ArticleScreenFixture

    @Before
    fun setUp() {
        screens = ArticleScreenFixture()
    }

    @After
    fun tearDown() {
        screens.stop()
    }

    /** The gallery covers' views in the shown article bodies. */
    private fun galleryCovers(view: View): List<View> = when {
        // Hidden subtrees are skipped, so pages the pager keeps off screen add nothing.
        !view.isShown -> emptyList()
        // Inside a RecyclerView only the direct rows held by an ActionHolder count, and their
        // children are not searched.
        view is RecyclerView -> (0 until view.childCount).map { view.getChildAt(it) }.filter { view.getChildViewHolder(it) is ActionHolder }
        view is ViewGroup -> (0 until view.childCount).flatMap { galleryCovers(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theGalleryCoverInAnArticleOpensTheGalleryWithItsPhotos() {
        val intent = ArticleDetailActivity.createIntent(screens.app, 2, "top_stories", "Top stories")
        val controller = Robolectric.buildActivity(ArticleDetailActivity::class.java, intent).setup()
        val activity = controller.get()
        val pager = activity.findViewById<ViewPager>(R.id.activity_article_detail_articles_ArticleViewPager)
        screens.waitFor("the gallery cover") { galleryCovers(pager).isNotEmpty() }

        // single fails unless exactly one shown cover exists, so the article at position 2 must
        // have one gallery.
        galleryCovers(pager).single().performClick()
        var next: Intent? = null
        // Reading nextStartedActivity removes the intent from the shadow, so it is kept in next
        // the first time it appears.
        screens.waitFor("the gallery screen") { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        assertEquals(PhotoGalleryActivity::class.java.name, next!!.component!!.className)

        val gallery = Robolectric.buildActivity(PhotoGalleryActivity::class.java, next).setup().get()
        val list = gallery.findViewById<RecyclerView>(R.id.photo_gallery_list)
        screens.waitFor("the gallery's photos") { list.adapter?.itemCount == 2 }
        // The list is sized by hand to 1080 by 4000 px so the second row is laid out and
        // findViewHolderForAdapterPosition can return it.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        // Row 1 is the second photo, and its caption is expected to read Second.
        assertEquals("Second", list.findViewHolderForAdapterPosition(1)!!.itemView
            .findViewById<TextView>(R.id.image_description_TextView).text.toString())
        controller.pause().stop().destroy()
    }
}
