/*
 * Outcomes of Discover clicks: one per click kind, plus RegistrationRequired, which carries no
 * item or target screen.
 */
package app.model

sealed class DiscoverClickResult {
    data class TopicToggled(val item: DiscoverItem.TopicItem) : DiscoverClickResult()
    data class TopicOpened(val item: DiscoverItem.TopicItem) : DiscoverClickResult()
    object FollowedAuthorsOpened : DiscoverClickResult()
    object FollowedTagsOpened : DiscoverClickResult()
    object RegistrationRequired : DiscoverClickResult()
}
