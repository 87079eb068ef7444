/*
 * Sealed set of results for the followed-content screen, with load outcomes grouped under
 * LoadContent. ItemOpened and LoadContent.Error carry no data, OpenItem carries one item, and
 * DeleteItems carries both an items list and a deletedItems list.
 */
package com.jaltevio.discover.followed_content.mvi

import app.model.FollowedItem
import com.jaltevio.mvi.MviResult

sealed class FollowedResult : MviResult {
    sealed class LoadContent : FollowedResult() {
        data class Success(val items: List<FollowedItem>) : LoadContent()
        object Error : LoadContent()
    }

    object ItemOpened : FollowedResult()

    data class ToggleItem(val items: List<FollowedItem>) : FollowedResult()
    data class LongClick(val items: List<FollowedItem>) : FollowedResult()
    data class ToggleEditMode(val items: List<FollowedItem>) : FollowedResult()
    data class DeleteItems(
        val items: List<FollowedItem>,
        val deletedItems: List<FollowedItem>
    ) : FollowedResult()
    data class OpenItem(val item: FollowedItem) : FollowedResult()
    data class UndoDeletedItems(val items: List<FollowedItem>) : FollowedResult()

}
