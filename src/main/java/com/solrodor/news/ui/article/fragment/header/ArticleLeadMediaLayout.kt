/*
 * A custom ConstraintLayout that draws an article's lead-media header: the main image with its
 * video or gallery icon, the flag and live labels, headline, lead text, author, timestamp,
 * megaphone label, section tag button and affiliate notice. initLayout must run first: it finds
 * the child views, wires clicks and builds the live-dot drawable, corner transformations and
 * placeholders. attach then supplies the presenter and the click subject, and bindArticle passes
 * the article and content to that presenter. The header-view methods each show, hide or fill one
 * part of the header, and taps on the image, icon, author or tag are routed by view id into the
 * shared PublishSubject. Attaching to and detaching from the window forward to the presenter's
 * onResume and onStop.
 */
package com.solrodor.news.ui.article.fragment.header

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.util.AttributeSet
import android.util.TypedValue.COMPLEX_UNIT_SP
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.TooltipCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.res.ResourcesCompat

import com.google.android.material.button.MaterialButton
import com.solrodor.library.data.config.Configuration
import com.solrodor.news.articledetail.ArticleDetailComponent.ArticleMediaItem
import com.solrodor.news.theme.colorway.ColorwayResolver
import com.solrodor.news.ui.article.fragment.paragraph.URLSpanBoldAndNoUnderline
import com.solrodor.news.utils.CircleTransform
import com.solrodor.news.utils.CornerType
import com.jaltevio.corkbeo.R
import com.jaltevio.model.ArticleUi
import com.jaltevio.model.Content
import com.bumptech.glide.Glide
import com.jaltevio.sharedui.ext.formatDuration
import com.jaltevio.sharedui.ext.hide
import com.jaltevio.sharedui.ext.resolveColor

import app.teaser.LiveIndicator

import io.reactivex.subjects.PublishSubject

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * Subclasses must implement applyColorway and may override layout, shouldUseAllCaps,
 * setAuthorJobTitle and onContentBound; the view is its own OnClickListener, so every wired child
 * funnels into onClick.
 */
abstract class ArticleLeadMediaLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ArticleHeaderView, View.OnClickListener {

    /**
     * Set only in attach; bindArticle, onClick and the window attach and detach callbacks all read
     * it, so attach has to come before any of them or the lateinit access throws.
     */
    protected lateinit var presenter: ArticleHeaderPresenter
    /**
     * Receives one ArticleMediaItem per recognised tap; it is also set only in attach, so a tap
     * before attach throws.
     */
    private lateinit var clicksSubject: PublishSubject<ArticleMediaItem>

    /**
     * Open so a subclass can name a different layout resource.
     */
    open val layout = R.layout.article_detail_lead_media

    /**
     * Stays 0 until initLayout reads the dimension; the lazy background below captures whatever
     * value it holds on first use.
     */
    private var cornerRadius: Int = 0

    /**
     * Nullable because findViewById can return null; safe calls tolerate that, but showVideoIcon,
     * showPhotoGalleryIcon, hideLeadImage and setLeadImage use !! and throw when the view is
     * absent.
     */
    private var mainImageView: ImageView? = null
    private var iconImageView: ImageView? = null
    protected lateinit var flagTextView: TextView
    protected lateinit var lblArticleLeadMediaLive: TextView
    protected lateinit var btnTag: Button
    private lateinit var flLeadMediaTag: FrameLayout
    protected lateinit var headingTextView: TextView
    protected lateinit var leadTextTextView: TextView
    private lateinit var timestampTextView: TextView
    private lateinit var megaphoneTextView: TextView
    private lateinit var authorTextView: TextView
    /**
     * Nullable so a layout without a job-title view can still bind.
     */
    protected var authorJobTitleTextView: TextView? = null
    protected lateinit var authorImageView: ImageView
    protected lateinit var lblArticleLeadAffiliate: TextView
    protected lateinit var vArticleLeadAffiliate: View
    /**
     * A single animator and dot drawable serve both the live label and the flag, so ending it for
     * one also stops the pulse on the other.
     */
    protected lateinit var liveFlagCircleAnimator: ObjectAnimator
    private lateinit var liveFlagCircleDrawable: Drawable
    private lateinit var lblArticleLeadVideoDuration: TextView

