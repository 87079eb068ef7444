/*
 * Adapts an in-memory article list to a fragment pager, building a new ArticleDetailFragment for
 * each page with the article, taco key and position. setArticles replaces the whole list.
 * getItemPosition returns -1 for every page, which matches PagerAdapter.POSITION_UNCHANGED, so
 * notifyDataSetChanged keeps existing pages in place.
 */
package com.solrodor.news.ui.article.pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.solrodor.news.ui.article.fragment.ArticleDetailFragment
import com.solrodor.news.ui.view.CacheableFragmentStatePagerAdapter
import com.jaltevio.model.ArticleUi

/**
 * Pager adapter for the ArticleDetail ViewPager
 */
class ArticleDetailPageAdapter(
  manager: FragmentManager,
  private val currentTacoKey: String
) : CacheableFragmentStatePagerAdapter(manager) {

  private val articles = ArrayList<ArticleUi>()

  override fun getItem(position: Int): Fragment {

    // Outside 0 until count, getArticleAt gives null, so getItem throws instead of building an
    // empty page.
    return getArticleAt(position)?.let {
      ArticleDetailFragment.newInstance(it, currentTacoKey, position)
    } ?: throw IllegalArgumentException("article doesn't exist on position[$position]")

  }

  override fun getCount(): Int {
    return articles.size
  }

  fun getArticleAt(position: Int): ArticleUi? {
    if (isValidPosition(position)) {
      return articles[position]
    }
    return null
  }

  fun indexOfArticle(articleClickedId: String): Int {
    articles.forEachIndexed { index, article ->
      if (articleClickedId == article.articleId) return index
    }

    return -1
  }

  fun isValidPosition(position: Int): Boolean {
    return position >= 0 && position < count
  }

  fun setArticles(articles: List<ArticleUi>) {
    this.articles.clear()
    this.articles.addAll(articles)
  }

  override fun getItemPosition(obj: Any): Int {
    return -1
  }
}
