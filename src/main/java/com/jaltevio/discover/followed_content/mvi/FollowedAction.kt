/*
 * Sealed set of actions for the followed-content MVI flow, so a `when` over FollowedAction can be
 * exhaustive without an else branch.
 */
package com.jaltevio.discover.followed_content.mvi

import app.model.FollowedItem
import com.jaltevio.mvi.MviAction as Action

sealed class FollowedAction : Action {
	/**
	 * A singleton object carries no data, so one shared instance serves every use.
	 */
	object LoadItems : FollowedAction()
	data class ToggleItem(val items: List<FollowedItem>, val item: FollowedItem) : FollowedAction()
	data class LongClick(val items: List<FollowedItem>, val item: FollowedItem) : FollowedAction()
	data class ToggleEditMode(val items: List<FollowedItem>) : FollowedAction()
	data class DeleteItems(val items: List<FollowedItem>) : FollowedAction()
	data class UndoDeletedItems(val deletedItems: List<FollowedItem>) : FollowedAction()
	data class OpenItem(val item: FollowedItem) : FollowedAction()
	object ItemOpened : FollowedAction()
}
