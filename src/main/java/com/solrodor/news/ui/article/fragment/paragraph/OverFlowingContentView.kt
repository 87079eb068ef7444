/*
 * Shows an image with caption and credit, a column of HTML paragraphs and one full-width
 * paragraph, all described by an OverFlowingContent. The constructor inflates the layout and
 * caches its child views. bind then rebuilds the paragraph column, styles the full-width label,
 * loads the image through Glide and fills in caption and credit. All paragraph text goes through
 * applyTextStyle, which sets typography, link colours, ArticleLinkMovementMethod and the
 * HtmlTextFormatter output. Image transformations, placeholders and credit binding are delegated
 * to the CoverRenderer held in logger.
 */
package com.solrodor.news.ui.article.fragment.paragraph

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.google.android.material.textview.MaterialTextView
import com.solrodor.news.ScaledTextSizeProvider
import com.solrodor.news.ui.article.fragment.adapter.content.OverFlowingContent
import com.solrodor.news.ui.article.fragment.cover.CoverRenderer
import com.solrodor.news.utils.CornerType
import com.solrodor.news.utils.PlaceholderProvider
import com.jaltevio.corkbeo.R
import com.bumptech.glide.Glide
import com.jaltevio.sharedui.ext.resolveAttrColor

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class OverFlowingContentView(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Every image helper below forwards to this instance.
     */
    private val logger = CoverRenderer(context, OverFlowingContentView::class.java.simpleName)

    private lateinit var imageView: ImageView
    private lateinit var paragraphsContainer: LinearLayout
    private lateinit var captionLabel: TextView
    private lateinit var creditLabel: TextView
    private lateinit var fullWidthLabel: MaterialTextView

    /**
     * The child lookups must follow the inflate call, since the ids only exist once the layout is
     * attached to this view.
     */
    init {
        inflate(context, R.layout.overflowing_view, this)

        imageView = findViewById(R.id.ivOverFlowing)
        paragraphsContainer = findViewById(R.id.llOverFlowingParagraphs)
        captionLabel = findViewById(R.id.lblImageContentCaption)
        creditLabel = findViewById(R.id.lblImageContentCredit)
        fullWidthLabel = findViewById(R.id.lblOverFlowingFullWidth)

        // Indents the paragraph column on both sides by the large view margin and leaves the
        // vertical padding at zero.
        resources.getDimensionPixelSize(R.dimen.viewMarginLarge).let {
            paragraphsContainer.setPaddingRelative(it, 0, it, 0)
        }
    }

    private fun addParagraph(htmlText: String, textSizeProvider: ScaledTextSizeProvider, bottomMargin: Int) {
        val view = MaterialTextView(context)
        styleParagraph(view, textSizeProvider, htmlText, bottomMargin)
        paragraphsContainer.addView(view)
    }

    private fun styleParagraph(
        view: MaterialTextView,
        textSizeProvider: ScaledTextSizeProvider,
        htmlText: String,
        bottomMargin: Int
    ) {
        applyTextStyle(view, textSizeProvider, htmlText)
        // The spacing below each paragraph is bottom padding inside its own view, not a layout
        // margin.
        view.setPaddingRelative(0, 0, 0, bottomMargin)
    }

    private fun applyTextStyle(
        view: MaterialTextView,
        textSizeProvider: ScaledTextSizeProvider,
        htmlText: String
    ) {
        // The text appearance comes first because it carries its own colour and size; the calls
        // after it override those values.
        TextViewCompat.setTextAppearance(view, R.style.TextAppearance_Body1_Paragraph)
        view.setLineSpacing(
            resources.getDimensionPixelSize(R.dimen.lineSpacingExtraParagraph).toFloat(), 1.0f
        )
        view.setTextColor(context.resolveAttrColor(android.R.attr.textColorSecondary))
        view.setLinkTextColor(context.resolveAttrColor(R.attr.colorway))
        // Link taps in the paragraph then open articles or web pages through the hosting Activity.
        view.movementMethod = ArticleLinkMovementMethod
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeProvider.paragraphTextSize)
        // The bullet radius in pixels is taken from the provider's paragraphLines, while the gap
        // comes from a dimension resource.
        val bulletRadius = textSizeProvider.paragraphLines
        val bulletGap = resources.getDimensionPixelSize(R.dimen.trinity_mirror_gap_small)
        view.text = HtmlTextFormatter.format(htmlText, bulletRadius, bulletGap)
    }

    fun bind(overFlowingContent: OverFlowingContent, textSizeProvider: ScaledTextSizeProvider) {
        // Removing earlier views first keeps paragraphs from piling up when the same view is bound
        // again.
        paragraphsContainer.removeAllViews()
        val paragraphMargin = resources.getDimensionPixelSize(R.dimen.paragraphVerticalMargin)
        // Every paragraph except the last gets the vertical margin below it; with three paragraphs
        // and margin m the paddings are m, m and 0. A null paragraph text becomes an empty string.
        overFlowingContent.paragraphs
            .forEachIndexed { index, paragraph ->
                addParagraph(
                    paragraph.text.orEmpty(),
                    textSizeProvider,
                    if (index == overFlowingContent.paragraphs.size - 1) 0 else paragraphMargin
                )
            }
        applyTextStyle(fullWidthLabel, textSizeProvider, overFlowingContent.overFlowParagraph.text.orEmpty())
        // FitCenter runs before the top-rounded corners, so the corners are cut on the scaled
        // bitmap.
        Glide.with(context)
            .load(overFlowingContent.image.url)
            .transform(
                FitCenter(),
                createCornersTransformation(CornerType.TopRounded)
            )
            .placeholder(
                createPlaceholder(
                    overFlowingContent.image.width ?: 0,
                    overFlowingContent.image.height ?: 0,
                    CornerType.TopRounded
                )
            )
            .into(imageView)
        captionLabel.text = overFlowingContent.image.caption
        // The caption text is set before credit binding, which receives both labels along with the
        // credit string.
        setCaptionAndCredit(captionLabel, creditLabel, overFlowingContent.image.credit)
    }

    fun createCornersTransformation(cornersType: CornerType): RoundedCornersTransformation = logger.transformFor(cornersType)

    fun createPlaceholder(width: Int, height: Int, cornersType: CornerType): Drawable? =
        logger.buildDrawable(width, height, cornersType)

    fun setCaptionAndCredit(captionView: TextView?, creditView: TextView?, credit: String?) {
        logger.bindCredit(captionView, creditView, credit)
    }

    fun attachLoader(placeholderProvider: PlaceholderProvider?, target: View) {
        logger.attachLoader(placeholderProvider, target)
    }

    fun getDefaultPlaceholder(): Drawable? = logger.loadPlaceholder()

    fun getCenterCropTransformation(): BitmapTransformation = logger.centerCropTransform
}
