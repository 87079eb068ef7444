/*
 * Sealed set of intents for the followed-content MVI flow; each list-bearing variant carries the
 * whole item list, plus the targeted item where one applies.
 */
package com.jaltevio.discover.followed_content.mvi

import app.model.FollowedItem
import com.jaltevio.mvi.MviIntent as Intent2

sealed class FollowedIntent : Intent2 {
	object Initial : FollowedIntent()
	object ItemUpdated : FollowedIntent()
	/**
	 * Unlike FollowedAction.OpenItem, this variant also carries the full item list.
	 */
	data class OpenItem(
		val items: List<FollowedItem>,
		val item: FollowedItem
	) : FollowedIntent()
	data class ToggleItem(
		val items: List<FollowedItem>,
		val item: FollowedItem
	) : FollowedIntent()
	data class LongClick(
		val items: List<FollowedItem>,
		val item: FollowedItem
	) : FollowedIntent()
	data class ToggleEditMode(val items: List<FollowedItem>) : FollowedIntent()
	data class DeleteItems(val items: List<FollowedItem>) : FollowedIntent()
	data class UndoDeletedItems(val deletedItems: List<FollowedItem>) : FollowedIntent()
	object ItemOpened : FollowedIntent()
}
