/*
 * Renders one Discover topic group: a title plus one inflated row per topic in a LinearLayout.
 * Each row gets three click streams (open topic, tap the checkbox, tap the selection background),
 * all collected in topicClicks. bind first clears the previous rows and streams, so callers must
 * read topicClicks again after every bind and subscribe to the new list. Toggling flips isSelected
 * on the topic item itself, redraws the row's icons and briefly disables the tapped view through a
 * single timer shared by the whole holder.
 */
package app.discover.topics

import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.model.DiscoverClickEvent
import app.model.DiscoverItem
import com.jakewharton.rxbinding3.view.clicks
import com.jaltevio.discover.util.IconResolver
import com.jaltevio.shared.util.RxUtils
import com.jaltevio.shared.util.ViewUtils
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class TopicGroupViewHolder(view : View) : RecyclerView.ViewHolder(view) {

    private val groupName : TextView by lazy {itemView.findViewById<TextView>(R.id.discovery_group_name)}
    private val groupContainer : LinearLayout by lazy { itemView.findViewById<LinearLayout>(R.id.discovery_group_container) }
    /**
     * Holds three entries per topic in the order open, checkbox, background, so a group of 4
     * topics yields 12 streams; it is emptied and rebuilt on each bind.
     */
    private val topicClicksList : MutableList<Observable<DiscoverClickEvent>> = ArrayList()
    private val inflater by lazy { LayoutInflater.from(itemView.context) }
    /**
     * The pending re-enable timer; only one exists per holder at a time.
     */
    private var pendingDisposable: Disposable? = null

    fun bind(item : DiscoverItem.TopicGroup) {
        // Clearing first matters for recycled holders, whose container would otherwise keep the
        // rows and streams of the previously bound group.
        clearContainer()
        groupName.text = item.title
        bindTopics(item.topics)
    }

    /**
     * Returns the live list rather than a copy, so its contents change when the holder is bound
     * again.
     */
    val topicClicks: List<Observable<DiscoverClickEvent>>
        get() = topicClicksList

    private fun bindTopics(topics : List<DiscoverItem.TopicItem>) {
        topics.forEach { item ->
            addTopicView(inflater, item)
        }
    }

    private fun addTopicView(inflater : LayoutInflater, item: DiscoverItem.TopicItem) {
        // The parent is passed only for layout params; the row is attached by addView after its
        // views and streams are set up.
        val topic = inflater.inflate(R.layout.discover_topic_item, groupContainer, false)
        // These casts throw if the row layout's ids point at views of other types.
        val topicName = topic.findViewById<View>(R.id.discover_topic_name) as TextView
        val topicIcon = topic.findViewById<View>(R.id.discover_topic_icon) as TextView
        val toggleIcon = topic.findViewById<View>(R.id.discover_topic_toggle) as ImageView
        val toggleBackground = topic.findViewById<View>(R.id.discover_tablet_selection_background) as ImageView

        bindTopic(item, topicName, topicIcon, toggleIcon, toggleBackground)
        topicClicksList.add(topicClicks(topic, item))
        topicClicksList.add(topicCheckboxClicks(toggleIcon, toggleBackground, item))
        topicClicksList.add(topicBackgroundClicks(toggleIcon, toggleBackground, item))
        groupContainer.addView(topic)
    }

    private fun bindTopic(item : DiscoverItem.TopicItem, name : TextView, icon : TextView, toggleIcon : ImageView, toggleBackground : ImageView) {
        name.text = item.name
        icon.text = IconResolver.resolveIcon(item.icon, itemView.context.getString(R.string.sections_icon))
        toggleIcon.setImageDrawable(getCheckIcon(item.isSelected))
        toggleBackground.setImageDrawable(getBackgroundDrawable(item.isSelected))
    }

    private fun clearContainer() {
        // Detaches click listeners from each row root before the rows are removed.
        for (i in 0 until groupContainer.childCount) {
            groupContainer.getChildAt(i).setOnClickListener(null)
        }
        groupContainer.removeAllViews()
        topicClicksList.clear()
    }

    private fun getCheckIcon(checked: Boolean) : Drawable {
        return if (checked)
            // The !! throws if the drawable resource cannot be loaded.
            AppCompatResources.getDrawable(itemView.context, R.drawable.ic_topic_tablet_checked_v2)!!
        else
            AppCompatResources.getDrawable(itemView.context, R.drawable.ic_topic_tablet_unchecked_v2)!!
    }

    private fun getBackgroundDrawable(checked: Boolean)  : Drawable {
        return if (checked)
                ColorDrawable(ContextCompat.getColor(itemView.context, R.color.colorPrimary))
        else
            ColorDrawable(ContextCompat.getColor(itemView.context, R.color.colorSurfaceVariant))
    }

    private fun topicClicks(topicView: View, item: DiscoverItem.TopicItem): Observable<DiscoverClickEvent> {
        return topicView.clicks()
                .throttleFirst(THROTTLE_MILLIS, TimeUnit.MILLISECONDS)
                .map { DiscoverClickEvent.OpenTopic(item) }
    }

    private fun topicCheckboxClicks(toggleIcon: ImageView,
                            toggleBackground: ImageView,
                            item: DiscoverItem.TopicItem): Observable<DiscoverClickEvent> {
        // doOnNext runs before the throttle, so every tap that reaches the stream disables the
        // view. Only taps that pass the throttle flip the selection.
        return toggleIcon.clicks()
                .doOnNext { disableDuringThrottle(toggleIcon) }
                .throttleFirst(THROTTLE_MILLIS, TimeUnit.MILLISECONDS)
                .map { toggleTopic(item, toggleIcon, toggleBackground) }
    }

    private fun topicBackgroundClicks(toggleIcon: ImageView,
                              toggleBackground: ImageView,
                              item: DiscoverItem.TopicItem): Observable<DiscoverClickEvent> {
        return toggleBackground.clicks()
                .doOnNext { disableDuringThrottle(toggleBackground) }
                .throttleFirst(THROTTLE_MILLIS, TimeUnit.MILLISECONDS)
                .map { toggleTopic(item, toggleIcon, toggleBackground) }
    }

    /**
     * Because the item is changed in place, the model shows the new state without a rebind, and
     * the emitted event carries that same item.
     */
    private fun toggleTopic(item : DiscoverItem.TopicItem,
                            toggleIcon : ImageView,
                            toggleBackground: ImageView): DiscoverClickEvent.ToggleTopic {
        item.isSelected = !item.isSelected
        updateToggleIcons(toggleIcon, item.isSelected, toggleBackground)
        return DiscoverClickEvent.ToggleTopic(item)
    }

    private fun updateToggleIcons(toggleIcon: ImageView,
                                  toBeChecked: Boolean,
                                  toggleBackground: ImageView) {
        toggleIcon.setImageDrawable(getCheckIcon(toBeChecked))
        toggleBackground.setImageDrawable(getBackgroundDrawable(toBeChecked))
        // AnimatedVectorDrawable exists only from API 21, and the animation runs only when the
        // check drawable is actually animated.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && toggleIcon.drawable is AnimatedVectorDrawable){
            val animation = toggleIcon.drawable as AnimatedVectorDrawable
            animation.start()
        }
    }

    // Keeps the clicked view disabled until the throttle window has passed
    private fun disableDuringThrottle(view: View) {
        // One timer is shared by every toggle in this holder; a new tap cancels the pending one
        // and re-enables its view.
        RxUtils.disposeIfNeeded(pendingDisposable)
        // Subscribing disables the view, disposing the timer re-enables it, and completion
        // re-enables it unless the activity is finishing. The !! throws if the row is not inside
        // an activity.
        pendingDisposable = createDelayedCompletable()
                .doOnSubscribe { view.isEnabled = false }
                .doOnDispose { view.isEnabled = true }
                .subscribe{
                    if(!ViewUtils.findViewActivity(itemView)!!.isFinishing){
                        view.isEnabled = true
                    }
                }
    }

    private fun createDelayedCompletable(): Completable {
            // The delay runs off the main thread, and observeOn switches back to the main thread
            // so that view state changes on the UI thread.
            return Completable.complete()
                    .delay(THROTTLE_MILLIS, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
    }

    companion object {
        /**
         * Used both for the click throttles and for the disable timer, so a view comes back just
         * as its throttle window ends.
         */
        private const val THROTTLE_MILLIS = 500L
    }
}
