/*
 * Renders a factbox: a title, a formatted body, an optional sponsorship label, an optional
 * affiliate warning and an optional media cover, over a tinted background with one cut corner.
 * bindContent runs these steps in a fixed order, and the affiliate step rewrites the body's bottom
 * margin, so each bind resets any state left by an earlier item on a recycled holder. The media
 * cover view is created the first time it is needed, inserted into the item's LinearLayout and
 * then reused. Text sizes come from the article detail scope, and shape and color come from
 * FactboxStyler.
 */
package com.solrodor.news.ui.article.fragment.content.holder

import android.content.Context
import android.content.res.ColorStateList
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.solrodor.library.data.config.Configuration
import com.solrodor.news.ScaledTextSizeProvider
import com.solrodor.news.articledetail.ArticleDetailComponent
import com.solrodor.news.ui.article.fragment.cover.CoverView
import com.solrodor.news.ui.article.fragment.cover2.ArticleCover
import com.solrodor.news.ui.article.fragment.cover2.DefaultCover
import com.solrodor.news.ui.article.fragment.paragraph.ArticleLinkMovementMethod
import com.solrodor.news.ui.article.fragment.paragraph.ParagraphContentTypeView
import com.solrodor.news.ui.article.fragment.paragraph.URLSpanBoldAndNoUnderline
import com.solrodor.news.utils.PlaceholderProvider
import com.jaltevio.corkbeo.R
import com.jaltevio.model.ArticleUi
import com.jaltevio.model.Content
import com.jaltevio.shared.util.AppLogger
import com.jaltevio.sharedui.ext.hide
import com.jaltevio.sharedui.ext.show

class FactboxContentHolder(view: View, articleDetailScope: ArticleDetailComponent) : ArticleContentHolder(view) {
  /**
   * Created together with binder by initFactboxView the first time an item has media; both stay
   * null until then and are reused afterwards.
   */
  private var factboxLayout: CoverView? = null
  private var binder: DefaultCover? = null
  private val styler = FactboxStyler()


  /**
   * Needs a valid type id and a type string equal to AFFILIATE; the sponsorship label can be shown
   * at the same time.
   */
  private fun hasAffiliate(content: Content) = hasValidType(content) && getFactboxType(content) == "AFFILIATE"

  /**
   * A null typeId is checked as 0.
   */
  private fun hasValidType(content: Content): Boolean = AppLogger.isValidType(content.typeId?.toInt() ?: 0)

  /**
   * Needs a valid type id plus non-empty text and type; these checks let buildFactboxLabel assert
   * that the text is non-null.
   */
  private fun hasSponsorship(content: Content) = hasValidType(content) && !getFactboxText(content).isNullOrEmpty() && !getFactboxType(content).isNullOrEmpty()
  private val titleView: TextView by lazy { itemView.findViewById<TextView>(R.id.article_content_factbox_title) }
  private val sponsorshipView: TextView by lazy { itemView.findViewById<TextView>(R.id.article_content_factbox_sponsorship) }
  private val bodyView: ParagraphContentTypeView by lazy { itemView.findViewById<ParagraphContentTypeView>(R.id.article_content_factbox_body) }
  private val affiliateView: TextView by lazy { itemView.findViewById<TextView>(R.id.article_content_factbox_affiliate) }
  private val textSizes: ScaledTextSizeProvider by lazy { articleDetailScope.textSizeProvider }
  private val utils: PlaceholderProvider by lazy { articleDetailScope.placeholderFactory }
  /**
   * Read once at construction, which forces the lazy bodyView lookup, so the layout's own margin
   * can be restored after an affiliate item has set it to 0.
   */
  private val bodyBottomMargin: Int = (bodyView.layoutParams as LinearLayout.LayoutParams).bottomMargin



