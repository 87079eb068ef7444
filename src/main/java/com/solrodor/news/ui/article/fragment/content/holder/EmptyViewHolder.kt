/*
 * Holder for content that has nothing to show: binding leaves the item view untouched.
 */
package com.solrodor.news.ui.article.fragment.content.holder

import android.view.View
import com.jaltevio.model.ArticleUi
import com.jaltevio.model.Content

class EmptyViewHolder(view: View) : ArticleContentHolder(view) {
    override fun bindContent(articleUi: ArticleUi, content: Content) {
        // no-op
    }
}
