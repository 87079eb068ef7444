/*
 * Renders an article cover with Glide in one of two layouts, plus placeholders, a caption with
 * credit, share and status icons, and an optional external view laid over the image. Placeholder
 * and corner work goes to a CoverRenderer tagged with this class's simple name, and its
 * placeholders appear only after attachLoader. Caption state drives this view's bottom margin. An
 * external view is added as a child constrained to the cover image edges, and setCoverView and
 * removeCover both look for it in the child slot right after the cover image.
 */
package com.solrodor.news.ui.article.fragment.cover

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.solrodor.news.bindings.ViewCoverContentBinding
import com.solrodor.news.utils.CornerType
import com.solrodor.news.utils.PlaceholderProvider
import com.jaltevio.corkbeo.R
import com.jaltevio.shared.util.ViewUtils
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class CoverView constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs), CoverContract {

    private val binding: ViewCoverContentBinding
    private val renderer: CoverRenderer = CoverRenderer(
            context,
            CoverView::class.java.simpleName
    )
    private var cornerRadius: Int = 0
    /**
     * Created on the first showLogoPlaceholder and reused afterwards, so later calls keep the
     * first corner type's radii.
     */
    private var cachedBackground: Drawable? = null

    init {
        binding = ViewCoverContentBinding.inflate(LayoutInflater.from(context), this)
        val lp = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val margin = resources.getDimensionPixelSize(R.dimen.article_cover_element_margin)
        lp.leftMargin = margin
        lp.rightMargin = margin
        lp.topMargin = resources.getDimensionPixelSize(R.dimen.media_caption_margin)
        // The bottom margin starts at zero; hideCaption and showCaption change it later.
        layoutParams = lp
    }

    private fun setCaptionMargin() {
        setLayoutBottomMargin(resources.getDimensionPixelSize(R.dimen.media_caption_margin))
    }

    private fun resetCaptionMargin() {
        setLayoutBottomMargin(0)
    }

    private fun createCornerBackground(cornerType: CornerType): Drawable? {
        if (cachedBackground == null) {
            val shape = GradientDrawable().apply {
                setColor(ContextCompat.getColor(context, R.color.colorSurfaceVariant))
                cornerRadii = CornerType.getRadii(cornerType, cornerRadius.toFloat())
            }
            cachedBackground = shape
        }
        return cachedBackground
    }

    private fun setLayoutBottomMargin(marginSize: Int) {
        // Changed only for ConstraintLayout params; reassigning them makes the view lay out again.
        val layoutParams = layoutParams

        if (layoutParams is ConstraintLayout.LayoutParams) {
            layoutParams.bottomMargin = marginSize
            this.layoutParams = layoutParams
        }
    }

    override fun showPlaceholder() {
        // The unsized placeholder is null until attachLoader, which leaves the image empty while
        // the not-available label shows.
        binding.coverImage.setImageDrawable(getDefaultPlaceholder())
        binding.notAvailableLabel.visibility = View.VISIBLE
    }

    override fun showPlaceholderSized(
        width: Int,
        height: Int,
        cornerType: CornerType
    ) {
        // Reuses loadImage with no URL, so the sized placeholder is set up in the layout chosen by
        // comparing width and height.
        loadImage(null, width, height, cornerType)
    }

    override fun showLogoPlaceholder(cornerType: CornerType) {
        with(binding.coverImage) {
            setImageResource(R.drawable.ic_app_logo)
            background = createCornerBackground(cornerType)
            scaleType = ImageView.ScaleType.FIT_CENTER
            // The large logo height is applied only if layout params already exist.
            layoutParams?.run { height = resources.getDimensionPixelSize(R.dimen.placeholder_logo_large_height) }
            requestLayout()
        }
    }

    fun isLabelShown(): Boolean = binding.notAvailableLabel.isShown

    override fun hideShareIcon() {
        binding.shareIcon.visibility = View.GONE
    }

    override fun getShareIconView(): View = binding.shareIcon

    override fun loadImage(
        imageUrl: String?,
        imageWidth: Int,
        imageHeight: Int,
        cornerType: CornerType
    ) {
        val activity = ViewUtils.findViewActivity(this)

        // Nothing loads without a live activity, since Glide rejects requests for a destroyed one.
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            return
        }

        val placeholderDrawable = createPlaceholderDrawable(imageWidth, imageHeight, cornerType)
        val cornerRadiusTransform = createCornerRadiusTransform(cornerType)

        // Only a width strictly above the height counts: 1200x800 uses the single cover image,
        // while 800x800 or 600x900 use the blurred layout.
        val isLandscape = imageWidth > imageHeight
        if (isLandscape) {
            binding.coverImage.visibility = View.VISIBLE
            binding.coverBlurred.visibility = View.GONE
            binding.coverVertical.visibility = View.GONE

            binding.coverImage.apply {
                setImageDrawable(placeholderDrawable)
                background = null
                // Reserves the placeholder's intrinsic height before the image arrives; with no
                // placeholder the height is 0.
                layoutParams.height = placeholderDrawable?.intrinsicHeight ?: 0
                requestLayout()
            }

            // Crops first, then rounds, so the corners are cut from the cropped bitmap.
            com.bumptech.glide.Glide.with(context)
                .load(imageUrl)
                .transform(getCenterCropTransformation(), cornerRadiusTransform)
                .placeholder(placeholderDrawable)
                .into(binding.coverImage)
        } else {
            // Other images are shown over a blurred copy of themselves
            binding.coverImage.visibility = View.GONE
            binding.coverBlurred.visibility = View.VISIBLE
            binding.coverVertical.visibility = View.VISIBLE

            // The back copy is cropped, blurred at radius 50 and rounded; the front copy below
            // gets no transforms and keeps its own shape.
            com.bumptech.glide.Glide.with(context)
                .load(imageUrl)
                .transform(getCenterCropTransformation(), jp.wasabeef.glide.transformations.BlurTransformation(50), cornerRadiusTransform)
                .placeholder(placeholderDrawable)
                .into(binding.coverBlurred)

            com.bumptech.glide.Glide.with(context)
                .load(imageUrl)
                .placeholder(placeholderDrawable)
                .into(binding.coverVertical)
        }
    }

    fun createCornerRadiusTransform(cornerType: CornerType): RoundedCornersTransformation = renderer.transformFor(cornerType)

    fun createPlaceholderDrawable(imageWidth: Int, imageHeight: Int, cornerType: CornerType): Drawable? =
            renderer.buildDrawable(imageWidth, imageHeight, cornerType)

    override fun hideCaption() {
        binding.imageContentCaption.root.visibility = View.GONE
        // Hiding the caption moves the caption margin onto this view's bottom; showCaption sets it
        // back to zero.
        setCaptionMargin()
    }

    override fun showCaption(caption: String?, imageCredit: String?) {
        binding.imageContentCaption.root.visibility = View.VISIBLE
        binding.imageContentCaption.caption.text = caption
        with(binding.imageContentCaption) {
            // this.caption is the binding's caption TextView; unqualified, caption would be the
            // String parameter.
            bindCredit(this.caption, credit, imageCredit)
        }

        resetCaptionMargin()
    }

    fun bindCredit(caption: TextView?, credit: TextView?, imageCredit: String?) {
        renderer.bindCredit(caption, credit, imageCredit)
    }

    fun getCenterCropTransformation(): BitmapTransformation = renderer.centerCropTransform

    override fun showShareIcon() {
        binding.shareIcon.visibility = View.VISIBLE
    }

    override fun showIconWithDescription(icon: Int, iconSize: Int, resContentDescription: Int) {
        binding.coverIcon.apply {
            visibility = View.VISIBLE
            setImageResource(icon)
            contentDescription = resources.getString(resContentDescription)
        }
    }

    override fun setCoverView(view: View) {
        // Detaches the view from any earlier parent, since addView throws for a view that already
        // has one.
        val parent = view.parent as ViewGroup?
        if (parent != null) {
            parent.removeView(view)
        }
        binding.coverImage.apply {
            visibility = View.VISIBLE
            // The cover image shows the solid grey drawable underneath the inserted view.
            com.bumptech.glide.Glide.with(this@CoverView.context).load(R.drawable.placeholder_solid_gray).into(binding.coverImage)
        }

        //Remove previously set view if exists
        val childView = getChildAt(indexOfChild(binding.coverImage) + 1)
        // Only a child of the same class in the slot after the cover image is replaced; a child of
        // another class stays alongside the new one.
        if (childView?.javaClass == view.javaClass) {
            removeView(childView)
        }

        // Zero size plus the four edge connections below make the view match the cover image
        // bounds.
        view.layoutParams = ViewGroup.LayoutParams(0, 0)
        addView(view)

        with(ConstraintSet()) {
            // Cloning copies every child's current constraints, so applying keeps them and only
            // adds the new view's edges, which target it by id.
            clone(this@CoverView)
            connect(view.id, ConstraintSet.START, binding.coverImage.id, ConstraintSet.START)
            connect(view.id, ConstraintSet.TOP, binding.coverImage.id, ConstraintSet.TOP)
            connect(view.id, ConstraintSet.END, binding.coverImage.id, ConstraintSet.END)
            connect(view.id, ConstraintSet.BOTTOM, binding.coverImage.id, ConstraintSet.BOTTOM)

            applyTo(this@CoverView)
        }
    }

    override fun hideContentLabel() {
        binding.notAvailableLabel.visibility = View.GONE
    }

    override fun removeCover() {
        // Checks the slot right after the cover image, where setCoverView looks for a previous
        // view; the internal icon and label ids are kept.
        val childView = getChildAt(indexOfChild(binding.coverImage) + 1)
        when (childView?.id) {
            R.id.ivCoverIcon, R.id.lblContentNotAvailable -> {
                // Do nothing as it's internal view
            }
            else -> removeView(childView)
        }

        // The cover image becomes visible again whether or not a child was removed.
        binding.coverImage.visibility = View.VISIBLE
    }

    override fun hideIcon() {
        binding.coverIcon.visibility = View.GONE
    }

    fun getDefaultPlaceholder(): Drawable? = renderer.loadPlaceholder()

    fun attachLoader(loader: PlaceholderProvider?, targetView: View) {
        renderer.attachLoader(loader, targetView)
    }

    companion object
}
