/*
 * Shows the lead media in the opinion style. init inflates the layout into this view, runs the
 * base initLayout, and then restyles: an opinion flag background with black text,
 * on-primary-surface text appearances for the heading and lead text, a visible opinion background,
 * and a lead image stretched edge to edge. The overrides turn on all caps, select the opinion tag
 * button style, and style the affiliate notice with fixed colours.
 */
package com.solrodor.news.ui.article.fragment.header

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.widget.TextViewCompat
import com.solrodor.news.theme.colorway.ColorwayResolver
import com.solrodor.news.ui.article.fragment.paragraph.ArticleLinkMovementMethod
import com.jaltevio.corkbeo.R
import com.jaltevio.sharedui.ext.resolveColor
import com.jaltevio.sharedui.ext.resolveAttrColor

class ArticleLeadMediaOpinionView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ArticleLeadMediaLayout (context, attrs, defStyleAttr) {

    override val layout = R.layout.article_detail_lead_media

    init {
        LayoutInflater.from(context).inflate(layout, this, true)
        initLayout()
        applyOpinionStyle()
    }

    /**
     * Runs after initLayout in init. Cloning the current constraints means only the image's start
     * and end edges change, both pinned to the parent with zero margin.
     */
    private fun applyOpinionStyle() {
        flagTextView.setBackgroundResource(R.drawable.shape_opinion)
        flagTextView.setTextColor(Color.BLACK)
        TextViewCompat.setTextAppearance(headingTextView, R.style.Text_H5_OnPrimarySurface)
        findViewById<View>(R.id.article_lead_media_opinion_background).visibility = View.VISIBLE
        val constraintSet = ConstraintSet()
        constraintSet.clone(this)
        constraintSet.connect(R.id.article_lead_media_image_view, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
        constraintSet.connect(R.id.article_lead_media_image_view, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0)
        constraintSet.applyTo(this)
        TextViewCompat.setTextAppearance(leadTextTextView, R.style.Text_Subtitle1_OnPrimarySurface)
    }

    /**
     * Ignores the resolver passed in: the affiliate bar, caption text and link colour are fixed
     * opinion colours for every article.
     */
    override fun applyColorway(colorwayWidgetPainter: ColorwayResolver) {
        vArticleLeadAffiliate.setBackgroundColor(context.resolveAttrColor(R.attr.colorOnPrimarySurface))
        TextViewCompat.setTextAppearance(lblArticleLeadAffiliate, R.style.Text_Caption_OnPrimarySurface)
        val spannableText = buildAffiliateWarningSpannable()
        lblArticleLeadAffiliate.movementMethod = ArticleLinkMovementMethod
        lblArticleLeadAffiliate.setLinkTextColor(context.resolveColor(R.color.colorOpinion))
        lblArticleLeadAffiliate.text = spannableText
    }

    override fun shouldUseAllCaps(): Boolean = true

    override fun getTagStyle(colorwayWidgetPainter: ColorwayResolver): Int = R.attr.opinionTagButtonStyle
}
