/*
 * Shows the lead media in the standard style. init inflates the base's layout and runs initLayout,
 * with no further restyling. The overrides turn on all caps and select the standard tag button
 * style.
 */
package com.solrodor.news.ui.article.fragment.header

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.core.widget.TextViewCompat
import com.solrodor.news.theme.colorway.ColorwayResolver
import com.solrodor.news.ui.article.fragment.paragraph.ArticleLinkMovementMethod
import com.jaltevio.corkbeo.R
import com.jaltevio.sharedui.ext.resolveColor

/**
 * Composite view for the lead media in the standard template.
 */
class ArticleLeadMediaStandardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ArticleLeadMediaLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(layout, this, true)
        initLayout()
    }

    /**
     * Ignores the resolver: the affiliate bar takes the secondary text colour and the links take
     * the primary-variant colour. The link movement method and the link colour are set before the
     * text.
     */
    override fun applyColorway(colorwayWidgetPainter: ColorwayResolver) {
        vArticleLeadAffiliate.setBackgroundColor(context.resolveColor(R.color.textColorSecondary))
        TextViewCompat.setTextAppearance(lblArticleLeadAffiliate, R.style.Text_Caption)
        val spannableText = buildAffiliateWarningSpannable()
        lblArticleLeadAffiliate.movementMethod = ArticleLinkMovementMethod
        lblArticleLeadAffiliate.setLinkTextColor(context.resolveColor(R.color.colorPrimaryVariant))
        lblArticleLeadAffiliate.text = spannableText
    }

    override fun shouldUseAllCaps(): Boolean = true

    override fun getTagStyle(colorwayWidgetPainter: ColorwayResolver) = R.attr.standardTagButtonStyle
}
