/*
 * Stores the consent version and the two consent flags in a private SharedPreferences file, one
 * key each.
 */
package com.solrodor.news.privacy

import android.content.Context

class PrivacyPreferences(context: Context) {

    private val preferences = context.getSharedPreferences("privacy_prefs", Context.MODE_PRIVATE)

    companion object {
        private const val KEY_PRIVACY_VERSION = "KEY_PRIVACY_VERSION"
        private const val KEY_NOTIFICATIONS_ENABLED = "KEY_NOTIFICATIONS_ENABLED"
        private const val KEY_PERSONALISATION_ENABLED = "KEY_PERSONALISATION_ENABLED"
    }

    /**
     * Missing values read as 0 for the version and false for both flags, so a fresh install
     * reports no consent and an outdated version.
     */
    fun getVersion(): Int = preferences.getInt(KEY_PRIVACY_VERSION, 0)

    fun isNotificationsEnabled() = preferences.getBoolean(KEY_NOTIFICATIONS_ENABLED, false)

    fun isPersonalisationEnabled() = preferences.getBoolean(KEY_PERSONALISATION_ENABLED, false)

    fun setNotificationsEnabled(enabled: Boolean) {
        // apply() updates the in-memory value at once and writes to disk in the background.
        preferences.edit().putBoolean(KEY_NOTIFICATIONS_ENABLED, enabled).apply()
    }

    fun setPersonalisationEnabled(enabled: Boolean) {
        preferences.edit().putBoolean(KEY_PERSONALISATION_ENABLED, enabled).apply()
    }

    fun setVersion(version: Int) {
        preferences.edit().putInt(KEY_PRIVACY_VERSION, version).apply()
    }
}
