/*
 * Shows a list of DiscoverItem variants in a RecyclerView, with one view type and view holder per
 * variant, and sends every holder's clicks into one shared PublishSubject that callers read
 * through getClickEvents. setTopics replaces the whole list and then appends a BottomSpacing row.
 * Followed-count and topic holders subscribe once, when they are created. Group holders subscribe
 * again on each bind, and the subscription from the previous bind is dropped. All of these
 * subscriptions live in one CompositeDisposable, and dispose clears it.
 */
package app

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.model.DiscoverClickEvent
import app.model.DiscoverItem
import app.discover.topics.GroupNameViewHolder
import app.discover.topics.FollowedCardsViewHolder
import app.discover.topics.PlainViewHolder
import app.discover.topics.SimpleViewHolder
import app.discover.topics.TopicGroupViewHolder
import app.discover.topics.TopicViewHolder
import com.jaltevio.sharedui.ext.inflateView
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

class DiscoverAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Only distinctness matters here: getItemViewType returns these values and
         * onCreateViewHolder must map each one back to the matching holder.
         */
        private const val FOLLOWED_COUNT_ITEM = 0
        private const val TOPIC_ITEM = 1
        private const val GROUP_NAME_ITEM = 2
        private const val FOOTER_ITEM = 3
        private const val BOTTOM_ITEM = 4
        private const val TOPIC_GROUP_ITEM = 5
    }

    /**
     * After setTopics this list always ends with BottomSpacing, so item count is one more than the
     * topics passed in.
     */
    private val items = arrayListOf<DiscoverItem>()
    /**
     * Every holder's click stream is relayed here, so callers subscribe once instead of once per
     * row.
     */
    private val clickEvents = PublishSubject.create<DiscoverClickEvent>()
    private val disposables = CompositeDisposable()
    /**
     * Tracks the live subscription for each group holder, so rebinding a recycled holder can drop
     * the subscription from its earlier bind.
     */
    private val groupClickSubscriptions = HashMap<TopicGroupViewHolder, Disposable>()

    override fun getItemCount() = items.size

    /**
     * There is no diffing: the whole list is swapped and fully redrawn, so 3 topics produce 4
     * rows.
     */
    fun setTopics(topics: List<DiscoverItem>) {
        items.clear()
        items.addAll(topics)
        items.add(DiscoverItem.BottomSpacing)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // Any DiscoverItem subtype not listed here reaches the else branch and throws.
        return when (val item = items[position]) {
            is DiscoverItem.FollowedCount -> FOLLOWED_COUNT_ITEM
            is DiscoverItem.TopicItem -> TOPIC_ITEM
            is DiscoverItem.GroupName -> GROUP_NAME_ITEM
            is DiscoverItem.Footer -> FOOTER_ITEM
            is DiscoverItem.TopicGroup -> TOPIC_GROUP_ITEM
            is DiscoverItem.BottomSpacing -> BOTTOM_ITEM
            else -> throw IllegalStateException("unknown item type : $item")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            FOLLOWED_COUNT_ITEM -> createFollowedCountViewHolder(parent)
            TOPIC_ITEM -> createTopicViewHolder(parent)
            GROUP_NAME_ITEM -> createHeaderViewHolder(parent)
            FOOTER_ITEM -> createFooterViewHolder(parent)
            BOTTOM_ITEM -> createBottomSpacingViewHolder(parent)
            TOPIC_GROUP_ITEM -> createGroupViewHolder(parent)
            else -> throw IllegalStateException("unknown item type : $viewType")
        }
    }

    /**
     * Each cast relies on getItemViewType having chosen the holder that matches the item. Spacing
     * and footer holders fall through with nothing to bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        when {
            holder is TopicViewHolder -> holder.bind(item as DiscoverItem.TopicItem)
            holder is GroupNameViewHolder -> holder.bind(item as DiscoverItem.GroupName)
            holder is FollowedCardsViewHolder -> holder.bind(item as DiscoverItem.FollowedCount)
            holder is TopicGroupViewHolder -> {
                holder.bind(item as DiscoverItem.TopicGroup)
                // In RxJava 2, CompositeDisposable.remove also disposes, so the previous bind's
                // subscription stops forwarding before a new one is added.
                groupClickSubscriptions.remove(holder)?.let { disposables.remove(it) }
                val subscription = Observable.merge(holder.topicClicks).subscribe {
                    clickEvents.onNext(it)
                }
                groupClickSubscriptions[holder] = subscription
                disposables.add(subscription)
            }
        }
    }

    /**
     * These subscriptions are made per holder instance, not per bind, so they keep forwarding
     * across recycling until dispose.
     */
    private fun createFollowedCountViewHolder(group: ViewGroup): FollowedCardsViewHolder =
        FollowedCardsViewHolder(
            group.inflateView(
                LayoutRes.discover_followed_count_item
            )
        ).also { holder ->
            disposables.add(holder.authorsClicks()
                .map { clickEvent -> clickEvent }
                .subscribe {
                    clickEvents.onNext(it)
                })
            disposables.add(holder.tagsClicks()
                .map { clickEvent -> clickEvent }
                .subscribe {
                    clickEvents.onNext(it)
                })
        }

    private fun createBottomSpacingViewHolder(group: ViewGroup): SimpleViewHolder =
        SimpleViewHolder(group.inflateView(LayoutRes.discover_bottom_spacing_item))

    private fun createFooterViewHolder(group: ViewGroup): PlainViewHolder =
        PlainViewHolder(group.inflateView(LayoutRes.discover_footer_item))

    private fun createHeaderViewHolder(group: ViewGroup): GroupNameViewHolder =
        GroupNameViewHolder(group.inflateView(LayoutRes.discover_header_item))

    /**
     * The open and toggle streams are subscribed once at creation, so a recycled topic holder
     * reuses them.
     */
    private fun createTopicViewHolder(group: ViewGroup): TopicViewHolder =
        TopicViewHolder(group.inflateView(LayoutRes.discover_topic_item)).also {
            disposables.add(it.openTopicClicks().subscribe { item -> clickEvents.onNext(item) })
            disposables.add(it.toggleClicks().subscribe { item -> clickEvents.onNext(item) })
        }

    private fun createGroupViewHolder(group: ViewGroup): TopicGroupViewHolder =
        TopicGroupViewHolder(group.inflateView(LayoutRes.discover_group_item))

    /**
     * hide() exposes only the Observable, so callers cannot emit events into the subject.
     */
    fun getClickEvents(): Observable<DiscoverClickEvent> = clickEvents.hide()

    /**
     * Clearing leaves the CompositeDisposable usable, so holders created after this still forward
     * clicks.
     */
    fun dispose() {
        // Holders that already exist lose their subscriptions here. Only holders created
        // afterwards, or group holders that are rebound, forward clicks again.
        disposables.clear()
    }
}
