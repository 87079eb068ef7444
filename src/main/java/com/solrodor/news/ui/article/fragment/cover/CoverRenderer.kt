/*
 * Shared helpers for a cover view: corner transforms built once from the image corner radius,
 * placeholder drawables from an attached provider, and caption credit layout. The provider is null
 * until attachLoader, so loadPlaceholder and buildDrawable return null before then. The tag both
 * registers the target view with the provider and goes with each sized-placeholder request.
 */
package com.solrodor.news.ui.article.fragment.cover

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.solrodor.news.utils.CornerType
import com.solrodor.news.utils.PlaceholderProvider
import com.solrodor.news.utils.PlaceholderSizeEstimator
import com.jaltevio.corkbeo.R
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class CoverRenderer(
    private val context: Context,
    private val tag: String
) {

    private val sizeEstimator = PlaceholderSizeEstimator.ScreenPlaceholderSizeEstimator()
    val centerCropTransform: CenterCrop = CenterCrop()
    private val cornerRadius = context.resources.getDimensionPixelSize(R.dimen.imageCornerRadius)
    private val roundedAllTransform = RoundedCornersTransformation(cornerRadius, 0, RoundedCornersTransformation.CornerType.ALL)
    private val roundedTopTransform = RoundedCornersTransformation(cornerRadius, 0, RoundedCornersTransformation.CornerType.TOP)
    private val zeroRadiusTransform = RoundedCornersTransformation(0, 0, RoundedCornersTransformation.CornerType.ALL)
    private var placeholderProvider: PlaceholderProvider? = null

    /**
     * Top rounded and all rounded get the radius; every other corner type gets the zero-radius
     * transform.
     */
    fun transformFor(cornerType: CornerType): RoundedCornersTransformation =
        when (cornerType) {
            is CornerType.TopRounded -> roundedTopTransform
            is CornerType.AllRounded -> roundedAllTransform
            else -> zeroRadiusTransform
        }

    fun loadPlaceholder(): Drawable? = placeholderProvider?.createPlaceholder(context.resources, context.theme)

    /**
     * Passes the screen-based estimator, the surface-variant colour and the radius as a float,
     * along with the requested size and corner type.
     */
    fun buildDrawable(imageWidth: Int, imageHeight: Int, cornerType: CornerType): Drawable? =
            placeholderProvider?.createSizedPlaceholder(
                context,
                tag,
                imageWidth,
                imageHeight,
                sizeEstimator,
                R.color.colorSurfaceVariant,
                cornerType,
                cornerRadius.toFloat()
            )

    fun bindCredit(caption: TextView?, credit: TextView?, imageCredit: String?) {
        // With a credit, the credit view must be non-null or the !! throws; the credit is shown
        // and the caption padding cleared. Without one, the credit view is hidden and the caption
        // padded equally on all four sides by the view margin.
        if (imageCredit != null) {
            credit!!.text = context.resources.getString(R.string.article_detail_credit, imageCredit)
            credit.visibility = View.VISIBLE
            caption?.setPadding(0, 0, 0, 0)
        } else {
            credit?.visibility = View.GONE
            val marginEnd = context.resources.getDimensionPixelSize(R.dimen.viewMargin)
            applyPadding(caption, marginEnd)
        }
    }

    private fun applyPadding(view: TextView?, paddingEnd: Int) {
        view?.setPadding(paddingEnd, paddingEnd, paddingEnd, paddingEnd)
    }

    fun attachLoader(loader: PlaceholderProvider?, targetView: View) {
        // A null loader clears the provider, so later placeholder calls return null.
        placeholderProvider = loader
        placeholderProvider?.registerView(tag, targetView)
    }
}
