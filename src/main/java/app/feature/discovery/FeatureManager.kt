package app.feature.discovery

import android.app.Activity
import android.os.Bundle
import androidx.collection.ArrayMap
import com.jaltevio.shared.util.CurrentTimeProvider
import timber.log.Timber

class FeatureManager(
        private val featuresMap: ArrayMap<Int, Feature>,
        private val prefs: FeaturePrefs,
        private val currentTime: CurrentTimeProvider
) {

    private val isCooldownActive: Boolean
        get() {
            val lastShownTime = prefs.getLastShownTime()
            // A stored 0 (never shown) gives a huge difference, so no cooldown. A clock set
            // earlier than the stored time gives a negative difference, which keeps the cooldown
            // active.
            val timeBasedCooldown = currentTime.get() - lastShownTime
            return timeBasedCooldown < TWO_HOURS_IN_MILLIS
        }

    private fun tryShow(activity: Activity, featureId: Int, feature: Feature, args: Bundle?) {
        if (isCooldownActive) {
            return
        }
        if (!feature.shouldShow(activity, args)) {
            return
        }
        // The feature is marked shown before show() runs, but the time is recorded after. If show
        // throws, the feature stays disabled and no cooldown starts; a feature that could not show
        // enables itself again, and starts no cooldown either.
        feature.markShown()
        feature.show(activity)
        if (!prefs.isFeatureEnabled(featureId)) {
            recordShownTime()
        }
    }

    private fun recordShownTime() {
        prefs.setLastShownTime(currentTime.get())
    }

    fun show(activity: Activity, featureId: Int, args: Bundle?) {
        val feature = featuresMap[featureId]

        if (feature == null) {
            // An unknown id is reported, not thrown, and nothing is shown.
            Timber.e(IllegalArgumentException("Unknown feature: $featureId"))
            return
        }

        tryShow(activity, featureId, feature, args)
    }

    companion object {
        /**
         * 2 h × 3,600,000 ms = 7,200,000 ms.
         */
        private const val TWO_HOURS_IN_MILLIS = 7200000L
    }

}
