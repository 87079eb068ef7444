/*
 * View contract for the single-article screen, adding progress control and article display.
 */
package com.solrodor.news.ui.article.single

import com.solrodor.news.articledetail.ArticleDetailView2
import com.jaltevio.model.ArticleUi

interface ArticleView : ArticleDetailView2 {

    fun showProgress()

    fun hideProgress()

    fun showArticle(articleUi: ArticleUi)
}
