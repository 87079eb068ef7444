/*
 * Shows an image credit line in a text view built in code. The factory makes a full-width,
 * wrap-height TextView with large padding on every side and a caption text style. Each bind
 * formats the content's credit into a string resource and sets the result as the text.
 */
package com.solrodor.news.ui.article.fragment.content.holder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.jaltevio.corkbeo.R
import com.jaltevio.model.ArticleUi
import com.jaltevio.model.Content

/**
 * The constructor is private so holders come only from create, which makes sure itemView is the
 * TextView that bindContent casts to.
 */
class ImageCreditViewHolder private constructor(view: View) : ArticleContentHolder(view) {

    override fun bindContent(articleUi: ArticleUi, content: Content) {
        val credit = content.imageCredit
        val formatted = itemView.resources.getString(R.string.article_lead_image_credit, credit)
        (itemView as TextView).text = formatted
    }

    companion object Factory {
        fun create(context: Context) = ImageCreditViewHolder(
            createTextView(context)
        )

        private fun createTextView(context: Context) = TextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            with(context.resources) {
                val padding = getDimensionPixelSize(R.dimen.viewMarginLarge)
                setPaddingRelative(padding, padding, padding, padding)
            }
            TextViewCompat.setTextAppearance(
                this,
                R.style.TextAppearance_Subtitle2_CaptionCredit
            )
        }
    }
}
