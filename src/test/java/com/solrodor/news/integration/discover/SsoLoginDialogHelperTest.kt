/*
 * Puts DiscoverFragment in a host activity, with DiscoverConfigHolder set up around an
 * SsoLoginDialogHelper over the app's SsoAccount, then taps the follow toggle of the only topic
 * while signed out. The test passes when a LoginDialogFragment is added under the tag the helper
 * was given and the repository has recorded no selection. SsoTestSupport is started before each
 * test and stopped after it, and the config holder is initialized before the fragment is added.
 */
package com.solrodor.news.integration.discover

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.DiscoverConfigHolder
import app.DiscoverFragment
import app.R
import app.discover.DiscoverTestSupport
import app.model.DiscoverItem
import app.sso.SsoAccount
import app.sso.SsoTestSupport
import app.sso.core.UserEvent
import com.jaltevio.shared.util.SnackbarUtils
import com.jaltevio.sso.ui.login.LoginDialogFragment
import com.solrodor.news.features.account.SsoProvider
import io.reactivex.Observable
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Discover's sign-in gate on the app's account: a signed-out follow opens the login dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SsoLoginDialogHelperTest {

    /**
     * AppCompat host that also implements SnackbarUtils.SnackbarCallbacks; each message method
     * does nothing, since the test checks only the dialog and the repository.
     */
    class HostActivity : AppCompatActivity(), SnackbarUtils.SnackbarCallbacks {
        override fun showMessage(message: String) {}
        override fun showFailure(message: String) {}
        override fun showActionMessage(message: String, action: String, listener: View.OnClickListener) {}
    }

    @Before
    fun setUp() {
        SsoTestSupport.start()
    }

    @After
    fun tearDown() {
        SsoTestSupport.stop()
    }

    @Test
    fun followingWhileSignedOutOpensTheLoginDialogAndFollowsNothing() {
        val provider = object : SsoProvider { override val ssoService: SsoAccount = SsoAccount.getInstance() }
        // One unselected topic, so the list has a single toggle to click.
        val repository = DiscoverTestSupport.Repository(listOf(DiscoverItem.TopicItem("Football", "football", "", false)))
        // "LoginDialogFragment" passed here is the tag the test later looks the dialog up by.
        DiscoverConfigHolder.initialize(DiscoverConfigHolder.Config(SsoLoginDialogHelper(provider, UserEvent.EventOrigin.Login, "LoginDialogFragment"),
            repository, DiscoverTestSupport.Analytics(), { DiscoverTestSupport.Navigation() }, Observable.never(), DiscoverTestSupport.inPlace, false))
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, DiscoverFragment.newInstance()).commitNow()
        val list = activity.findViewById<RecyclerView>(R.id.discover_recycler_view)
        // The list is measured and laid out at 1080×1920 by hand so the RecyclerView creates its
        // rows; without a layout pass there is no toggle view to find.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)

        // findViewById returns the first toggle in the list, here the Football one.
        list.findViewById<View>(R.id.discover_topic_toggle).performClick()
        // Idling runs the fragment transaction that adds the dialog before the fragment manager is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(activity.supportFragmentManager.findFragmentByTag("LoginDialogFragment") is LoginDialogFragment)
        assertTrue(repository.selected.isEmpty())
    }
}
