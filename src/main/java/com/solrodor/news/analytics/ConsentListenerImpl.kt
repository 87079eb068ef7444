/*
 * Forwards theme picker events (opening the picker and choosing light, dark or default mode) to
 * one matching AnalyticsEvents method each, with no other logic.
 */
package com.solrodor.news.analytics

class ConsentListenerImpl(private val firebaseAnalyticsManager: AnalyticsEvents) :
    AppComponent.ConsentListener {

    override fun onThemeLightMode() {
        firebaseAnalyticsManager.logThemeSelectedLightMode()
    }

    override fun onThemeDarkMode() {
        firebaseAnalyticsManager.logThemeSelectedDarkMode()
    }

    override fun onThemeDefaultMode() {
        firebaseAnalyticsManager.logThemeSelectedDefaultMode()
    }

    override fun onThemePickerOpened() {
        firebaseAnalyticsManager.logThemePickerOpened()
    }
}
