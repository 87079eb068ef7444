/*
 * Forwards My Account events (opening the account, details and developer options, and sharing the
 * app) to one matching AnalyticsEvents method each, holding no state.
 */
package com.solrodor.news.analytics

class LifecycleImpl(private val firebaseAnalyticsManager: AnalyticsEvents) :
    AppComponent.Lifecycle {

    override fun onMyAccountOpened() {
        firebaseAnalyticsManager.logMyAccountOpened()
    }

    override fun onOpenMyDetails() {
        firebaseAnalyticsManager.logOpenMyDetails()
    }

    override fun onMyAccountDevOptionsOpened() {
        firebaseAnalyticsManager.logMyAccountDevOptionsOpened()
    }

    override fun onMyAccountShareAppClicked() {
        firebaseAnalyticsManager.logMyAccountShareAppClicked()
    }

}
