package app.model

/**
 * A followed tag or author in the followed-content lists, or the spacing row after them.
 */
data class FollowedItem(
    val type: ItemType,
    val name: String,
    val key: String,
    val imageUrl: String? = null,
    val isSelected: Boolean = false
) {

    val isAuthor: Boolean
        get() = type == ItemType.AUTHOR

    enum class ItemType(val viewType: Int) {
        AUTHOR(0),
        TAG(1),
        SPACING(2)
    }

    companion object {
        /**
         * The spacing row that closes a non-empty list.
         */
        @JvmStatic
        fun placeholder() = FollowedItem(ItemType.SPACING, "", "")

        /**
         * No item to open: the view state draws the list while openItem is null.
         */
        @JvmStatic
        fun empty(): FollowedItem? = null

        @JvmStatic
        fun defaultItem(): FollowedItem? = null
    }
}
