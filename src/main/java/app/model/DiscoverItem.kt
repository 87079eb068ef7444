package app.model

/**
 * The rows of the Discover list.
 */
sealed class DiscoverItem {

    /**
     * isSelected is flipped in place by the toggle, so the click event carries the new state.
     */
    data class TopicItem(
        val name: String,
        val key: String,
        val icon: String,
        var isSelected: Boolean
    ) : DiscoverItem()

    data class FollowedCount(val authorsCount: Long, val tagsCount: Long) : DiscoverItem()

    data class GroupName(val title: String) : DiscoverItem()

    data class TopicGroup(val title: String, val topics: List<TopicItem>) : DiscoverItem()

    object Footer : DiscoverItem()

    object BottomSpacing : DiscoverItem()
}
