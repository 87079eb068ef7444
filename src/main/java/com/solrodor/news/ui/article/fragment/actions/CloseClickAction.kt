/*
 * Finds the view's activity and asks it to reload if it is an article detail screen; otherwise
 * does nothing.
 */
package com.solrodor.news.ui.article.fragment.actions

import android.view.View
import com.solrodor.news.articledetail.ArticleDetailView2
import com.jaltevio.shared.util.ViewUtils

class CloseClickAction {
    fun closeActivity(view: View?) {
        val activity = view?.context?.let(ViewUtils::findActivity)
        val articleDetailActivity = activity as? ArticleDetailView2
        articleDetailActivity?.reload()
    }
}
