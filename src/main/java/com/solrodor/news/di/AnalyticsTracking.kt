package com.solrodor.news.di

import app.features.myaccount.MyAccountTracking
import com.solrodor.news.analytics.AppComponent

/**
 * Forwards MyAccountTracking events to AppComponent. Each call fetches the listener from analytics
 * at that moment, so no listener instance is held here.
 */
class AnalyticsTracking(private val analytics: AppComponent) : MyAccountTracking {
    override fun onAppLaunched() = analytics.lifecycle().onAppLaunched()

    override fun onAppForegrounded() = analytics.lifecycle().onAppForegrounded()

    override fun onAppBackgrounded() = analytics.lifecycle().onAppBackgrounded()

    override fun onPlaybackStarted() = analytics.playbackListener().onPlaybackStarted()

    override fun onPlaybackPaused() = analytics.playbackListener().onPlaybackPaused()

    override fun onPlaybackStopped() = analytics.playbackListener().onPlaybackStopped()

    override fun onPlaybackSeeked() = analytics.playbackListener().onPlaybackSeeked()

    override fun onPlaybackCompleted() = analytics.playbackListener().onPlaybackCompleted()

    override fun onSsoUserChanged() = analytics.ssoListener().onSsoUserChanged()

    override fun onLoginStarted() = analytics.ssoListener().onLoginStarted()

    override fun onLoginFinished() = analytics.ssoListener().onLoginFinished()

    override fun onConsentChanged() = analytics.consentListener().onConsentChanged()
}
