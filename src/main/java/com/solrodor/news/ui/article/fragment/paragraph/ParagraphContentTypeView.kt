/*
 * A single text view for one article paragraph. Padding, text appearance, line spacing and colours
 * are fixed once at construction, while setFormattedText applies the scaled size and the
 * HtmlTextFormatter output each time text arrives.
 */
package com.solrodor.news.ui.article.fragment.paragraph

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue

import androidx.core.widget.TextViewCompat

import com.google.android.material.textview.MaterialTextView
import com.solrodor.news.ScaledTextSizeProvider
import com.jaltevio.corkbeo.R
import com.jaltevio.sharedui.ext.resolveAttrColor

class ParagraphContentTypeView(
    context: Context,
    attrs: AttributeSet? = null
) :
    MaterialTextView(context, attrs) {

    init {
        // The horizontal padding uses the large view margin and the vertical padding uses the
        // paragraph margin, each applied on both sides.
        resources.getDimensionPixelSize(R.dimen.viewMarginLarge).let {
            val paddingVertical = resources.getDimensionPixelSize(R.dimen.paragraphVerticalMargin)
            setPaddingRelative(it, paddingVertical, it, paddingVertical)
        }
        TextViewCompat.setTextAppearance(this, R.style.TextAppearance_Body1_Paragraph)
        setLineSpacing(
            resources.getDimensionPixelSize(R.dimen.lineSpacingExtraParagraph).toFloat(), 1.0f
        )
        setTextColor(context.resolveAttrColor(android.R.attr.textColorSecondary))
        setLinkTextColor(context.resolveAttrColor(R.attr.colorway))
    }

    fun setFormattedText(text: String?, textSizeProvider: ScaledTextSizeProvider) {
        // A null text leaves the current text and size unchanged.
        if (text != null) {
            val bulletRadius = textSizeProvider.paragraphLines
            val bulletGap = resources.getDimensionPixelSize(R.dimen.trinity_mirror_gap_small)
            // The size is set in scaled pixels, so the user's font scale applies on top of the
            // provider's value.
            setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeProvider.paragraphTextSize)
            val formatText = HtmlTextFormatter.format(text, bulletRadius, bulletGap)
            setText(formatText)
        }
    }
}
