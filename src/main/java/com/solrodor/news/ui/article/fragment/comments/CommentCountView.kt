/*
 * A fixed-height card with a count text and a button, whose logic lives in a presenter set from
 * outside. Bind, attach, detach and clicks go to the presenter, which calls back setCommentCount
 * and the two label methods. Before setPresenter, every forwarded call is skipped.
 */
package com.solrodor.news.ui.article.fragment.comments

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.solrodor.news.bindings.CommentCountContentTypeBinding
import com.jaltevio.corkbeo.R
import com.jaltevio.model.ArticleUi

class CommentCountView(context: Context) : ConstraintLayout(context) {

    private var presenter: CommentCountPresenter? = null

    private val binding: CommentCountContentTypeBinding

    init {
        // LinearLayout params: full width, a fixed height from resources and the same large margin
        // on every side.
        layoutParams = createLayoutParams()

        // Inflated with this view as parent, so the layout's content is added straight into it.
        binding = CommentCountContentTypeBinding.inflate(LayoutInflater.from(context), this)

        binding.button.setOnClickListener { presenter?.onCommentsClicked() }
    }

    private fun createLayoutParams(): LinearLayout.LayoutParams {
        val res = resources
        val height = res.getDimensionPixelSize(R.dimen.comments_count_view_height)
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        val margin = res.getDimensionPixelSize(R.dimen.viewMarginLarge)
        lp.setMargins(margin, margin, margin, margin)

        return lp
    }

    fun bind(articleUi: ArticleUi) {
        presenter?.bind(articleUi)
    }

    fun showViewLabel() {
        binding.button.text = context.getString(R.string.comments_count_button_label_view)
    }

    fun showCommentLabel() {
        binding.button.text = context.getString(R.string.comments_count_button_label_comment)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        presenter?.onViewAttached()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        presenter?.onViewDetached()
    }

    fun setCommentCount(commentCount: Int) {
        // The count picks the plural form and also fills its format argument, e.g. 1 selects the
        // singular string showing 1.
        val countText = resources.getQuantityString(R.plurals.trinity_mirror_comments_count,
                commentCount,
                commentCount)

        binding.countText.text = countText
    }

    fun setPresenter(presenter: CommentCountPresenter) {
        this.presenter = presenter
    }
}
