/*
 * Runs the database health screen on TestMirrorApp with a ContentSyncFixture and polls the
 * screen's row adapter until the expected rows arrive. The test checks the initial rows, clicks
 * clean and waits for "Last success" to move off "Never", then clicks share and checks that a
 * chooser wrapping a send intent is started. tearDown stops the fixture and unregisters analytics.
 */
package com.solrodor.news.ui.dev_options.dbhealth

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jaltevio.corkbeo.R
import com.solrodor.library.ContentSyncFixture
import com.solrodor.library.ObjectGraph
import com.solrodor.news.TestMirrorApp
import com.solrodor.news.analytics.AppComponent
import com.solrodor.news.analytics.TestAnalytics
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestMirrorApp::class)
class DbHealthActivityTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var fixture: ContentSyncFixture

    @Before
    fun setUp() {
        fixture = ContentSyncFixture()
        TestAnalytics.registered(app)
    }

    @After
    fun tearDown() {
        fixture.stop()
        ObjectGraph().unregister(AppComponent::class.java)
    }

    /** The rows on screen once the loads started on the io scheduler have been delivered. */
    private fun rowsAfter(activity: DbHealthActivity, done: (List<DbHealthViewModel.Row>) -> Boolean): List<DbHealthViewModel.Row> {
        // Reads the rows straight from the adapter, so the checks see exactly what the screen
        // binds.
        val adapter = activity.findViewById<RecyclerView>(R.id.activity_db_health_recycler_view).adapter as DbHealthActivity.HealthRowAdapter
        // There are at most 100 rounds of idling and then sleeping 50 ms, about five seconds in
        // all. After that the helper returns whatever rows exist, so the assertion reports the
        // failure instead of the test hanging.
        repeat(100) {
            // Idling delivers the results that the background loads have posted to the main
            // looper.
            shadowOf(Looper.getMainLooper()).idle()
            if (done(adapter.rows)) return adapter.rows
            Thread.sleep(50)
        }
        return adapter.rows
    }

    /**
     * single throws unless exactly one row has the title, so a missing or duplicated row fails the
     * test.
     */
    private fun List<DbHealthViewModel.Row>.valueOf(title: String) = single { it.title == title }.value

    @Test
    fun theScreenListsTheCountsCleansTheDatabaseAndMailsTheReport() {
        val activity = Robolectric.buildActivity(DbHealthActivity::class.java).setup().get()
        val first = rowsAfter(activity) { it.isNotEmpty() }
        assertEquals("Never", first.valueOf("Last success"))
        assertEquals("0", first.valueOf("bookmarks"))

        activity.findViewById<View>(R.id.activity_db_health_clean_db).performClick()
        // Non-empty alone is not enough here, because the rows from before the clean are still
        // present; the wait lasts until "Last success" changes.
        val cleaned = rowsAfter(activity) { it.isNotEmpty() && it.valueOf("Last success") != "Never" }
        assertNotEquals("Never", cleaned.valueOf("Last success"))

        activity.findViewById<View>(R.id.activity_db_health_share).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(Intent.ACTION_SEND, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
    }
}
