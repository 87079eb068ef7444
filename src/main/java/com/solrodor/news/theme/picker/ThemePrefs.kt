/*
 * Stores the theme choice as an integer under "theme_pref" in the default SharedPreferences, which
 * are opened lazily on first use; a missing value reads as System.
 */
package com.solrodor.news.theme.picker

import android.content.Context
import android.preference.PreferenceManager

class ThemePrefs(private val context: Context) {
    private val prefsLazy = lazy { PreferenceManager.getDefaultSharedPreferences(context) }
    private val prefs by prefsLazy

    fun getThemeMode(): ThemeMode {
        val themeModeInt = prefs.getInt("theme_pref", ThemeMode.System.value)
        return ThemeModes.fromValue(themeModeInt)
    }

    fun setThemeMode(mode: ThemeMode) {
        prefs.edit()
                .putInt("theme_pref", mode.value)
                .apply()
    }

    companion object
}
