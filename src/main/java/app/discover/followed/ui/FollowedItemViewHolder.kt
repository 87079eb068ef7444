/*
 * Base row holder for the followed list: it turns taps and long presses on a row into
 * FollowedContentEvent values and drives a checkbox-style toggle. Each raw press first disables
 * the toggle view and starts a 500 ms timer that re-enables it. throttleFirst then lets only the
 * first press in each 500 ms window through, and that press is mapped using the item that bind
 * stored in the row's tag. Subclasses must set that tag and inEditMode in bind. The adapter
 * subscribes to the merged stream from clickEvents once per holder.
 */
package app.discover.followed.ui

import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.view.longClicks
import com.jaltevio.discover.R
import app.model.FollowedItem
import app.followed.content.FollowedContentEvent
import com.jaltevio.shared.util.ViewUtils
import com.jaltevio.shared.util.RxUtils
import com.jaltevio.sharedui.ext.getMarginRect
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

abstract class FollowedItemViewHolder(viewItem: View) : RecyclerView.ViewHolder(viewItem) {
    private val toggleView: ImageView by lazy { itemView.findViewById<ImageView>(R.id.followed_item_toggle) }
    val nameView: TextView by lazy { itemView.findViewById<TextView>(R.id.followed_item_name) }
    private var toggleDisposable: Disposable? = null
    var inEditMode = false

    init {
        // Deferred through post to a later pass of the UI thread instead of running inside the
        // constructor.
        itemView.post(this::setupTouchDelegate)
    }

    abstract fun bind(item: FollowedItem, editMode: Boolean)

    private fun setupTouchDelegate() {
        toggleView?.also {
            itemView.touchDelegate = ViewUtils.touchDelegateWithPadding(toggleView, it.getMarginRect())
        }
    }

    private fun longClicks(): Observable<FollowedContentEvent> {
        val itemView = itemView
        return itemView.longClicks()
                .doOnNext { toggleView.disableToggleDuringThrottle() }
                .throttleFirst(CLICK_THROTTLE_MS, TimeUnit.MILLISECONDS)
                .map { itemView.mapToToggleLongClickEvent() }
    }

    fun clicks(): Observable<FollowedContentEvent> {
        val itemView = itemView
        return itemView.clicks()
                .doOnNext { toggleView.disableToggleDuringThrottle() }
                .throttleFirst(CLICK_THROTTLE_MS, TimeUnit.MILLISECONDS)
                .map {
                    // The same tap yields ToggleItem while editing and OpenFollowedContent
                    // otherwise.
                    if (inEditMode) {
                        itemView.mapToToggleClickEvent()
                    } else {
                        FollowedContentEvent.OpenFollowedContent(itemView.getFollowedItem())
                    }

                }
    }

    fun clickEvents(): Observable<FollowedContentEvent> {
        // Long presses and taps have separate 500 ms throttles but share one toggle-disable timer.
        return Observable.merge(longClicks(), clicks())
    }

    fun setToggleVisible(visible: Boolean) {
        if (visible) {
            toggleView.visibility = View.VISIBLE
        } else {
            toggleView.visibility = View.GONE
        }
    }

    fun setToggleChecked(checked: Boolean) {
        toggleView.setImageDrawable(getToggleDrawable(checked))
        // AnimatedVectorDrawable exists only from API 21, so older devices show the drawable
        // without starting an animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && toggleView.drawable is AnimatedVectorDrawable) {
            (toggleView.drawable as AnimatedVectorDrawable).start()
        }
    }

    private fun getToggleDrawable(checked: Boolean): Drawable {
        // The !! throws if either checkbox drawable cannot be loaded.
        return if (checked) AppCompatResources.getDrawable(itemView.context, R.drawable.ic_checkbox_on)!! else AppCompatResources.getDrawable(itemView.context,
                R.drawable.ic_checkbox_off)!!
    }

    private fun View.getFollowedItem() = this.tag as FollowedItem

    private fun View.mapToToggleClickEvent(): FollowedContentEvent.ToggleItem {
        val item = getFollowedItem()
        // Shows item.isSelected as it is at click time. The event carries the same item unchanged.
        setToggleChecked(item.isSelected)
        return FollowedContentEvent.ToggleItem(item)
    }

    private fun View.mapToToggleLongClickEvent(): FollowedContentEvent.LongClick {
        val item = getFollowedItem()
        // Redraws the toggle with the current selection, then emits LongClick carrying the
        // unchanged item.
        setToggleChecked(item.isSelected)
        return FollowedContentEvent.LongClick(item)
    }

    private fun createThrottledDelay(): Completable {
        return Completable
                .complete()
                .delay(CLICK_THROTTLE_MS, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
    }

    // Disables the view until the click throttle delay has passed.
    private fun View.disableToggleDuringThrottle() {
        // Only one re-enable stays pending. For example, presses at 0 ms and 300 ms keep the
        // toggle disabled until 800 ms.
        RxUtils.disposeIfNeeded(toggleDisposable)

        toggleDisposable = createThrottledDelay()
                .doOnSubscribe { disableView(it) }
                .subscribe { reenableView() }
    }

    private fun View.disableView(ignored: Disposable) {
        isEnabled = false
    }

    private fun View.reenableView() {
        // Re-enabling is skipped once the activity is finishing, and the !! throws if no activity
        // is found for the row.
        val activity = ViewUtils.findViewActivity(itemView)!!
        if (!activity.isFinishing) {
            isEnabled = true
        }
    }

    companion object {
        /**
         * Serves both as the throttleFirst window and as the length of the toggle's disabled
         * period.
         */
        private const val CLICK_THROTTLE_MS = 500L
    }
}
