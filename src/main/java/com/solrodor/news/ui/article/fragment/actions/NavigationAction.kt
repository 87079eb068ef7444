/*
 * For a non-null view, tells the presenter to subscribe to tag taps; null views are ignored.
 */
package com.solrodor.news.ui.article.fragment.actions

import android.view.View
import com.solrodor.news.ui.article.fragment.ArticleContentPresenter

class NavigationAction(private val controller: ArticleContentPresenter) {

    fun navigateBack(view: View?) {
        view ?: return
        controller.subscribeToTagTaps()
    }
}
