/*
 * Adapts a list of followed items to RecyclerView rows and picks a holder class from each item's
 * type. Click events from every author and tag row are funneled into one shared subject. setItems
 * replaces the whole list and the edit flag together and redraws every row. dispose ends all the
 * click subscriptions at once.
 */
package app.discover.followed.ui

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jaltevio.discover.R
import app.model.FollowedItem
import app.followed.content.FollowedContentEvent
import app.discover.followed.author.FollowedAuthorViewHolder
import app.discover.followed.TagViewHolder
import com.jaltevio.sharedui.ext.inflateView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

class FollowedContentAdapter(
        private val isEditable: Boolean,
        private val clickEvents: PublishSubject<FollowedContentEvent>
) : RecyclerView.Adapter<FollowedItemViewHolder>() {

    private val itemList = ArrayList<FollowedItem>()
    private val disposables = CompositeDisposable()

    private var editMode = false

    /**
     * Exposes the backing list itself as a read-only List, so its contents change with later
     * setItems calls.
     */
    val itemsList: List<FollowedItem>
        get() = itemList

    private fun subscribeClicks(holder: FollowedItemViewHolder) {
        // Subscribed once per created holder rather than once per bind, so a recycled holder keeps
        // a single forwarding subscription.
        holder.clickEvents()
                .subscribe { clickEvents.onNext(it) }
                .also { disposables.add(it) }
    }

    fun dispose() {
        disposables.dispose()
    }

    override fun onBindViewHolder(holder: FollowedItemViewHolder, position: Int) {
        holder.bind(itemList[position], editMode)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FollowedItemViewHolder {
        return when (viewType) {
            FollowedItem.ItemType.AUTHOR.viewType -> FollowedAuthorViewHolder(parent.inflateView(R.layout.followed_author_item))
                    .also(this::subscribeClicks)
            FollowedItem.ItemType.TAG.viewType -> TagViewHolder(parent.inflateView(R.layout.followed_tag_item))
                    .also(this::subscribeClicks)
            // Spacing rows are never subscribed, so they emit no click events.
            FollowedItem.ItemType.SPACING.viewType -> SpacingViewHolder(parent.inflateView(R.layout.followed_item_bottom_spacing_item))
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    override fun getItemCount() = itemList.size

    override fun getItemViewType(position: Int): Int {
        // The value returned here arrives as viewType in onCreateViewHolder, and a type not
        // handled there throws IllegalArgumentException.
        return itemList[position].type.viewType
    }

    fun setItems(content: List<FollowedItem>, editMode: Boolean) {
        this.itemList.clear()
        this.itemList.addAll(content)
        this.editMode = editMode
        // A full refresh rebinds every visible row, which is how a changed edit mode reaches rows
        // whose items did not change.
        notifyDataSetChanged()
    }

    class SpacingViewHolder(viewItem: View) : FollowedItemViewHolder(viewItem) {
        override fun bind(item: FollowedItem, editMode: Boolean) {

        }
    }
}
