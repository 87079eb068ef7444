/*
 * Supplies the account library's dependencies: the account, version info, the tracking handler,
 * the notification flag store and schedulers. Three of these factories look their source up in the
 * MirrorApp object graph through graphFor.
 */
package com.solrodor.news.di

import android.content.Context
import app.version.AppVersion
import app.version.FeatureFlagStore
import app.common.version.SsoErrorHandler
import app.sso.SsoAccount
import com.solrodor.library.data.config.Configuration
import com.solrodor.news.analytics.AppComponent
import com.solrodor.news.features.account.SsoProvider
import com.solrodor.news.privacy.PrivacyModule
import com.jaltevio.shared.util.SchedulerProvider

class AppModule {
    fun ssoAccount(context: Context): SsoAccount =
        graphFor(context).getDependency(SsoProvider::class.java).ssoService

    /**
     * Each call builds a new AppVersion from fixed positional values, with the base URL read from
     * Configuration at that moment.
     */
    fun appVersion() = AppVersion(
        "6.0.1",
        298,
        false,
        Configuration.getBaseUrl()
    )

    /**
     * A new AnalyticsTracking is wrapped around the graph's AppComponent on each call.
     */
    fun myAccountTracking(context: Context): SsoErrorHandler =
        AnalyticsTracking(graphFor(context).getDependency(AppComponent::class.java))

    fun featureFlagStore(context: Context): FeatureFlagStore =
        PrivacyFeatureFlagStore(graphFor(context).getDependency(PrivacyModule::class.java))

    /**
     * Each call returns a fresh DefaultSchedulerProvider.
     */
    fun schedulerProvider(): SchedulerProvider = SchedulerProvider.DefaultSchedulerProvider()
}
