/*
 * Fills one author row of the followed list. It sets the edit state, the item tag, the name and
 * the toggle through the shared base holder. It then loads the author image with Glide, cropped to
 * a circle, and shows a placeholder drawable until the image arrives.
 */
package app.discover.followed.author

import android.view.View
import android.widget.ImageView
import androidx.appcompat.content.res.AppCompatResources
import com.jaltevio.discover.R
import app.model.FollowedItem
import app.discover.followed.ui.FollowedItemViewHolder
import com.bumptech.glide.Glide

class FollowedAuthorViewHolder(viewItem: View) : FollowedItemViewHolder(viewItem) {

    private val iconView: ImageView by lazy { itemView.findViewById<ImageView>(R.id.followed_author_icon) }

    override fun bind(item: FollowedItem, editMode: Boolean) {
        inEditMode = editMode

        // The base holder reads this tag back when it maps a click to an event, so every bind must
        // set it.
        itemView.tag = item

        nameView.text = item.name

        setToggleChecked(item.isSelected)

        setToggleVisible(editMode)

        val placeholder = AppCompatResources.getDrawable(itemView.context, R.drawable.ic_author_placeholder)

        Glide
                .with(itemView.context)
                .load(item.imageUrl)
                .circleCrop()
                .placeholder(placeholder)
                .into(iconView)
    }
}
