/*
 * Records shortcut openings for My News, Discover, Bookmarks or a topic through one
 * AnalyticsEvents call each. Only the topic shortcut passes an argument, the topic key.
 */
package com.solrodor.news.analytics

class UserStateImpl(private val firebaseAnalyticsManager: AnalyticsEvents) :
    AppComponent.UserState {

    override fun onMyNewsShortcut() {
        firebaseAnalyticsManager.logMyNewsShortcutOpened()
    }
    override fun onDiscoverShortcut() {
        firebaseAnalyticsManager.logDiscoverShortcutOpened()
    }
    override fun onBookmarksShortcut() {
        firebaseAnalyticsManager.logBookmarksShortcutOpened()
    }
    override fun onTopicShortcut(topicKey: String) {
        firebaseAnalyticsManager.logTopicShortcutOpened(topicKey)
    }
}
