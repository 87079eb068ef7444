/*
 * Drives the developer options screen under Robolectric. setUp registers analytics, a scheduler
 * provider and a network tracker in the object graph, and tearDown removes them so each test
 * starts clean. The add helper fills in and confirms the add dialog for one history entry. The
 * list helper lays out the history RecyclerView so that its rows have view holders. The single
 * test checks four things: which entries survive into a fresh launch of the screen, where tapping
 * each entry leads, that a removal persists, and which screens the two navigation buttons open.
 */
package com.solrodor.news.ui.dev_options

import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import android.net.Uri
import android.os.Looper
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.jaltevio.corkbeo.R
import com.jaltevio.shared.util.SchedulerProvider
import com.solrodor.library.ObjectGraph
import com.solrodor.library.data.network.tracker.NetworkTracker
import com.solrodor.news.analytics.AppComponent
import com.solrodor.news.analytics.TestAnalytics
import com.solrodor.news.ui.dev_options.dbhealth.DbHealthActivity
import com.solrodor.news.ui.link_dispatcher.LinkDispatcherActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeveloperOptionsActivityTest {

    /**
     * A plain Application is configured, so the object graph holds only what setUp puts there.
     */
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestAnalytics.registered(app)
        // A new ObjectGraph instance is created for each call, yet tearDown reaches the same
        // entries through other instances, so the registrations live in state that all instances
        // share.
        ObjectGraph().put(SchedulerProvider::class.java, SchedulerProvider.DefaultSchedulerProvider())
        ObjectGraph().put(NetworkTracker::class.java, NetworkTracker.create(app))
    }

    @After
    fun tearDown() {
        // Removing every entry keeps these registrations from leaking into later tests in the same
        // process.
        ObjectGraph().unregister(AppComponent::class.java)
        ObjectGraph().unregister(SchedulerProvider::class.java)
        ObjectGraph().unregister(NetworkTracker::class.java)
    }

    /**
     * setup() runs the activity through create, start and resume. Each call builds a new instance,
     * so a second open shows only what the first one stored.
     */
    private fun open(): DeveloperOptionsActivity =
            Robolectric.buildActivity(DeveloperOptionsActivity::class.java).setup().get()

    private fun add(activity: DeveloperOptionsActivity, title: String, url: String) {
        activity.findViewById<android.view.View>(R.id.activity_developer_add_FloatingActionButton).performClick()
        // The cast requires the add dialog to be a framework AlertDialog, since
        // getLatestAlertDialog returns the dialog most recently shown.
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.title_search_EditText).setText(title)
        dialog.findViewById<EditText>(R.id.url_search_EditText).setText(url)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the work posted by the positive button before the next entry is added or the list
        // is read.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun list(activity: DeveloperOptionsActivity): RecyclerView =
            activity.findViewById<RecyclerView>(R.id.activity_developer_history_RecyclerView).apply {
                // measure(0, 0) is an UNSPECIFIED spec. The explicit 1080 by 1920 layout is what
                // makes the RecyclerView bind rows; without it, findViewHolderForAdapterPosition
                // returns null.
                measure(0, 0)
                layout(0, 0, 1080, 1920)
            }

    @Test
    fun testUrlsAreKeptOpenedThroughTheLinkDispatcherAndRemoved() {
        val first = open()
        add(first, "An article", "12345")
        add(first, "A page", "https://www.news.solrodor.example/news/a-story")
        // This value is neither an article id nor a URL, so three adds leave two entries, as
        // checked below.
        add(first, "Not a link", "no link here")

        // A second launch proves the two kept entries were stored, not just held by the first
        // activity.
        val activity = open()
        val items = list(activity)
        assertEquals(2, items.adapter!!.itemCount)

        items.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // nextStartedActivity removes the intent it returns, so each click must be followed by
        // exactly one read, in order.
        val byId = shadowOf(activity).nextStartedActivity
        assertEquals(LinkDispatcherActivity::class.java.name, byId.component!!.className)
        // The entry that is only an id goes through the link dispatcher with the id in the
        // articleID extra. The URL entry below is started with the URL as its data.
        assertEquals("12345", byId.getStringExtra("articleID"))
        items.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(Uri.parse("https://www.news.solrodor.example/news/a-story"), shadowOf(activity).nextStartedActivity.data)

        items.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.history_item_remove_Button).performClick()
        // A fresh screen shows 2 - 1 = 1 entry, so the removal was persisted.
        assertEquals(1, list(open()).adapter!!.itemCount)

        activity.findViewById<android.view.View>(R.id.activity_developer_remote_configs).performClick()
        assertEquals(RemoteConfigActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.findViewById<android.view.View>(R.id.activity_developer_db_health).performClick()
        assertEquals(DbHealthActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
