/*
 * Shows one TopicItem in a recycler row and turns its taps into DiscoverClickEvents. bind stores
 * the item in itemView.tag, and both click streams read it back from there, so bind must run
 * before any click is mapped. A toggle tap disables the toggle for THROTTLE_MILLIS, flips
 * isSelected on the bound item, swaps or animates the icon and emits ToggleTopic. A row tap emits
 * OpenTopic.
 */
package app.discover.topics

import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import app.discover.R
import app.model.DiscoverClickEvent
import app.model.DiscoverItem.TopicItem
import com.jakewharton.rxbinding3.view.clicks
import com.jaltevio.discover.util.IconResolver
import com.jaltevio.shared.util.RxUtils
import com.jaltevio.shared.util.ViewUtils
import com.jaltevio.sharedui.ext.getMarginRect
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class TopicViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val topicNameView: TextView by lazy { itemView.findViewById(R.id.discover_topic_name) as TextView }
    private val topicIconView: TextView by lazy { itemView.findViewById(R.id.discover_topic_icon) as TextView }
    private val toggleView: ImageView by lazy { itemView.findViewById(R.id.discover_topic_toggle) as ImageView }
    /**
     * Fallback text handed to IconResolver.resolveIcon along with the topic's own icon.
     */
    private val defaultTopicIcon: String by lazy { itemView.context.getString(R.string.sections_icon) }

    /**
     * Used by disableToggleDuringThrottle().
     */
    private var pendingDisable: Disposable? = null

    init {
        itemView.apply {
            // post runs this in a later main-thread message rather than during construction, so
            // toggleView's bounds can be set by then.
            post { touchDelegate = ViewUtils.touchDelegateWithPadding(toggleView, getMarginRect()) }
        }
    }

    /**
     * Mutates the TopicItem held in the tag, so the flipped value stays until the next bind. For
     * example, false becomes true and the unchecked-to-checked animation plays.
     */
    private fun mapToToggleEvent(view: View): DiscoverClickEvent {
        return getTopicItem(view).run {
            isSelected = !isSelected
            updateToggleIcon(isSelected)
            DiscoverClickEvent.ToggleTopic(this)
        }
    }

    companion object {
        private const val THROTTLE_MILLIS = 500L
    }

    /**
     * On API 21 and above, a fresh drawable animates from the old state to the new one and start()
     * runs it. Below 21, the static icon is set with no animation.
     */
    private fun updateToggleIcon(checked: Boolean) {
        val drawable = when {
            Build.VERSION.SDK_INT >= 21 -> {
                when {
                    checked -> AppCompatResources.getDrawable(itemView.context, R.drawable.discover_avd_unchecked_checked)
                    else -> AppCompatResources.getDrawable(itemView.context, R.drawable.discover_avd_checked_unchecked)
                }
            }
            else -> getTopicIconDrawable(checked)
        }
        toggleView.setImageDrawable(drawable)

        if (Build.VERSION.SDK_INT >= 21) {
            (toggleView.drawable as? AnimatedVectorDrawable)?.start()
        }
    }

    /**
     * delay emits on RxJava's computation scheduler by default, so observeOn moves completion back
     * to the main thread before views are touched.
     */
    private fun throttleCompletable(): Completable =
            Completable.complete()
                    .delay(THROTTLE_MILLIS, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())

    // Keeps the toggle disabled until the throttle window has passed.
    private fun disableToggleDuringThrottle(): Unit {
        // Cancels any earlier timer, so an older one cannot re-enable the toggle before the newest
        // 500 ms window ends.
        RxUtils.disposeIfNeeded(pendingDisable)
        pendingDisable = throttleCompletable()
                .doOnSubscribe { toggleView.isEnabled = false }
                .subscribe {
                    val activity = ViewUtils.findViewActivity(itemView)!!
                    if (!activity.isFinishing) {
                        toggleView.isEnabled = true
                    }
                }
    }

    private fun getTopicIconDrawable(checked: Boolean): Drawable {
        return when {
            checked -> AppCompatResources.getDrawable(itemView.context, R.drawable.ic_topic_checked_v2)!!
            else -> AppCompatResources.getDrawable(itemView.context, R.drawable.ic_topic_unchecked_v2)!!
        }
    }

    fun bind(topic: TopicItem) {
        itemView.tag = topic

        topicNameView.text = topic.name
        topicIconView.text = IconResolver.resolveIcon(topic.icon, defaultTopicIcon)
        toggleView.setImageDrawable(getTopicIconDrawable(topic.isSelected))
    }

    /**
     * doOnNext sits before throttleFirst, so the toggle is disabled on every click, including ones
     * the throttle drops.
     */
    fun toggleClicks(): Observable<DiscoverClickEvent> {
        return toggleView.clicks()
                .doOnNext { disableToggleDuringThrottle() }
                .throttleFirst(THROTTLE_MILLIS, TimeUnit.MILLISECONDS)
                .map { mapToToggleEvent(itemView) }
    }

    /**
     * throttleFirst keeps the first click in each 500 ms window: clicks at 0 and 300 ms give one
     * event, and a click at 600 ms gives a second.
     */
    fun openTopicClicks(): Observable<DiscoverClickEvent> {
        return itemView.clicks()
                .throttleFirst(THROTTLE_MILLIS, TimeUnit.MILLISECONDS)
                .map { DiscoverClickEvent.OpenTopic(getTopicItem(itemView)) }
    }

    /**
     * Throws ClassCastException if the tag is not a TopicItem, as before the first bind.
     */
    private fun getTopicItem(view: View): TopicItem = view.tag as TopicItem

}
