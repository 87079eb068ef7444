/*
 * Ties a feature's visibility to one boolean in FeaturePrefs keyed by featureId. markShown
 * disables it, resetFeature enables it again, and activity and args are ignored.
 */
package app.feature.discovery

import android.app.Activity
import android.os.Bundle

abstract class BaseFeature(
        private val featureId: Int,
        private val prefs: FeaturePrefs
) : Feature {

    override fun shouldShow(activity: Activity, args: Bundle?): Boolean =
            prefs.isFeatureEnabled(featureId)

    override fun markShown() =
            prefs.disableFeature(featureId)

    fun resetFeature() =
            prefs.enableFeature(featureId)

}
