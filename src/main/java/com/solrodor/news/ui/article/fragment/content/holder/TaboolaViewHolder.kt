/*
 * Shows recommendations for the article in a container that is also the item view. Bind looks them
 * up by the article's share URL and hides the container when there are none. Otherwise it fills
 * the container and sends link clicks to the hosting context.
 */
package com.solrodor.news.ui.article.fragment.content.holder

import com.solrodor.news.utils.WebLinkListener
import com.jaltevio.model.ArticleUi
import com.jaltevio.model.Content
import com.jaltevio.taboola.data.TaboolaRecommendation
import com.jaltevio.taboola.data.TaboolaRecommendationRepository
import app.taboola.ui.TaboolaContainer

class TaboolaViewHolder(
    private val repository: TaboolaRecommendationRepository,
    private val taboolaContainer: TaboolaContainer
) : ArticleContentHolder(taboolaContainer) {

    private val linkListener = object : TaboolaContainer.ClickListener {
        override fun onLinkClicked(url: String) {
            val webLinkListener = itemView.context
            // Links open only when the context implements WebLinkListener; otherwise the click is
            // ignored.
            if (webLinkListener is WebLinkListener) {
                webLinkListener.openUrl(url, true)
            }
        }
    }

    override fun bindContent(articleUi: ArticleUi, content: Content) {
        val recommendations = fetchRecommendations(articleUi.shareUrl)
        if (recommendations.isEmpty()) {
            taboolaContainer.hide()
        } else {
            taboolaContainer.bind(recommendations)
            taboolaContainer.setClickLinkListener(linkListener)
        }
    }

    private fun fetchRecommendations(shareUrl: String?): List<TaboolaRecommendation> {
        // A null or empty share URL skips the repository and gives an empty list, so the container
        // is hidden.
        return if (shareUrl.isNullOrEmpty()) {
            emptyList()
        } else {
            // blockingGet blocks the binding thread until the repository emits, and it rethrows
            // any error here.
            repository.getRecommendations(shareUrl).blockingGet()
        }
    }

}
