/*
 * Footer contract: render up to teaserCardsCount articles, and hide or show itself.
 */
package com.solrodor.news.ui.article.fragment.footer

import com.jaltevio.model.ArticleUi

interface ArticleFooter {
    val teaserCardsCount: Int

    fun showArticles(footerArticles: List<ArticleUi>)

    fun hide()

    fun show()
}
