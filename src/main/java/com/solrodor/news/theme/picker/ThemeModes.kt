/*
 * Maps a ThemeMode to AppCompat's default night mode and turns stored integers back into a
 * ThemeMode.
 */
package com.solrodor.news.theme.picker

import android.annotation.SuppressLint
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate

object ThemeModes {

    @SuppressLint("WrongConstant")
    @JvmStatic
    fun applyThemeMode(themePref: ThemeMode) {
        if (themePref == ThemeMode.Light) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        } else if (themePref == ThemeMode.Dark) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        } else if (themePref == ThemeMode.System) {
            // check API level 29 (Q) for system dark mode support
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            } else {
                // Below API 29 the system option becomes MODE_NIGHT_AUTO_BATTERY, matching the
                // battery label ThemePicker shows on older devices.
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY)
            }
        }
    }

    /**
     * For example 1 gives Dark, while 2, -1 or 7 all give System.
     */
    fun fromValue(i: Int): ThemeMode {
        return when (i) {
            ThemeMode.Light.value -> ThemeMode.Light
            ThemeMode.Dark.value -> ThemeMode.Dark
            else -> ThemeMode.System  // covers ThemeMode.System and any unsupported values
        }
    }

}
