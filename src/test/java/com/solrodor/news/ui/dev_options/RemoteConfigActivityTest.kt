/*
 * Checks the remote config screen. The first child of the widget is a developer-mode switch.
 * Turning it on puts a DevRemoteConfig into the object graph and lets the per-key switches change
 * values, and a value switched by hand is stored so that a new DevRemoteConfig reads it. Turning
 * developer mode off puts back a config that is not a DevRemoteConfig, and it reads the default
 * value. tearDown unregisters the config and analytics so the swap does not reach later tests.
 */
package com.solrodor.news.ui.dev_options

import android.app.Application
import androidx.appcompat.widget.SwitchCompat
import com.jaltevio.corkbeo.R
import com.jaltevio.remoteconfig.DevRemoteConfig
import com.jaltevio.remoteconfig.RemoteConfig
import com.jaltevio.remoteconfig.RemoteConfigKeys
import com.jaltevio.remoteconfig.ui.RemoteConfigWidget
import com.solrodor.library.ObjectGraph
import com.solrodor.news.analytics.AppComponent
import com.solrodor.news.analytics.TestAnalytics
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RemoteConfigActivityTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestAnalytics.registered(app)
    }

    @After
    fun tearDown() {
        ObjectGraph().unregister(AppComponent::class.java)
        ObjectGraph().unregister(RemoteConfig::class.java)
    }

    @Test
    fun developerModeSwapsTheAppRemoteConfigAndItsSwitchesSetValues() {
        val activity = Robolectric.buildActivity(RemoteConfigActivity::class.java).setup().get()
        val widget = activity.findViewById<RemoteConfigWidget>(R.id.activity_remote_config_widget)
        val devMode = widget.getChildAt(0) as SwitchCompat
        // Each key switch carries its config key as its view tag.
        val moreArticles = widget.findViewWithTag<SwitchCompat>(RemoteConfigKeys.ENABLE_MORE_ARTICLES)
        // The default leaves the next-articles footer on.
        assertTrue(moreArticles.isChecked)
        // Until developer mode is on, the switch only shows the value in force.
        assertFalse(moreArticles.isEnabled)

        // Developer mode is switched on first; the key switch then goes from its default of true
        // to false.
        devMode.performClick()
        moreArticles.performClick()

        val inForce = ObjectGraph().get(RemoteConfig::class.java)
        assertTrue(inForce is DevRemoteConfig)
        assertFalse(inForce.getBoolean(RemoteConfigKeys.ENABLE_MORE_ARTICLES))
        // The value set by hand is kept for the next start of the dev config.
        assertFalse(DevRemoteConfig(app).getBoolean(RemoteConfigKeys.ENABLE_MORE_ARTICLES))

        devMode.performClick()

        val afterwards = ObjectGraph().get(RemoteConfig::class.java)
        assertFalse(afterwards is DevRemoteConfig)
        // With developer mode off, the default of true is read again, so the hand-set value
        // applies only through the dev config.
        assertTrue(afterwards.getBoolean(RemoteConfigKeys.ENABLE_MORE_ARTICLES))
    }
}
