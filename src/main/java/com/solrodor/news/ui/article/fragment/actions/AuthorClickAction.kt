/*
 * Shows the article's authors in the hosting detail screen, keeping only those that have a profile
 * page.
 */
package com.solrodor.news.ui.article.fragment.actions

import android.view.View
import com.solrodor.news.articledetail.ArticleDetailView2
import com.jaltevio.model.Author
import com.jaltevio.shared.util.ViewUtils
import io.reactivex.Observable

class AuthorClickAction {

    private fun filterAuthorsWithId(authors: List<Author>): List<Author> {
        // The filter runs synchronously through blockingGet and keeps the input order; an empty
        // list yields an empty list.
        return Observable.fromIterable(authors)
                .filter(Author::hasProfilePage)
                .toList()
                .blockingGet()
    }

    /**
     * Does nothing when the activity lookup yields null.
     */
    fun showAuthors(view: View, authors: List<Author>) {
        (ViewUtils.findViewActivity(view) as ArticleDetailView2?)?.showAuthors(filterAuthorsWithId(authors))
    }
}
