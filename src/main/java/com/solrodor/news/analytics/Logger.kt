/*
 * Wraps the static Chartbeat Tracker. Construction sets the tracker up, and the track methods then
 * report article, topic, bookmarks and discover views as page views, with URLs built on
 * config.chartbeatHost. Tracker keeps sections and authors between calls. Article opens set them,
 * and topic opens and clear() reset them to empty, so a later view does not inherit an earlier
 * article's values. Tracker is set up only in init, so every Tracker call in this class relies on
 * an instance having been constructed.
 */
package com.solrodor.news.analytics

import timber.log.Timber
import android.content.Context
import android.net.Uri
import com.chartbeat.androidsdk.Tracker

class Logger(
    private val context: Context,
    private val config: AppComponent.AnalyticsConfig
) {

    init {
        Timber.d("Initialising Chartbeat")
        // The account id and domain come from config, and the same context is kept for the later
        // trackView calls.
        Tracker.setupTracker(config.chartbeatAccountId, config.chartbeatDomain, context)
        Tracker.setAppReferrer("")
    }

    fun trackArticleOpened(articleUrl: String, articleTitle: String, authors: String, topicKey: String) {
        Timber.d("trackArticleOpened: $articleUrl, $articleTitle, $topicKey, $authors")
        // topicKey becomes the section, and authors is passed on as one string.
        Tracker.trackView(context, articleUrl, articleTitle)
        Tracker.setSections(topicKey)
        Tracker.setAuthors(authors)
    }

    fun trackUserAuthentication(loggedIn: Boolean) {
        Timber.d("trackUserAuthentication: $loggedIn")
        // Maps the flag to exactly one of the two Tracker user states.
        when (loggedIn) {
            true -> Tracker.setUserLoggedIn()
            false -> Tracker.setUserAnonymous()
        }
    }

    fun trackPushNotification(token: String) {
        Timber.d("trackPushNotification: $token")
        Tracker.setPushReferrer(token)
    }

    fun trackUserInteraction() {
        Timber.d("trackUserInteraction")
        Tracker.userInteracted()
    }

    fun trackArticleClosed(articleUrl: String) {
        Timber.d("trackArticleClosed: $articleUrl")
        Tracker.userLeftView(articleUrl)
    }

    /**
     * Clears the sections and authors of the last article view, so they are not carried over to
     * the next view.
     */
    fun clear() {
        Timber.d("clear")
        Tracker.setSections("")
        Tracker.setAuthors("")
    }

    fun trackBookmarksOpened() {
        Timber.d("trackBookmarksOpened: ${bookmarksUrl()}")
        Tracker.trackView(context, bookmarksUrl(), "Bookmarks - App")
    }

    fun trackDiscoverOpened() {
        Timber.d("trackDiscoverOpened: ${discoverUrl()}")
        Tracker.trackView(context, discoverUrl(), "Discover - App")
    }

    fun trackTopicOpened(topicKey: String, topicName: String) {
        Timber.d("trackTopicOpened: ${sectionUrl(topicKey)}, $topicName")
        Tracker.trackView(context, sectionUrl(topicKey), "$topicName - App")
        // Resets sections and authors the same way clear() does, so a topic view never carries the
        // last article's values.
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
     * Returns the builder rather than a string, so sectionUrl can append a segment before build().
     */
    private fun buildViewIdUri(path: String) = Uri.Builder()
        .scheme("https")
        .authority(config.chartbeatHost)
        .path(path)

    companion object
}
