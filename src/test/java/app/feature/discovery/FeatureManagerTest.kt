/*
 * Checks how FeatureManager paces features under Robolectric with a clock the test moves by hand.
 * A feature shows at most once, and showing one holds the others back for a cooldown. A reset
 * makes a feature eligible again, and a feature that resets itself inside show starts no cooldown.
 * Each test registers its features by id in an ArrayMap over one FeaturePrefs, then moves the
 * shared `now` forward between calls to show.
 */
package app.feature.discovery

import android.app.Activity
import androidx.collection.ArrayMap
import com.jaltevio.shared.util.CurrentTimeProvider
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FeatureManagerTest {

    /**
     * Counts calls to show instead of displaying anything, so a test can read how often the
     * manager let the feature through.
     */
    private class CountingFeature(id: Int, prefs: FeaturePrefs) : BaseFeature(id, prefs) {
        var shown = 0
        override fun show(activity: Activity) { shown++ }
    }

    /**
     * Milliseconds read by clock on every get, so adding to `now` moves the manager's time without
     * rebuilding it.
     */
    private var now = 1_000_000_000L
    private val clock = object : CurrentTimeProvider { override fun get() = now }
    private lateinit var prefs: FeaturePrefs
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        prefs = FeaturePrefs(RuntimeEnvironment.getApplication())
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @Test
    fun aFeatureShowsOnceAndStartsTheTwoHourCooldownForTheOthers() {
        val first = CountingFeature(1, prefs)
        val second = CountingFeature(2, prefs)
        val manager = FeatureManager(ArrayMap<Int, Feature>().apply { put(1, first); put(2, second) }, prefs, clock)

        manager.show(activity, 1, null)
        // One minute after feature 1 showed is still inside its cooldown, so feature 2 must stay
        // hidden.
        now += 60_000
        manager.show(activity, 2, null)
        assertEquals(1, first.shown)
        assertEquals(0, second.shown)

        // 2 × 60 × 60 × 1000 = 7,200,000 ms; with the earlier minute that is 2 h 1 min since
        // feature 1 showed, so the cooldown is over.
        now += 2 * 60 * 60 * 1000L
        // Feature 1 already showed once, so it must stay hidden here even though the cooldown has
        // passed.
        manager.show(activity, 1, null)
        manager.show(activity, 2, null)
        assertEquals("shown once only", 1, first.shown)
        assertEquals("shown after the cooldown", 1, second.shown)
    }

    @Test
    fun aResetFeatureShowsAgainAfterTheCooldown() {
        val feature = CountingFeature(3, prefs)
        val manager = FeatureManager(ArrayMap<Int, Feature>().apply { put(3, feature) }, prefs, clock)
        manager.show(activity, 3, null)
        // After the reset the feature counts as not yet shown; the clock still moves two hours so
        // the first show's cooldown is over.
        feature.resetFeature()
        now += 2 * 60 * 60 * 1000L
        manager.show(activity, 3, null)
        assertEquals(2, feature.shown)
    }

    @Test
    fun aFeatureThatCouldNotShowStartsNoCooldown() {
        // Calls resetFeature instead of displaying, which stands for a feature that could not
        // show; feature 5 must then show at the same instant.
        val notReady = object : BaseFeature(4, prefs) { override fun show(activity: Activity) = resetFeature() }
        val other = CountingFeature(5, prefs)
        val manager = FeatureManager(ArrayMap<Int, Feature>().apply { put(4, notReady); put(5, other) }, prefs, clock)

        manager.show(activity, 4, null)
        manager.show(activity, 5, null)
        assertEquals(1, other.shown)
    }
}
