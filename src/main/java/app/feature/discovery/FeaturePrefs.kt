/*
 * Persists, in a private SharedPreferences file, one boolean per feature keyed by the id's decimal
 * string, plus a single shared last-shown timestamp.
 */
package app.feature.discovery

import android.content.Context
import android.content.SharedPreferences

class FeaturePrefs(context: Context) {

    private val preferences: SharedPreferences by lazy {
        context.getSharedPreferences("feature_discovery_prefs", Context.MODE_PRIVATE)
    }

    private fun setFlag(featureId: Int, enabled: Boolean) {
        // apply() writes to disk asynchronously, but the next read from this instance already sees
        // the new value.
        preferences.edit().putBoolean(featureId.toString(), enabled).apply()
    }

    /**
     * A missing key reads as true, so every feature starts enabled.
     */
    fun isFeatureEnabled(featureId: Int): Boolean =
            preferences.getBoolean(featureId.toString(), true)

    fun disableFeature(featureId: Int) =
            setFlag(featureId, false)

    fun enableFeature(featureId: Int) =
            setFlag(featureId, true)

    /**
     * Returns 0 when no time has been stored.
     */
    fun getLastShownTime(): Long =
            preferences.getLong(KEY_TIMESTAMP, 0)

    fun setLastShownTime(timestamp: Long): Unit =
            preferences.edit()
                    .putLong(KEY_TIMESTAMP, timestamp)
                    .apply()

    companion object {
        private const val KEY_TIMESTAMP = "key_timestamp"
    }
}
