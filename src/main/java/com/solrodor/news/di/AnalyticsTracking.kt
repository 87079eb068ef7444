/*
 * Adapts the account tab's SsoErrorHandler tracking hooks onto listeners taken from an
 * AppComponent, and AppModule builds it from the object graph. Each override is a single
 * expression that returns whatever the listener method returns. The hooks share no state other
 * than the held component.
 */
package com.solrodor.news.di

import app.common.version.SsoErrorHandler
import com.solrodor.news.analytics.AppComponent

/**
 * Forwards the account tab's events to AppComponent. Each call fetches the listener from analytics
 * at that moment, so no listener instance is held here.
 */
class AnalyticsTracking(private val analytics: AppComponent) : SsoErrorHandler {
    /**
     * The first three hooks go to lifecycle().
     */
    override fun trackFeedback() = analytics.lifecycle().onOpenMyDetails()

    override fun trackDevTools() = analytics.lifecycle().onMyAccountDevOptionsOpened()

    override fun trackSignOut() = analytics.lifecycle().onMyAccountShareAppClicked()

    /**
     * The next five hooks go to playbackListener().
     */
    override fun trackAboutOpened() = analytics.playbackListener().onPrivacyPolicyOpened()

    override fun trackNotificationsToggled() = analytics.playbackListener().onPrivacyNotificationToggled()

    override fun trackDeleteAccount() = analytics.playbackListener().onMyPrivacyOpened()

    override fun trackHelpOpened() = analytics.playbackListener().onContactUsOpened()

    override fun trackLicenses() = analytics.playbackListener().onTermsConditionsOpened()

    /**
     * These three go to ssoListener(), and the last hook goes to consentListener().
     */
    override fun trackContactUs() = analytics.ssoListener().onSsoMoreInfoOpened()

    override fun trackAccountDetails() = analytics.ssoListener().onSsoAlreadyVerifiedOpened()

    override fun trackPasswordChange() = analytics.ssoListener().onSsoLoginDialogOpenedFromAccount()

    override fun trackTapVersion() = analytics.consentListener().onThemePickerOpened()
}
