package com.solrodor.news.analytics

import android.content.Context
import android.net.Uri
import com.chartbeat.androidsdk.Tracker

/**
 * Construction sets up the Chartbeat tracker, so every new instance repeats that setup.
 */
class Logger(
    private val context: Context,
    private val config: AppComponent.AnalyticsConfig
) {

    init {
        r.a.a.a("Initialising Chartbeat")
        Tracker.setupTracker(config.chartbeatAccountId, config.chartbeatDomain, context)
        Tracker.setAppReferrer("")
    }

    /**
     * Sections and authors are set after trackView, for the view just opened.
     */
    fun trackArticleOpened(articleUrl: String, articleTitle: String, authors: String, topicKey: String) {
        r.a.a.a("trackArticleOpened: $articleUrl, $articleTitle, $topicKey, $authors")
        Tracker.trackView(context, articleUrl, articleTitle)
        Tracker.setSections(topicKey)
        Tracker.setAuthors(authors)
    }

    fun trackUserAuthentication(loggedIn: Boolean) {
        r.a.a.a("trackUserAuthentication: $loggedIn")
        when (loggedIn) {
            true -> Tracker.setUserLoggedIn()
            false -> Tracker.setUserAnonymous()
        }
    }

    fun trackPushNotification(token: String) {
        r.a.a.a("trackPushNotification: $token")
        Tracker.setPushReferrer(token)
    }

    fun trackUserInteraction() {
        r.a.a.a("trackUserInteraction")
        Tracker.userInteracted()
    }

    fun trackArticleClosed(articleUrl: String) {
        r.a.a.a("trackArticleClosed: $articleUrl")
        Tracker.userLeftView(articleUrl)
    }

    fun trackBookmarksOpened() {
        r.a.a.a("trackBookmarksOpened: ${bookmarksUrl()}")
        Tracker.trackView(context, bookmarksUrl(), "Bookmarks - App")
    }

    fun trackDiscoverOpened() {
        r.a.a.a("trackDiscoverOpened: ${discoverUrl()}")
        Tracker.trackView(context, discoverUrl(), "Discover - App")
    }

    fun trackTopicOpened(topicKey: String, topicName: String) {
        r.a.a.a("trackTopicOpened: ${sectionUrl(topicKey)}, $topicName")
        Tracker.trackView(context, sectionUrl(topicKey), "$topicName - App")
        // Sections and authors are cleared so values from a previous article are not carried over
        // to this topic view.
        Tracker.setSections("")
        Tracker.setAuthors("")
    }

    private fun bookmarksUrl() = buildViewIdUri("/nativeapp/bookmarks").build().toString()
    private fun discoverUrl() = buildViewIdUri("/nativeapp/discover").build().toString()

    private fun sectionUrl(topicKey: String) = buildViewIdUri("/nativeapp/section/")
        .appendPath(topicKey)
        .build()
        .toString()

    /**
     * The host comes from config.chartbeatHost, and https is always the scheme.
     */
    private fun buildViewIdUri(path: String) = Uri.Builder()
        .scheme("https")
        .authority(config.chartbeatHost)
        .path(path)

    companion object
}
