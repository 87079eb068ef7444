/*
 * Drives PrivacySetupActivity as opened by PrivacyNavigator's mandatory setup, with a
 * PrivacyModule over the application and an AirshipService object that records each setPushEnabled
 * value. setUp puts analytics, a scheduler provider and the module into ObjectGraph, and tearDown
 * unregisters AppComponent, SchedulerProvider and PrivacyModule so later tests start without them.
 * The test turns both switches off, checks that Back is refused with a toast, finishes through the
 * button, and reads the saved choices back through a new PrivacyModule.
 */
package com.solrodor.news.privacy

import android.app.Application
import android.os.Looper
import androidx.appcompat.widget.SwitchCompat
import com.jaltevio.corkbeo.R
import com.jaltevio.notifications.AirshipService
import com.jaltevio.shared.util.SchedulerProvider
import com.solrodor.library.ObjectGraph
import com.solrodor.news.analytics.AppComponent
import com.solrodor.news.analytics.TestAnalytics
import com.solrodor.news.utils.test.EmptyActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PrivacySetupActivityTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    /** What the screen asks the push service, in order. */
    private val pushEnabled = mutableListOf<Boolean>()

    /**
     * Only setPushEnabled records anything; the other methods do nothing and getChannelId returns
     * null.
     */
    private val airship = object : AirshipService {
        override fun setPushEnabled(pushEnabled: Boolean) { this@PrivacySetupActivityTest.pushEnabled += pushEnabled }
        override fun addTag(label: String) {}
        override fun removeTag(label: String) {}
        override fun setTags(tags: Set<String>) {}
        override fun getChannelId(): String? = null
        override fun initialize(application: Application) {}
    }

    private val module = PrivacyModule(app, airship)

    @Before
    fun setUp() {
        TestAnalytics.registered(app)
        ObjectGraph().put(SchedulerProvider::class.java, SchedulerProvider.DefaultSchedulerProvider())
        ObjectGraph().put(PrivacyModule::class.java, module)
    }

    @After
    fun tearDown() {
        ObjectGraph().unregister(AppComponent::class.java)
        ObjectGraph().unregister(SchedulerProvider::class.java)
        ObjectGraph().unregister(PrivacyModule::class.java)
    }

    @Test
    fun theMandatorySetupStartsAllOnKeepsTheDeclinedChoicesAndIsLeftOnlyByFinish() {
        // The main screen opens it when the consent dialog's Manage is tapped.
        val host = Robolectric.buildActivity(EmptyActivity::class.java).setup().get()
        PrivacyNavigator().openMandatorySetup(host)
        // openMandatorySetup only records the start on the host, so the test builds the screen
        // from that intent and any extras the navigator adds reach it.
        val intent = shadowOf(host).nextStartedActivity
        val activity = Robolectric.buildActivity(PrivacySetupActivity::class.java, intent).setup().get()
        val personalised = activity.findViewById<SwitchCompat>(R.id.privacy_personalised_switch)
        val notifications = activity.findViewById<SwitchCompat>(R.id.privacy_notifications_switch)
        assertTrue(personalised.isChecked)
        assertTrue(notifications.isChecked)

        personalised.performClick()
        notifications.performClick()
        // Exactly two push calls are recorded by this point, true and then false, the last one
        // matching the notifications switch now being off.
        assertEquals(listOf(true, false), pushEnabled)

        // On the mandatory screen Back does not finish; the toast's text is built with the finish
        // button's title, pointing the user to that button.
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)
        assertEquals(app.getString(R.string.privacy_mandatory_finish, app.getString(R.string.finish_btn_title)),
                ShadowToast.getTextOfLatestToast())

        // The finish button is the only exit the test finds; it finishes the screen at once,
        // without idling.
        activity.findViewById<android.view.View>(R.id.activity_privacy_setup_finish_button).performClick()
        assertTrue(activity.isFinishing)

        // A fresh module reads the stored values, so these checks show the choices were saved and
        // not only held by the screen's module.
        val stored = PrivacyModule(app, airship)
        assertFalse(stored.needsUpdate())
        assertFalse(stored.isPersonalisationEnabled())
        assertFalse(stored.isNotificationsEnabled())
    }
}