    /**
     * Always 0; hideLeadImage passes it as the width of the no-image placeholder.
     */
    private val mainImageWidth: Int
        get() = 0

    /**
     * Created on the first hideLeadImage call: a surface-variant fill with all four corners
     * rounded by cornerRadius.
     */
    private val imageNotAvailableBackgroundDrawable: Drawable by lazy {
        GradientDrawable().apply {
            setColor(context.resolveColor(R.color.colorSurfaceVariant))
            cornerRadii = CornerType.getRadii(CornerType.AllRounded, cornerRadius.toFloat())
        }
    }

    /**
     * The children must already be present; until this runs, the lateinit views stay unset. btnTag
     * is created in setSectionLabel, not found here.
     */
    private fun findViews() = with(this) {
        mainImageView = findViewById(R.id.article_lead_media_image_view)
        iconImageView = findViewById(R.id.article_lead_media_image_icon)
        flagTextView = findViewById(R.id.lblArticleLeadMediaSubType)
        lblArticleLeadMediaLive = findViewById(R.id.lblArticleLeadMediaLive)
        flLeadMediaTag = findViewById(R.id.flLeadMediaTag)
        headingTextView = findViewById(R.id.article_lead_media_heading)
        leadTextTextView = findViewById(R.id.article_lead_media_lead_text)
        authorImageView = findViewById(R.id.article_lead_media_author_image)
        authorTextView = findViewById(R.id.article_lead_media_author_name)
        authorJobTitleTextView = findViewById(R.id.article_lead_media_author_job_title)
        timestampTextView = findViewById(R.id.article_lead_media_timestamp)
        megaphoneTextView = findViewById(R.id.lblArticleLeadMegaphone)
        vArticleLeadAffiliate = findViewById(R.id.vArticleLeadAffiliate)
        lblArticleLeadAffiliate = findViewById(R.id.lblArticleLeadAffiliate)
        lblArticleLeadVideoDuration = findViewById(R.id.lblArticleLeadDuration)
    }

    /**
     * Changes the existing params and assigns them back so the image requests a new layout; if the
     * view or its params are null, nothing happens.
     */
    private fun setMainImageSize(width: Int, height: Int) {
        mainImageView?.layoutParams = mainImageView?.layoutParams?.apply {
            this.width = width
            this.height = height
        }
    }

    /**
     * All four go to onClick; the tag button gets its listener in setSectionLabel instead.
     */
    private fun setClickListeners() = with(this) {
        mainImageView?.setOnClickListener(this)
        iconImageView?.setOnClickListener(this)
        authorTextView.setOnClickListener(this)
        authorImageView.setOnClickListener(this)
    }

    /**
     * Bounds are set to the intrinsic size so the drawable draws at its natural size before the
     * animator targets it.
     */
    private fun initLiveFlagDrawable() {
        liveFlagCircleDrawable = LiveIndicator.createDotDrawable(context).apply {
            setBounds(Rect(0, 0, intrinsicWidth, intrinsicHeight))
        }
        liveFlagCircleAnimator = LiveIndicator.createPulseAnimator(liveFlagCircleDrawable)
    }

    // region ArticleHeader view interface

    override fun showBreakingLabel() = with(headingTextView) {
        // Breaking news is shown by tinting the headline's background, not by a separate label.
        setBackgroundColor(context.resolveColor(R.color.colorLiveBreakingSurface))
    }

