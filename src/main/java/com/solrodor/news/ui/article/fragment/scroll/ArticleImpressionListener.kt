/*
 * Reports an article's recommendation impression once, the first time a scroll state change finds
 * a supported position near the visible rows. After that, impressionLogged short-circuits every
 * later callback on this listener.
 */
package com.solrodor.news.ui.article.fragment.scroll

import androidx.recyclerview.widget.RecyclerView
import com.solrodor.news.ui.article.fragment.ArticleView
import com.solrodor.news.articledetail.ArticleDetailView2
import com.jaltevio.model.ArticleUi

class ArticleImpressionListener(
    private val view: ArticleView,
    private val article: ArticleUi
) : RecyclerView.OnScrollListener() {

    private var impressionLogged = false

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (impressionLogged) return

        val layoutManager = view.layoutManager
        // The visible range is widened by one row on each side; with no visible items, NO_POSITION
        // (−1) makes the range −2..0.
        val first = layoutManager.findFirstVisibleItemPosition() - 1
        val last = layoutManager.findLastVisibleItemPosition() + 1

        for (i in first..last) {
            if (view.isSupportedRequest(i)) {
                // The hosting activity must be an ArticleDetailView2, or this cast throws.
                val articleView = view.getActivity() as ArticleDetailView2
                articleView.contentPresenter.notifyTaboola(article)
                impressionLogged = true
                return
            }
        }
    }
}
