/*
 * Immutable view state for the followed-content screen: the edit-mode flag, the shown and deleted
 * item lists, and the item to open.
 */
package com.jaltevio.discover.followed_content.mvi

import app.model.FollowedItem
import com.jaltevio.mvi.MviViewState

data class FollowedViewState(
    val isEditMode: Boolean,
    val items: List<FollowedItem>,
    val deletedItems: List<FollowedItem>,
    val openItem: FollowedItem?
) : MviViewState {

    companion object Factory {
        /**
         * The default state is not in edit mode and has empty lists. openItem starts as
         * FollowedItem.defaultItem() rather than null, even though its type allows null.
         */
        fun createDefault(): FollowedViewState {
            return FollowedViewState(false,
                emptyList(),
                emptyList(),
                FollowedItem.defaultItem())
        }
    }


}
