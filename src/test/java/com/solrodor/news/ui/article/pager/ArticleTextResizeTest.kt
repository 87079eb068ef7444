/*
 * Checks the article toolbar's text resize action. The test waits for the first article's last
 * paragraph and notes its text size. It then opens the dialog, raises the slider two steps,
 * confirms, and waits until the paragraph is drawn larger by exactly that amount.
 */
package com.solrodor.news.ui.article.pager

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import com.jaltevio.corkbeo.R
import com.solrodor.news.ui.article.ArticleScreenFixture
import com.solrodor.news.ui.article.ArticleTestApp
import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = ArticleTestApp::class, qualifiers = "w400dp-h3000dp")
class ArticleTextResizeTest {

    private lateinit var screens: ArticleScreenFixture

    @Before
    fun setUp() {
        screens = ArticleScreenFixture()
    }

    @After
    fun tearDown() {
        screens.stop()
    }

    private fun paragraph(view: View): TextView? = when {
        // Matches on both text and shown state, so a copy of the paragraph in a hidden page is not
        // picked.
        view is TextView && view.isShown && view.text.contains("Last paragraph of Bridge reopens") -> view
        // Recurses into every group and returns the first match or null.
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { paragraph(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    @Test
    fun confirmingALargerSizeInTheToolbarsDialogRedrawsTheBodyAtThatSize() {
        val intent = ArticleDetailActivity.createIntent(screens.app, 0, "top_stories", "Top stories")
        val controller = Robolectric.buildActivity(ArticleDetailActivity::class.java, intent).setup()
        val activity = controller.get()
        val pager = activity.findViewById<ViewPager>(R.id.activity_article_detail_articles_ArticleViewPager)
        screens.waitFor("the article's body") { paragraph(pager) != null }
        val before = paragraph(pager)!!.textSize

        activity.findViewById<View>(R.id.article_detail_bottom_toolbar_text_resize).performClick()
        screens.waitFor("the text size dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The latest dialog is the resize dialog, cast to AlertDialog to reach its positive
        // button.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val slider = dialog.findViewById<DiscreteSeekBar>(R.id.text_size_seekbar)!!
        // Two steps up from wherever the slider starts.
        slider.progress = slider.progress + 2
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // scaledDensity converts sp to px. At a scale of 1, a 16 px body should become 18 px.
        val density = activity.resources.displayMetrics.scaledDensity
        screens.waitFor("the body at the new size") { paragraph(pager)?.textSize?.let { it > before } == true }
        // Each slider step is expected to add one sp, so the total is twice scaledDensity, within
        // 0.01 px.
        assertEquals(before + 2 * density, paragraph(pager)!!.textSize, 0.01f)
        controller.pause().stop().destroy()
    }
}
