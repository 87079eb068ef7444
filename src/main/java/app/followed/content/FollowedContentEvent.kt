/*
 * Sealed set of screen events: open, toggle or long-press an item, enter edit mode, delete items,
 * and undo a deletion with the items that were removed.
 */
package app.followed.content

import app.model.FollowedItem

sealed class FollowedContentEvent {

    data class OpenFollowedContent(val item: FollowedItem) : FollowedContentEvent()

    data class ToggleItem(val item: FollowedItem) : FollowedContentEvent()

    data class LongClick(val item: FollowedItem) : FollowedContentEvent()

    object EnableEditMode : FollowedContentEvent()

    class DeleteItems protected constructor() : FollowedContentEvent() {

        lateinit var items: List<FollowedItem>
            private set

        /**
         * Equality and hash go by items alone, so two DeleteItems holding equal lists are equal
         * even though they are distinct instances.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DeleteItems) return false
            return items == other.items
        }

        override fun hashCode(): Int = items.hashCode()

        override fun toString(): String = "DeleteItems(items=$items)"
    }

    data class UndoClick (
        val deletedItems: List<FollowedItem>
    ) : FollowedContentEvent()

}
