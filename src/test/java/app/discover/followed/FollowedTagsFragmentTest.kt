/*
 * Runs the followed tags screen against a database-backed topics repository instead of the
 * in-memory one. setUp starts a content-sync fixture and saves three tags as followed. It then
 * builds the repository from the fixture's object graph with a push-notification service whose
 * methods do nothing, and installs it in the global configuration holder with trampoline
 * schedulers. The test checks the rows, the host's callbacks, the delete button, and the stored
 * tags after delete and undo. tearDown stops the fixture after each test.
 */
package app.discover.followed

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.DiscoverConfigHolder
import app.R
import app.discover.DiscoverTestSupport
import app.followed.content.FollowedContentListener
import com.jaltevio.database.OnBoardingDataStore
import com.jaltevio.database.TacoObjectDataStore
import com.jaltevio.database.TacosListDataStore
import com.jaltevio.database.dbhelper.AuthorHelper
import com.jaltevio.database.dbhelper.TacoHelper
import com.jaltevio.model.Tag
import com.jaltevio.notifications.AirshipService
import com.solrodor.library.ContentSyncFixture
import com.solrodor.news.integration.discover.DiscoverTopicsRepository
import com.solrodor.news.integration.discover.TopicsUpdateNotifier
import com.solrodor.news.utils.TacoNotificationSync
import com.solrodor.news.utils.TagTopicSaver
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The followed tags screen over the tags stored as followed: edit mode, selection, delete and undo. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FollowedTagsFragmentTest {

    /**
     * Records the screen's edit-mode and select-all calls. Both stay null until the screen makes
     * such a call, so a call can be told apart from no call.
     */
    class HostActivity : AppCompatActivity(), FollowedContentListener {
        var editMode: Boolean? = null
        var selectAll: Boolean? = null
        override fun setEditMode(editMode: Boolean) { this.editMode = editMode }
        override fun setSelectAll(selectAll: Boolean) { this.selectAll = selectAll }
    }

    private lateinit var fixture: ContentSyncFixture
    private lateinit var tacoHelper: TacoHelper

    @Before
    fun setUp() {
        fixture = ContentSyncFixture()
        val graph = fixture.graph
        tacoHelper = graph.get(TacoHelper::class.java)
        val saver = TagTopicSaver(tacoHelper)
        // blockingAwait finishes each save before the screen is created, so its first load already
        // sees Football, Rugby and Tennis.
        listOf(Tag("1", "Football"), Tag("2", "Rugby"), Tag("3", "Tennis")).forEach { saver.buildSaveCompletable(it).blockingAwait() }
        val tacos = graph.get(TacosListDataStore::class.java)
        val airship = object : AirshipService {
            override fun initialize(application: Application) {}
            override fun setPushEnabled(pushEnabled: Boolean) {}
            override fun addTag(label: String) {}
            override fun removeTag(label: String) {}
            override fun setTags(tags: Set<String>) {}
            override fun getChannelId(): String? = null
        }
        val repository = DiscoverTopicsRepository(tacos, graph.get(OnBoardingDataStore::class.java),
            graph.get(TacoObjectDataStore::class.java), tacoHelper, graph.get(AuthorHelper::class.java), TacoNotificationSync(airship, tacos))
        DiscoverConfigHolder.initialize(DiscoverConfigHolder.Config(DiscoverTestSupport.Sso(true), repository,
            DiscoverTestSupport.Analytics(), { DiscoverTestSupport.Navigation() },
            TopicsUpdateNotifier(Schedulers.trampoline()).observeUpdates(), DiscoverTestSupport.inPlace, false))
    }

    @After
    fun tearDown() {
        fixture.stop()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Each call measures and lays out the list again so the rows reflect the current data.
     * Children without a name view are left out.
     */
    private fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.followed_item_name) != null }
    }

    private fun names(list: RecyclerView) = rows(list).map { it.findViewById<TextView>(R.id.followed_item_name).text.toString() }

    /**
     * first throws when no shown row has that name, which fails the test at once instead of
     * yielding null.
     */
    private fun row(list: RecyclerView, name: String) = rows(list).first { it.findViewById<TextView>(R.id.followed_item_name).text == name }

    /**
     * Reads the tags the database stores as followed, so the check does not depend on what the
     * list shows.
     */
    private fun followedTags() = tacoHelper.selectedTagTopics.map { it.name }

    /**
     * Searches from the window's decor view, wherever the undo control sits, and returns the first
     * TextView with the undo text in depth-first order.
     */
    private fun findUndo(view: View): View? = when {
        view is TextView && view.text == view.context.getString(R.string.discover_followed_items_undo) -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { findUndo(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    @Test
    fun longClickStartsEditModeAndTheSelectedTagsAreDeletedUntilUndone() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val fragment = FollowedTagsFragment.newInstance()
        // The host is set as callback before the commit so that the edit-mode and select-all calls
        // reach it.
        fragment.setCallback(activity)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()
        val list = activity.findViewById<RecyclerView>(R.id.followed_content_recyclerView)
        val delete = activity.findViewById<View>(R.id.followed_content_delete_button)
        assertEquals(listOf("Football", "Rugby", "Tennis"), names(list))
        assertEquals(View.GONE, delete.visibility)

        row(list, "Football").performLongClick()
        idle()
        assertEquals(true, fragment.isEditMode)
        assertEquals(true, activity.selectAll)
        assertEquals(View.VISIBLE, delete.visibility)
        // In edit mode every row shows its toggle, not only the long-pressed one.
        assertEquals(View.VISIBLE, row(list, "Rugby").findViewById<View>(R.id.followed_item_toggle).visibility)

        row(list, "Tennis").performClick()
        idle()
        // Football was selected by the long press and Tennis by the click. Delete therefore leaves
        // only Rugby, both in the database and in the list.
        delete.performClick()
        idle()
        assertEquals(listOf("Rugby"), followedTags())
        assertEquals(listOf("Rugby"), names(list))

        findUndo(activity.window.decorView)!!.performClick()
        idle()
        // After undo the database lists the restored tags in Football, Rugby, Tennis order, and
        // the list shows the same order.
        assertEquals(listOf("Football", "Rugby", "Tennis"), followedTags())
        assertEquals(listOf("Football", "Rugby", "Tennis"), names(list))
    }
}
