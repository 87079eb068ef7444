/*
 * Shows the title of a Discover group header by looking up its text view on each bind.
 */
package app.discover.topics

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.model.DiscoverItem

class GroupNameViewHolder(view : View) : RecyclerView.ViewHolder(view) {
    fun bind(item : DiscoverItem.GroupName) {
        itemView.findViewById<TextView>(R.id.discover_group_name).setText(item.title)
    }

}
