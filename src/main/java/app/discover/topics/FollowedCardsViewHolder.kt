/*
 * Shows the counts of followed authors and followed tags on two cards and turns taps on each card
 * into throttled DiscoverClickEvent streams. Views are looked up lazily on first use. bind only
 * updates the numbers, and each click method builds a new Observable that the caller subscribes to
 * separately.
 */
package app.discover.topics

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.model.DiscoverClickEvent
import app.model.DiscoverItem
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class FollowedCardsViewHolder(view : View) : RecyclerView.ViewHolder(view) {

    private val authorsCard : View by lazy { itemView.findViewById<View>(R.id.discover_followed_authors_card) }
    private val authorsCounter : TextView by lazy { itemView.findViewById<TextView>(R.id.discover_followed_authors_counter) }

    private val tagsCard : View by lazy { itemView.findViewById<View>(R.id.discover_followed_tags_card) }
    private val tagsCounter : TextView by lazy { itemView.findViewById<TextView>(R.id.discover_followed_tags_counter) }

    /**
     * Counts are shown as plain numbers, so a count of 0 displays "0" rather than hiding the card.
     */
    fun bind(item : DiscoverItem.FollowedCount) {
        authorsCounter.text = item.authorsCount.toString()
        tagsCounter.text = item.tagsCount.toString()
    }

    /**
     * throttleFirst passes the first tap and drops the rest for 500 ms; taps at 0, 200 and 600 ms
     * yield events at 0 and 600 ms.
     */
    fun authorsClicks() : Observable<DiscoverClickEvent> {
        // RxBinding's clicks() sets the view's click listener when subscribed, so a second
        // subscription to this card replaces the first one's listener.
        return authorsCard.clicks()
                .throttleFirst(THROTTLE_MILLIS, TimeUnit.MILLISECONDS)
                .map { DiscoverClickEvent.AuthorsClicked }
    }

    fun tagsClicks() : Observable<DiscoverClickEvent> {
        return tagsCard.clicks()
                .throttleFirst(THROTTLE_MILLIS, TimeUnit.MILLISECONDS)
                .map { DiscoverClickEvent.TagsClicked }
    }

    companion object {
        /**
         * Length of the window in which further taps on the same card are ignored.
         */
        private const val THROTTLE_MILLIS = 500L
    }
}