    override fun showLiveLabel() = with(lblArticleLeadMediaLive) {
        compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.teaser_live_flag_compound_drawable_padding)
        setCompoundDrawablesRelativeWithIntrinsicBounds(liveFlagCircleDrawable, null, null, null)
        liveFlagCircleAnimator.start()
        visibility = View.VISIBLE
    }

    override fun showOpinionFlag() = with(flagTextView) {
        compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.teaser_live_flag_compound_drawable_padding)
        setCompoundDrawablesRelativeWithIntrinsicBounds(liveFlagCircleDrawable, null, null, null)
        liveFlagCircleAnimator.start()
        visibility = View.VISIBLE
        text = context.getString(R.string.live)
    }

    /**
     * Making the image clickable lets a tap on the picture, and not just on the icon, emit
     * LeadMedia.
     */
    override fun showVideoIcon() = with(iconImageView!!) {
        mainImageView?.isClickable = true
        setImageResource(R.drawable.ic_play)
        visibility = View.VISIBLE
        TooltipCompat.setTooltipText(this, resources.getString(R.string.article_content_cover_video_tooltip))
    }

    override fun hideTimestamp() = with(timestampTextView) {
        // INVISIBLE keeps the timestamp's space, so views constrained to it keep their positions;
        // GONE would collapse it.
        visibility = View.INVISIBLE
    }

    override fun hideFlag() = with(flagTextView) {
        // Stops the shared pulse before removing the dot, so the live label also stops pulsing if
        // it is showing.
        liveFlagCircleAnimator.end()
        compoundDrawablePadding = 0
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
        visibility = View.GONE
    }

    override fun hideColorway() = with(vArticleLeadAffiliate) {
        lblArticleLeadAffiliate.visibility = View.GONE
        visibility = View.GONE

        // Cloning copies the current constraints; the image top is then anchored under the lead
        // text so it no longer hangs off the hidden affiliate views.
        val constraint = ConstraintSet()
        constraint.clone(this@ArticleLeadMediaLayout)
        constraint.connect(
            R.id.article_lead_media_image_view,
            ConstraintSet.TOP,
            R.id.article_lead_media_lead_text,
            ConstraintSet.BOTTOM
        )
        constraint.applyTo(this@ArticleLeadMediaLayout)
    }

    override fun showArticleIcon() {
        // setOnClickListener made the image clickable; turning that off here stops taps on a plain
        // article image from emitting LeadMedia.
        mainImageView?.isClickable = false
        iconImageView?.visibility = View.GONE
    }

    override fun showPhotoGalleryIcon() = with(iconImageView!!) {
        mainImageView?.isClickable = true
        setImageResource(R.drawable.ic_fab_gallery)
        visibility = View.VISIBLE
        TooltipCompat.setTooltipText(this, resources.getString(R.string.article_content_cover_gallery_tooltip))
    }

    /**
     * Clears any image, switches to the rounded grey background with FIT_CENTER, sizes the view to
     * the placeholder height and loads the app logo through Glide as both model and placeholder,
     * so the logo shows at once.
     */
    override fun hideLeadImage(url: String?) {
        mainImageView?.setImageDrawable(null)
        mainImageView?.background = imageNotAvailableBackgroundDrawable
        mainImageView?.scaleType = ImageView.ScaleType.FIT_CENTER
        setMainImageSize(mainImageWidth, resources.getDimensionPixelSize(R.dimen.placeholder_logo_large_height))
        val pub = AppCompatResources.getDrawable(context, R.drawable.ic_app_logo)
        Glide.with(context)
            .load(pub)
            .placeholder(pub)
            .into(mainImageView!!)
    }

    /**
     * Nulls the background that hideLeadImage may have set, then loads the URL with the rounded or
     * zero-radius transformation and the matching placeholder; those are lateinit and only built
     * in initLayout.
     */
    override fun setLeadImage(url: String?, rounded: Boolean): Unit = with(mainImageView!!) {
        background = null
        scaleType = ImageView.ScaleType.CENTER_CROP
        val transform: RoundedCornersTransformation = (if (rounded) roundedCornerRadii else squareCornerRadii)
        val placeholder = if (rounded) placeholderDrawable else flatPlaceholderDrawable
        Glide.with(context)
            .load(url)
            .transform(transform)
            .placeholder(placeholder)
            .into(this)
    }

    /**
     * The size is read as sp, so 22f gives 22sp scaled by the user's font setting.
     */
    override fun setHeadline(heading: CharSequence, textSize: Float) = with(headingTextView) {
        setTextSize(COMPLEX_UNIT_SP, textSize)
        text = heading
    }

    override fun setLeadText(leadText: CharSequence, textSize: Float) = with(leadTextTextView) {
        setTextSize(COMPLEX_UNIT_SP, textSize)
        text = leadText
    }

    override fun hideLeadText() = leadTextTextView.hide()

    override fun setAuthorText(author: CharSequence?) = with(authorTextView) {
        text = author
    }

    override fun setTimestamp(timeDiff: CharSequence?) = with(timestampTextView) {
        text = timeDiff
    }

    /**
     * Despite the name, this fills the megaphone label, not the section tag button.
     */
    override fun setTagLabel(megaphone: String, megaphoneBgColor: Int) = with(megaphoneTextView) {
        visibility = View.VISIBLE
        setBackgroundColor(megaphoneBgColor)
        text = megaphone
    }

    override fun setAuthorAvatar(url: String?, placeholder: Drawable?): Unit = with(authorImageView) {
        Glide.with(context)
            .load(url)
            .transform(CircleTransform(context))
            .placeholder(placeholder)
            .into(this)
    }

    /**
     * Unlike hideAuthor, the avatar is removed from layout and the name stays.
     */
    override fun hideAvatar() {
        authorImageView.visibility = View.GONE
    }

    /**
     * Name and avatar keep their space as INVISIBLE; the timestamp is then moved left to take
     * their place.
     */
    override fun hideAuthor() {
        authorImageView.visibility = View.INVISIBLE
        authorTextView.visibility = View.INVISIBLE
        applyTimestampConstraints()
    }

    /**
     * Clearing END before connecting START to the left guideline with margin 0 pins the timestamp
     * to the left edge.
     */
    private fun applyTimestampConstraints() {
        val constraint = ConstraintSet().apply { clone(this@ArticleLeadMediaLayout) }
        constraint.clear(R.id.article_lead_media_timestamp, ConstraintSet.END)
        constraint.connect(
            R.id.article_lead_media_timestamp, ConstraintSet.START, R.id.article_lead_media_left_guideline, ConstraintSet.START, 0
        )
        constraint.applyTo(this)
    }

    override fun setAuthorJobTitle(jobTitle: String) {
        // To be overriden
    }

    override fun setSectionLabel(tagText: CharSequence, colorwayWidgetPainter: ColorwayResolver, clickable: Boolean) {
        // Each call replaces the tag button in flLeadMediaTag.
        flLeadMediaTag.removeAllViews()
        // This id matches the btnArticleDetailTag branch in onClick, which emits LeadMediaTag.
        btnTag = MaterialButton(context, null, getTagStyle(colorwayWidgetPainter)).apply {
            id = R.id.btnArticleDetailTag
            text = tagText
            isAllCaps = shouldUseAllCaps()
        }
        flLeadMediaTag.addView(btnTag)
        if (clickable) {
            btnTag.setOnClickListener(this)
            TooltipCompat.setTooltipText(btnTag, resources.getString(R.string.article_lead_media_tag_tooltip))
        } else {
            // A non-clickable tag gets no listener and is disabled, so it never emits.
            btnTag.isEnabled = false
        }
    }

    /**
     * Subclasses return true to show the tag text in upper case.
     */
    open fun shouldUseAllCaps(): Boolean = false

    /**
     * Only the avatar is removed; a tap on the name still emits AuthorsBlock with
     * presenter.authors.
     */
    override fun showMultipleAuthors() {
        authorImageView.visibility = View.GONE
    }

    /**
     * Ends the shared pulse and strips the dot, so the flag shows plain text.
     */
    override fun setFlagText(text: CharSequence?, colorwayWidgetPainter: ColorwayResolver) {
        liveFlagCircleAnimator.end()
        flagTextView.compoundDrawablePadding = 0
        flagTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
        flagTextView.visibility = View.VISIBLE
        flagTextView.text = text
    }

    /**
     * The label becomes visible with formatDuration's text for the given duration.
     */
    override fun setVideoId(duration: Int) {
        lblArticleLeadVideoDuration.text = formatDuration(duration)
        lblArticleLeadVideoDuration.visibility = View.VISIBLE
    }

    // endregion

    private var placeholderDrawable: Drawable? = null
    /**
     * Nullable because ResourcesCompat.getDrawable may return null; both are picked in
     * setLeadImage by the rounded flag.
     */
    private var flatPlaceholderDrawable: Drawable? = null
    /**
     * Built in initLayout from cornerRadius; the square one uses radius 0.
     */
    private lateinit var roundedCornerRadii: RoundedCornersTransformation
    private lateinit var squareCornerRadii: RoundedCornersTransformation

    /**
     * Sets the presenter and the subject that receives the clicks.
     */
    fun attach(
        presenter: ArticleHeaderPresenter,
        clicks: PublishSubject<ArticleMediaItem>
    ) {
        this.presenter = presenter
        clicksSubject = clicks
    }

    /**
     * Calls onContentBound after the presenter has the data, so subclass code runs once binding is
     * done.
     */
    open fun bindArticle(articleUi: ArticleUi, content: Content) {
        presenter.bind(articleUi, content)
        onContentBound()
    }

    open fun onContentBound() {
        // To be overriden
    }

    /**
     * Order matters: the views must exist before listeners are set and before the live drawable is
     * used, and cornerRadius must be set before the lazy background is first read.
     */
    fun initLayout() {
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        findViews()
        setClickListeners()
        initLiveFlagDrawable()

        cornerRadius = resources.getDimensionPixelSize(R.dimen.lead_image_rounded_corners)
        roundedCornerRadii = RoundedCornersTransformation(cornerRadius, 0, RoundedCornersTransformation.CornerType.ALL)
        squareCornerRadii = RoundedCornersTransformation(0, 0, RoundedCornersTransformation.CornerType.ALL)

        placeholderDrawable =
            ResourcesCompat.getDrawable(resources, R.drawable.placeholder_solid_gray_article_detail, context.theme)
        flatPlaceholderDrawable =
            ResourcesCompat.getDrawable(resources, R.drawable.placeholder_solid_gray_article_detail_flat_corners, context.theme)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // onResume runs after super, while onStop below runs before super, so the presenter stops
        // while the view is still attached.
        presenter.onResume()
    }

    override fun onDetachedFromWindow() {
        presenter.onStop()
        super.onDetachedFromWindow()
    }

    abstract fun applyColorway(colorwayWidgetPainter: ColorwayResolver)

    /**
     * Ids not listed are ignored, so only the image, icon, author name, author image and tag emit.
     */
    override fun onClick(v: View) = when (v.id) {
        R.id.article_lead_media_image_icon,
        R.id.article_lead_media_image_view -> clicksSubject.onNext(ArticleMediaItem.LeadMedia(v))
        R.id.article_lead_media_author_name,
        R.id.article_lead_media_author_image -> clicksSubject.onNext(
            ArticleMediaItem.AuthorsBlock(v, presenter.authors)
        )
        R.id.btnArticleDetailTag -> clicksSubject.onNext(ArticleMediaItem.LeadMediaTag(v))
        else -> {
        }
    }

    override fun showColorway(colorwayWidgetPainter: ColorwayResolver) {
        lblArticleLeadAffiliate.visibility = View.VISIBLE
        vArticleLeadAffiliate.visibility = View.VISIBLE
        applyColorway(colorwayWidgetPainter)
    }

    /**
     * The span covers the 8 characters of "Tap here", so the index range runs from its start to
     * start + 8 and links only that phrase to the affiliate URL.
     */
    fun buildAffiliateWarningSpannable(): Spannable {
        val text = resources.getString(R.string.article_lead_media_affiliate_warning)
        val startTextIndex = text.indexOf("Tap here")
        val spannable = Spannable.Factory.getInstance().newSpannable(text)
        spannable.setSpan(
            URLSpanBoldAndNoUnderline(affiliateWarningUrl),
            startTextIndex,
            startTextIndex + 8,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    /**
     * Rebuilt on each read from the app domain string through Configuration.
     */
    private val affiliateWarningUrl: String
        get() = Configuration.buildAffiliateWarningUrl(resources.getString(R.string.main_app_domain))
}
