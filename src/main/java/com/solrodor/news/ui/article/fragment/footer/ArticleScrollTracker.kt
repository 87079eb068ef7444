/*
 * Scroll listener that reports at most once, per instance, that the footer of an article has
 * become visible. On each scroll-state change it scans the visible positions from the view's
 * layout manager, calls tracker.onFooterVisible with the article id at the first position where
 * view.isOptionEnabled is true, and sets hasTracked so that every later change returns at once.
 */
package com.solrodor.news.ui.article.fragment.footer

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solrodor.news.analytics.AppComponent
import com.solrodor.news.ui.article.fragment.ArticleView
import com.jaltevio.model.ArticleUi

class ArticleScrollTracker(private val view: ArticleView, private val articleUi: ArticleUi, private val tracker: AppComponent.TokenListener) : RecyclerView.OnScrollListener() {
    private var hasTracked = false

    /**
     * The layout manager is read from the view on the first scroll event, not at construction, and
     * then cached.
     */
    private val layoutManagerLazy = lazy {
        view.layoutManager
    }

    private val layoutManager: LinearLayoutManager by layoutManagerLazy

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (hasTracked) {
            return
        }

        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()

        for (i in firstVisibleItem..lastVisibleItem) {
            if (view.isOptionEnabled(i)) {
                tracker.onFooterVisible(articleUi.articleId)
                hasTracked = true
                break
            }
        }

    }
}
