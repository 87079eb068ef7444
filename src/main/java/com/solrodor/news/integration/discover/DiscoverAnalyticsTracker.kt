/*
 * Implements the discover screen's Analytics2 callbacks by forwarding each one to the session
 * tracker, passing the item's name where an item is given. The tracker is fetched from
 * AppComponent on every call rather than kept.
 */
package com.solrodor.news.integration.discover

import app.Analytics2
import app.model.DiscoverItem.TopicItem
import app.model.FollowedItem
import com.solrodor.news.analytics.AppComponent

class DiscoverAnalyticsTracker(private val analyticsModule: AppComponent) : Analytics2 {
    override fun trackTagSelected(item: FollowedItem) {
        analyticsModule.sessionTracker().onFollowedItemSelected(item.name)
    }

    override fun trackTagDeselected(item: FollowedItem) {
        analyticsModule.sessionTracker().onFollowedItemUnselected(item.name)
    }

    /**
     * A tag click is reported as a topic view, not as a separate click event.
     */
    override fun trackTagClicked(item: FollowedItem) {
        analyticsModule.sessionTracker().onTopicViewed(item.name)
    }

    override fun trackTopicOpened(item: TopicItem) {
        analyticsModule.sessionTracker().onTopicOpened(item.name)
    }

    override fun trackTopicSelected(item: TopicItem) {
        // The item's current selection state decides the event, so this must run after the item
        // has been toggled. The else branch covers every false value.
        val selected = item.isSelected
        if (selected) {
            analyticsModule.sessionTracker().onTopicSelected(item.name)
        } else if (!selected) {
            analyticsModule.sessionTracker().onTopicUnselected(item.name)
        }
    }

    override fun trackFollowedAuthorsOpened() {
        analyticsModule.sessionTracker().onFollowedAuthorsOpened()
    }

  override fun trackFollowedTagsOpened() {
    analyticsModule.sessionTracker().onFollowedTagsOpened()
  }
}
