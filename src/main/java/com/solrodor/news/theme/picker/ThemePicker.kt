/*
 * Shows a single-choice dialog for a light, dark or system theme and passes the choice to a
 * Listener. showThemePicker reads the current mode from ThemePrefs to preselect it. On selection
 * it saves the new mode, applies it through ThemeModes and reports it to analytics, in that order.
 * The option index doubles as the ThemeMode value, so the label order must match the values 0, 1
 * and 2.
 */
package com.solrodor.news.theme.picker

import android.content.Context
import android.content.DialogInterface
import android.os.Build
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.solrodor.news.analytics.AppComponent
import com.jaltevio.corkbeo.R

interface ThemePicker {

    interface Listener {
        fun onThemeSelected(themeMode: ThemeMode)
    }

    class DialogPicker : ThemePicker {

        private fun themeLabels(context: Context): Array<String> =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) themeLabelsQ(context)
            else themeLabelsLegacy(context)

        private fun themeLabelsQ(context: Context) = Array(3) { "" }.apply {
            this[0] = context.resources.getString(R.string.theme_picker_light)
            this[1] = context.resources.getString(R.string.theme_picker_dark)
            this[2] = context.resources.getString(R.string.theme_picker_system_default)
        }

        /**
         * The third option is labelled as battery-driven because ThemeModes applies
         * MODE_NIGHT_AUTO_BATTERY for System below API 29.
         */
        private fun themeLabelsLegacy(context: Context) = Array(3) { "" }.apply {
            this[0] = context.resources.getString(R.string.theme_picker_light)
            this[1] = context.resources.getString(R.string.theme_picker_dark)
            this[2] = context.resources.getString(R.string.theme_picker_set_by_battery)
        }

        fun show(context: Context, currentThemeMode: ThemeMode, listener: Listener) {
            MaterialAlertDialogBuilder(context)
                .setTitle(R.string.theme_picker_title)
                .setNegativeButton(R.string.theme_picker_cancel_btn, null)
                .setSingleChoiceItems(
                    themeLabels(context),
                    currentThemeMode.value
                ) { di, i -> onOptionChosen(listener, di, i) }
                .show()
        }

        /**
         * A tap applies the choice at once and closes the dialog, with no confirm button; the
         * negative button only dismisses.
         */
        private fun onOptionChosen(listener: Listener, di: DialogInterface, i: Int) {
            listener.onThemeSelected(ThemeModes.fromValue(i))
            di.dismiss()
        }
    }

    companion object {

        fun showThemePicker(context: Context, analyticsModule: AppComponent) {
            // The listener captures this same prefs instance, so the new mode is saved to the
            // store the current mode was read from.
            val prefs = ThemePrefs(context)
            val currentThemeMode = prefs.getThemeMode()
            DialogPicker().show(context, currentThemeMode, object : Listener {
                override fun onThemeSelected(themeMode: ThemeMode) {
                    prefs.setThemeMode(themeMode)
                    ThemeModes.applyThemeMode(themeMode)

                    trackThemeSelected(analyticsModule, themeMode)
                }
            })
        }

        /**
         * ThemeMode is sealed with three objects, so exactly one consent callback fires per
         * selection.
         */
        private fun trackThemeSelected(analyticsModule: AppComponent, themeMode: ThemeMode) {
            val consentListener = analyticsModule.consentListener()
            if (themeMode == ThemeMode.Light) consentListener.onThemeLightMode()
            else if (themeMode == ThemeMode.Dark) consentListener.onThemeDarkMode()
            else if (themeMode == ThemeMode.System) consentListener.onThemeDefaultMode()
        }

    }

}
