/*
 * Shows one recommendation as a card with an image, a description and branding text. Construction
 * inflates the layout, builds a placeholder and registers the card's own click handler. bind later
 * fills the views and stores the link, and a click forwards that link to the optional
 * ClickLinkListener given at construction. hide and show only toggle visibility.
 */
package app.taboola.ui

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.card.MaterialCardView
import com.bumptech.glide.Glide
import com.jaltevio.shared.util.CollectionUtils
import com.jaltevio.taboola.data.TaboolaRecommendation
import app.taboola.R

class TaboolaCardView constructor(
    context: Context,
    attrs: AttributeSet?,
    private val clickListener: ClickLinkListener?
) :
    MaterialCardView(context, attrs) {
    /**
     * Resolved lazily on first use, which comes after init has inflated the layout these ids are
     * looked up in.
     */
    private val imageView: ImageView by lazy { findViewById(R.id.taboola_image) }
    private val descriptionTextView: TextView by lazy { findViewById(R.id.taboola_description) }
    private val brandingTextView: TextView by lazy { findViewById(R.id.taboola_branding) }
    /**
     * A solid surface-variant color that Glide shows while the thumbnail loads.
     */
    private var placeholder: Drawable
    /**
     * The click listener is set in init, so a click before bind is ignored.
     */
    private lateinit var recommendationUrl: String

    init {
        // Inflating with this card as root attaches the layout's views as its children.
        LayoutInflater.from(context).inflate(R.layout.taboola_card_view, this)
        placeholder = ColorDrawable(
            ContextCompat.getColor(
                context,
                R.color.colorSurfaceVariant
            )
        )
        setOnClickListener(this::onClick)
    }

    fun getClickLinkListener(): ClickLinkListener? {
        return clickListener
    }

    private fun onClick(view: View) {
        // The guard skips clicks until bind sets the URL, since reading an unset lateinit would
        // throw.
        if (::recommendationUrl.isInitialized) notifyClick(recommendationUrl)
    }

    fun hide() {
        visibility = GONE
    }

    fun show() {
        visibility = VISIBLE
    }

    private fun thumbnailUrl(recommendation: TaboolaRecommendation): String? {
        // Gives the first thumbnail's URL, or null when the list is empty, and that null is passed
        // on to Glide.
        return if (CollectionUtils.isEmptyCollection(recommendation.thumbnail)) null else recommendation.thumbnail[0].url
    }

    fun bind(recommendation: TaboolaRecommendation) {
        // Stored so a later click links to this recommendation, and each rebind replaces it.
        recommendationUrl = recommendation.url
        descriptionTextView.text = recommendation.name
        brandingTextView.text = recommendation.branding
        Glide.with(context)
            .load(thumbnailUrl(recommendation))
            .placeholder(placeholder)
            .into(imageView)
    }

    private fun notifyClick(url: String) {
        // With no listener given at construction, clicks are dropped.
        clickListener?.onLinkClicked(url)
    }

    interface ClickLinkListener {
        fun onLinkClicked(linkUrl: String)
    }
}
