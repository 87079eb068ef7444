/*
 * Declares the analytics callbacks for the followed-tags, followed-authors and topic screens;
 * DiscoverInteractor calls the topic and followed-screen ones.
 */
package app

import app.model.DiscoverItem
import app.model.FollowedItem

interface Analytics2 {
    fun trackFollowedTagsOpened()

    fun trackTagSelected(item: FollowedItem)

    fun trackTagDeselected(item: FollowedItem)

    fun trackTopicOpened(topic: DiscoverItem.TopicItem)

    fun trackTopicSelected(topic: DiscoverItem.TopicItem)

    fun trackTagClicked(item: FollowedItem)

    fun trackFollowedAuthorsOpened()
}
