/*
 * Forwards an article share request, with the given context and a possibly null article model, to
 * ShareHelper.
 */
package com.solrodor.news.ui.article.fragment.actions

import android.content.Context
import com.solrodor.news.utils.ShareHelper
import com.jaltevio.model.ArticleUi

class ShareAction {
    fun shareArticle(context: Context, articleUi: ArticleUi?) {
        ShareHelper.shareArticle(context, articleUi, 1)
    }
}
