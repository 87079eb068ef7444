/*
 * Calls the show callback when scrolling stops or settles: at once if the first item is fully in
 * view or the last item is at least partly in view, otherwise after five seconds. Every state
 * change first drops whatever is queued on the handler, so a drag cancels a pending delayed show
 * and each settle restarts the wait.
 */
package com.solrodor.news.ui.article.fragment.scroll

import android.os.Handler
import androidx.recyclerview.widget.RecyclerView
import com.solrodor.news.ui.article.fragment.ArticleView

class ScrollPromptListener(
    private val view: ArticleView,
    private val handler: Handler,
    private val listener: ShowCallback
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING) {
            val adapter = recyclerView.adapter
            val layoutManager = view.layoutManager
            val first = layoutManager.findFirstCompletelyVisibleItemPosition()
            val last = layoutManager.findLastVisibleItemPosition()
            val firstIsVisible = first == 0
            // With no adapter, the last item counts as not visible.
            val lastIsVisible = adapter != null && last == adapter.itemCount - 1

            // A null token clears every callback and message on this handler, not only those
            // posted here, so the handler must not carry other work.
            handler.removeCallbacksAndMessages(null)
            if (!firstIsVisible && !lastIsVisible) {
                // wait before showing while neither end of the list is in view.
                handler.postDelayed({ invokeShow() }, 5000)
            } else {
                listener.show()
            }
        } else {
            // make sure that we don't have any pending actions on the queue.
            handler.removeCallbacksAndMessages(null)
        }
    }

    /**
     * Drops a delayed show that is still waiting, as a drag does.
     */
    fun cancelPending() {
        handler.removeCallbacksAndMessages(null)
    }

    private fun invokeShow() {
        listener.show()
    }

    interface ShowCallback {
        fun show()
    }
}
