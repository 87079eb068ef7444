/*
 * Clicks raised on Discover rows: toggling or opening a topic, or opening the followed authors or
 * tags.
 */
package app.model

sealed class DiscoverClickEvent {
    data class ToggleTopic(val item: DiscoverItem.TopicItem) : DiscoverClickEvent()
    data class OpenTopic(val item: DiscoverItem.TopicItem) : DiscoverClickEvent()
    object AuthorsClicked : DiscoverClickEvent()
    object TagsClicked : DiscoverClickEvent()
}
