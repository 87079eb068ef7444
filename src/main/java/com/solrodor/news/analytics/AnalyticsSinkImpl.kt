/*
 * Fans app analytics events out to three trackers held as fields: firebaseAnalyticsManager,
 * googleAnalyticsManager and chartbeatManager (a Logger). A topic open is reported to all three,
 * scroll depth is bucketed into fixed event names, and every other event goes to a single tracker.
 * The class holds no state of its own.
 */
package com.solrodor.news.analytics

import timber.log.Timber

class AnalyticsSinkImpl(
    private val firebaseAnalyticsManager: AnalyticsEvents,
    private val googleAnalyticsManager: ScreenAnalytics,
    private val chartbeatManager: Logger
) :
    AppComponent.AnalyticsSink {
    /**
     * topicKey goes to the debug log and builds the Chartbeat section URL, while the other two
     * trackers receive only topicName.
     */
    override fun onTopicOpened(topicKey: String, topicName: String) {
        Timber.d("Tracked topic open: $topicKey")
        googleAnalyticsManager.logMainMenuSelected(topicName)
        firebaseAnalyticsManager.logTopicOpened(topicName)
        chartbeatManager.trackTopicOpened(topicKey = topicKey, topicName = topicName)
    }

    override fun onTopicScrolled(topicKey: String, percent: Int) {
        // Branches are tested in order, so a percent logs the first bucket whose bound it reaches.
        // For example, 50 passes 25 and logs the 75 event, and 0 or any negative value logs the 0
        // event. A value above 100 matches no branch and logs nothing.
        when {
            percent <= 0 -> logScrollEvent(topicKey, "apps_topic_scrolled_0_percent")
            percent <= 25 -> logScrollEvent(topicKey, "apps_topic_scrolled_25_percent")
            percent <= 75 -> logScrollEvent(topicKey, "apps_topic_scrolled_75_percent")
            percent <= 90 -> logScrollEvent(topicKey, "apps_topic_scrolled_90_percent")
            percent <= 100 -> logScrollEvent(topicKey, "apps_topic_scrolled_100_percent")
        }
    }

    private fun logScrollEvent(topicKey: String, eventName: String) {
        firebaseAnalyticsManager.logDynamicEvent(topicKey, eventName)
    }

    override fun onTeaserClick(topicKey: String, articleId: String, position: Int) {
        firebaseAnalyticsManager.logTopicTeaserClick(topicKey, articleId, position)
    }

    override fun onNativeAdsLoaded() {
        firebaseAnalyticsManager.logTopicNativeAdsLoaded()
    }

    override fun onUserInteraction() {
        chartbeatManager.trackUserInteraction()
    }

    override fun onTopicTagByMistake(topicKey: String, tag: String) {
        firebaseAnalyticsManager.logTopicTagByMistake(topicKey, tag)
    }

    override fun onTopicTagClicked(topicKey: String, tag: String) {
        firebaseAnalyticsManager.logTopicTagClicked(topicKey, tag)
    }
}
