/*
 * Reports Discover screen events. Most go only to firebaseAnalyticsManager. A viewed topic is also
 * sent to gaManager, and opening Discover also records a Chartbeat page view through Logger.
 */
package com.solrodor.news.analytics

class SessionTrackerImpl(
    private val firebaseAnalyticsManager: AnalyticsEvents,
    private val gaManager: ScreenAnalytics,
    private val chartbeatManager: Logger
) :
    AppComponent.SessionTracker {

    override fun onTopicViewed(topicName: String) {
        firebaseAnalyticsManager.logDiscoverTopicViewed(topicName)
        gaManager.logDiscoverSectionTaco(topicName)
    }

    override fun onFollowedItemUnselected(topicName: String) {
        firebaseAnalyticsManager.logDiscoverFollowedItemUnselected(topicName)
    }

    override fun onTopicUnselected(topicName: String) {
        firebaseAnalyticsManager.logDiscoverTopicUnselected(topicName)
    }

    override fun onTopicOpened(topicName: String) {
        firebaseAnalyticsManager.logDiscoverTopicOpened(topicName)
    }

    override fun onFollowedItemSelected(topicName: String) {
        firebaseAnalyticsManager.logDiscoverFollowedItemSelected(topicName)
    }

    override fun onTopicSelected(topicName: String) {
        firebaseAnalyticsManager.logDiscoverTopicSelected(topicName)
    }

    override fun onDiscoverOpened() {
        firebaseAnalyticsManager.logDiscoverOpen()
        chartbeatManager.trackDiscoverOpened()
    }

    override fun onFollowedTagsOpened() {
        firebaseAnalyticsManager.logDiscoverFollowedTagsOpened()
    }

    override fun onFollowedAuthorsOpened() {
        firebaseAnalyticsManager.logDiscoverFollowedAuthorsOpened()
    }
}
