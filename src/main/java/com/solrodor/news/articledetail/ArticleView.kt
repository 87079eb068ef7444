/*
 * Screen contract: show an article, loading or an ArticleLoadError, hide content, open links,
 * start and stop.
 */
package com.solrodor.news.articledetail

import com.jaltevio.model.ArticleUi

interface ArticleView {

    fun showArticle(article: ArticleUi)

    fun showLoading()

    fun hideArticle()

    fun openLink(link: String)

    fun showError(error: ArticleLoadError)

    fun start()

    fun stop()
}
