/*
 * Keeps the loaded article list and picks the articles that fill the footer after the current one.
 * showNextArticles finds the current article by id, takes up to teaserCardsCount following
 * articles (wrapping past the end), passes them to the footer and then shows it. An empty list, an
 * unknown id or no following articles hides the footer instead. Nothing is shown until setArticles
 * has supplied a list; clearArticles resets it to empty.
 */
package com.solrodor.news.ui.article.fragment.footer

import com.jaltevio.model.ArticleUi
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Predicate
import timber.log.Timber

class NextArticlesPresenter {

    private var articles: List<ArticleUi> = emptyList()

    private class IndexedArticle(val articleUi: ArticleUi, val index: Int)

    companion object helper {
        private fun matchesArticleId(articleId: String, indexed: IndexedArticle) =
                indexed.articleUi.articleId == articleId

        private fun notEqualsArticleId(articleId: String) = Predicate<IndexedArticle> {
            !matchesArticleId(articleId, it)
        }

        // Position of the article with the given id, or -1 if it is not in the list
        fun findArticleIndex(articles: List<ArticleUi>, articleId: String): Int {
            // Pairs each article with its position and skips up to the first matching id, so
            // duplicates resolve to the earliest position; blockingGet returns synchronously.
            return Observable.fromIterable(articles)
                    .zipWith(Observable.range(0, articles.size), BiFunction<ArticleUi, Int, IndexedArticle> { it, i ->
                        IndexedArticle(it, i)
                    })
                    .skipWhile(notEqualsArticleId(articleId))
                    .take(1)
                    .map { it.index }
                    .first(-1)
                    .blockingGet()
        }

        // Articles following the current one, wrapping around the list without reaching it again
        fun getNextArticles(currentIndex: Int, articles: List<ArticleUi>, nextArticlesLimit: Int): List<ArticleUi> {
            // With 5 articles, current 1 and limit 6, the positions 2,3,4,0 are kept and the run
            // stops at 1; a single article yields nothing. An empty list would divide by zero, so
            // callers check for it first.
            val articlesCount = articles.size
            return Observable.range(currentIndex + 1, nextArticlesLimit)
                    .map { it % articlesCount }
                    .takeWhile { it != currentIndex }
                    .map { articles[it] }
                    .toList()
                    .blockingGet()
        }
    }

    private fun hideFooter(footerView : ArticleFooter) {
        Timber.i("Next articles not available")
        footerView.hide()
    }

    fun showNextArticles(articleId: String, footerView: ArticleFooter) {
        if (articles.isEmpty()) {
            hideFooter(footerView)
            return
        }
        val articleIndex = helper.findArticleIndex(articles, articleId)
        if (articleIndex < 0) {
            hideFooter(footerView)
            return
        }
        // The limit equals the footer's card count, so showArticles never receives more articles
        // than it has cards.
        val footerArticles = helper.getNextArticles(articleIndex, articles, footerView.teaserCardsCount)
        if (footerArticles.isEmpty()) {
            hideFooter(footerView)
            return
        }
        // Cards are filled before the footer is made visible.
        footerView.showArticles(footerArticles)
        footerView.show()
    }


   fun clearArticles() {
        articles = emptyList()
    }

    fun setArticles(articlesLoaded: List<ArticleUi>) {
        articles = articlesLoaded
    }

}
