/*
 * Binds one followed tag row: shows its name, sets the selection toggle from the item, and shows
 * that toggle only in edit mode.
 */
package app.discover.followed

import android.view.View
import app.model.FollowedItem
import app.discover.followed.ui.FollowedItemViewHolder

class TagViewHolder(viewItem: View) : FollowedItemViewHolder(viewItem) {
    override fun bind(item: FollowedItem, inEditMode: Boolean) {
        // The mode is stored on the holder before the toggle is updated, so later handling in the
        // base holder sees the same mode as this bind.
        this.inEditMode = inEditMode

        // Keeps the bound item on the row view so code holding only the view can read it back.
        itemView.tag = item
        nameView.text = item.name
        setToggleChecked(item.isSelected)
        setToggleVisible(inEditMode)
    }
}