  private fun bindSponsorship(content: Content){
    if (hasSponsorship(content)) {
      sponsorshipView.apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizes.subtitleTextSize)
        text = buildFactboxLabel(content)

        sponsorshipView.show()
      }
    } else {
      // Hidden explicitly so that a recycled holder does not keep the previous item's label.
      sponsorshipView.hide()
    }
  }

  private fun bindAffiliate(content: Content) {
    if (hasAffiliate(content)) {
      // The body's bottom margin is zeroed while the warning is shown; the else branch restores
      // the saved value.
      val params = bodyView.layoutParams as LinearLayout.LayoutParams
      params.bottomMargin = 0
      affiliateView.apply {
        text = buildAffiliateWarning()
        setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizes.captionTextSize)
        affiliateView.show()
      }
    } else {
      (bodyView.layoutParams as LinearLayout.LayoutParams).bottomMargin = bodyBottomMargin
      affiliateView.hide()
    }
  }

  /**
   * Shows media through a DefaultCover only when content.media is non-null; without media, an
   * existing cover view is set to GONE and nothing is created.
   */
  private fun bindContent2(ui: ArticleUi, content:Content) {
    val media = content.media
    if (media != null) {
      if (factboxLayout == null) {
        initFactboxView()
      }

      // Both are non-null here because initFactboxView assigns them together.
      binder!!.bind(factboxLayout!!, ui, content)
    } else {
      if (null != factboxLayout) {
        factboxLayout!!.visibility = View.GONE
      }
    }
  }

  /**
   * Recomputed on each read from the main_app_domain string resource.
   */
  private val affiliateWarningUrl: String
    get() {
      val mainAppDomain = itemView.resources.getString(R.string.main_app_domain)
      return Configuration.buildAffiliateWarningUrl(mainAppDomain)
    }

  private fun createBackground(ui: ArticleUi): MaterialShapeDrawable {
    val context = itemView.context
    val resources = context.resources
    val cutRadius = resources.getDimensionPixelSize(R.dimen.article_detail_factbox_cut_corner_radius).toFloat()
    val roundRadius = resources.getDimensionPixelSize(R.dimen.viewMarginSmall).toFloat()
    val shapeModel = createShapeModel(roundRadius, cutRadius)
    return MaterialShapeDrawable(shapeModel).apply {
      fillColor = ColorStateList.valueOf(computeFillColor(ui, context))
    }
  }

  /**
   * Links the Tap here phrase of the warning string, and 8 is the length of that phrase; for a
   * phrase found at index 20, the span covers 20 to 28.
   */
  private fun buildAffiliateWarning()  : Spanned {
    val url = affiliateWarningUrl
    val affiliate = itemView.resources.getString(R.string.article_lead_media_affiliate_warning)
    val firstIndex = affiliate.indexOf("Tap here")
    val length = 8
    return Spannable.Factory.getInstance().newSpannable(affiliate).apply {
      setSpan(URLSpanBoldAndNoUnderline(url), firstIndex, firstIndex + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
  }
  /**
   * Called only when hasSponsorship holds, so text and type are non-empty. The result is the label
   * for the type, a space, then the text, and the text becomes a link when a link exists.
   */
  private fun buildFactboxLabel(content: Content) : Spannable {
    val text = getFactboxText(content)!!
    val type = getFactboxType(content)
    val link = getFactboxLink(content)

    val resources = itemView.resources
    // Known type codes map to localized labels; any other code is shown as its raw value.
    val label = when (type) {
      "SPONSORED" -> resources.getString(R.string.article_content_factbox_sponsored_by)
      "AFFILIATE" -> resources.getString(R.string.article_content_factbox_affiliate)
      "STANDARD" -> resources.getString(R.string.article_content_factbox_advertiser_content)
      "ASSOCIATION" -> resources.getString(R.string.article_content_factbox_association_with)
      "PARTNERSHIP" -> resources.getString(R.string.article_content_factbox_partnership_with)
      else  -> type
    }

    return SpannableStringBuilder(label).apply {
      append(" ")
      append(text)
      if (!link.isNullOrEmpty()) {
        // The text was appended last, so it ends at length: with a 12-character label, the space
        // and a 4-character text, length is 17, start is 13 and end is 17.
        val start = length - text.length
        val end = start + text.length
        setSpan(URLSpanBoldAndNoUnderline(link), start, end, 0);
      }
    }
  }



  private fun getFactboxText(content: Content) = content.factboxText
  private fun getFactboxType(content: Content) = content.contentValue
  private fun getFactboxLink(content: Content) = content.factboxLink

  /**
   * Builds the cover binder and view, attaching the placeholder loader, and inserts the view at
   * child index 2 of the item's LinearLayout, which needs at least two children to exist already.
   */
  private fun initFactboxView() {
    val context = itemView.context
    binder = DefaultCover(context, ArticleCover.plainConfig)
    factboxLayout = CoverView(context).apply {
      attachLoader(utils, this)
    }

    // One large margin value is used for top, start and end, and the bottom gets no margin.
    val leftMargin = itemView.resources.getDimensionPixelSize(R.dimen.viewMarginLarge)
    val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
      topMargin = leftMargin
      marginStart = leftMargin
      marginEnd = leftMargin
    }

    (itemView as LinearLayout).addView(factboxLayout, 2, layoutParams)
  }

  /**
   * The background is rebuilt on every bind because its fill color is computed from the current
   * context.
   */
  override fun bindContent(articleUi: ArticleUi, content: Content) {

    itemView.background = createBackground(articleUi)

    titleView.apply {
      text = content.factboxTitle
      setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizes.h5TextSize)
    }

    bodyView.setFormattedText(content.factboxBody, textSizes)

    bindSponsorship(content)

    bindAffiliate(content)

    bindContent2(articleUi, content)
  }

  fun createShapeModel(roundedRadius: Float, cutRadius: Float): ShapeAppearanceModel = styler.buildShapeModel(roundedRadius, cutRadius)

  fun computeFillColor(articleUi: ArticleUi, context: Context): Int = styler.computeBackgroundColor(articleUi, context)

  companion object {

  }

  /**
   * Declared after all property initializers, so the lazy views resolve here. All three text views
   * route link taps through ArticleLinkMovementMethod, and the two label views get the primary
   * variant link color.
   */
  init {
    bodyView.movementMethod = ArticleLinkMovementMethod
    sponsorshipView.apply {
      movementMethod = ArticleLinkMovementMethod
      setLinkTextColor(androidx.core.content.ContextCompat.getColor(itemView.context, R.color.colorPrimaryVariant))
    }
    affiliateView.apply {
      movementMethod = ArticleLinkMovementMethod
      setLinkTextColor(androidx.core.content.ContextCompat.getColor(itemView.context, R.color.colorPrimaryVariant))
    }

  }

}
