/*
 * Pager operations the presenter needs beyond ArticleDetailView2: attaching the adapter and
 * listener, and reading or changing the shown page.
 */
package com.solrodor.news.ui.article.pager

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.solrodor.news.articledetail.ArticleDetailView2

interface ArticlePagerView: ArticleDetailView2 {

    fun setPagerAdapter(adapter: PagerAdapter)

    fun getCurrentPosition(): Int

    fun addPageChangeListener(pageChangeListener: ViewPager.OnPageChangeListener)

    fun setCurrentPage(position: Int)
}
