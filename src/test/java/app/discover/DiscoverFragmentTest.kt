/*
 * Runs the Discover list screen inside a host activity that records its snackbar messages, using
 * the repository and sign-in objects from DiscoverTestSupport. start() first configures the shared
 * holder, then adds the fragment and lays the list out at a fixed size so the RecyclerView binds
 * its rows. texts() gathers the text shown in those rows. The tests cover the listed content,
 * following a topic, the login prompt when signed out, and loading again after a return from the
 * back stack.
 */
package app.discover

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.DiscoverFragment
import app.R
import app.model.DiscoverItem
import com.jaltevio.shared.util.SnackbarUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DiscoverFragmentTest {

    /**
     * All three snackbar callbacks record only the message text, so the tests can compare the
     * screen's feedback as a plain list of strings.
     */
    class HostActivity : FragmentActivity(), SnackbarUtils.SnackbarCallbacks {
        val messages = mutableListOf<String>()
        override fun showMessage(message: String) { messages += message }
        override fun showFailure(message: String) { messages += message }
        override fun showActionMessage(message: String, action: String, listener: View.OnClickListener) { messages += message }
    }

    /**
     * JUnit creates a new test instance for each test, so each test gets its own repository and
     * sign-in object. Changes one test makes to items or loggedIn do not reach the others.
     */
    private val repository = DiscoverTestSupport.Repository(listOf(
        DiscoverItem.FollowedCount(2, 3),
        DiscoverItem.GroupName("Sport"),
        DiscoverItem.TopicItem("Football", "football", "", false),
        DiscoverItem.Footer))
    private val sso = DiscoverTestSupport.Sso(true)

    private fun start(): Pair<HostActivity, RecyclerView> {
        DiscoverTestSupport.initialize(sso, repository, DiscoverTestSupport.Analytics(), DiscoverTestSupport.Navigation())
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, DiscoverFragment.newInstance()).commitNow()
        val list = activity.findViewById<RecyclerView>(R.id.discover_recycler_view)
        // Without an explicit measure and layout at 1080×1920 the list has no size under
        // Robolectric. It would then bind no rows, and the lookups and texts() would find nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return activity to list
    }

    /**
     * Collects the text of every TextView in depth-first order; views that are neither text nor
     * groups contribute nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun listsTheFollowedCountsGroupsAndTopicsAndFollowsATopic() {
        val (activity, list) = start()
        val shown = texts(list)
        assertTrue(shown.toString(), shown.containsAll(listOf("2", "3", "Sport", "Football")))

        list.findViewById<View>(R.id.discover_topic_toggle).performClick()
        // Idling the main looper runs the work the click posted, so the repository write and the
        // snackbar message have happened before the asserts.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, repository.selected["football"])
        assertEquals(listOf(activity.getString(R.string.snackbar_topic_added)), activity.messages)
    }

    @Test
    fun followingWhileSignedOutOpensTheLoginDialog() {
        // Set before start() so the holder receives a signed-out object. The click then counts one
        // login dialog in shown and leaves the repository untouched.
        sso.loggedIn = false
        val (_, list) = start()
        list.findViewById<View>(R.id.discover_topic_toggle).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, sso.shown)
        assertTrue(repository.selected.isEmpty())
    }

    @Test
    fun returningFromTheBackStackLoadsTheContentAgainAndFollowsATopic() {
        val (activity, _) = start()
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, Fragment()).addToBackStack(null).commit()
        shadowOf(Looper.getMainLooper()).idle()
        // The items are replaced while the screen is on the back stack. Seeing Tennis after the
        // pop therefore proves the content was loaded again, not kept from the first view.
        repository.items = listOf(DiscoverItem.TopicItem("Tennis", "tennis", "", false))
        activity.supportFragmentManager.popBackStackImmediate()
        val list = activity.findViewById<RecyclerView>(R.id.discover_recycler_view)
        // The list after the pop is a new view, so it is looked up, measured and laid out again
        // before its rows can be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertTrue(texts(list).toString(), texts(list).contains("Tennis"))

        list.findViewById<View>(R.id.discover_topic_toggle).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, repository.selected["tennis"])
    }
}
