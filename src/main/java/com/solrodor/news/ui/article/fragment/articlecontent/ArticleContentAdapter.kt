/*
 * Turns an article's content list into RecyclerView rows. Each position is mapped to an integer
 * view type, first by the Kotlin class for rows such as adverts, footer, loading and spacing, then
 * by the case-insensitive content-type string for article body blocks; onCreateViewHolder then
 * builds the matching view and holder. ArticleContentList holds the ordered items and is the one
 * piece of shared state: updateContent and clearContent change it, while getLeadPosition and
 * getDetailPosition insert advert rows and return their positions. After release nulls the list,
 * the count drops to zero, but every method that uses !! on it throws, so binding and id lookups
 * must not run after release.
 */
package com.solrodor.news.ui.article.fragment.articlecontent

import timber.log.Timber

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.taboola.ui.TaboolaContainer
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solrodor.library.FlavorConfig
import com.solrodor.news.articledetail.ArticleDetailComponent
import com.solrodor.news.bindings.ArticleWebViewDetailBinding
import com.solrodor.news.theme.colorway.ColorwayDefaults
import com.solrodor.news.theme.colorway.ColorwayThemeSource
import com.solrodor.news.ui.article.fragment.adapter.content.ArticleContentBannerAdvert
import com.solrodor.news.ui.article.fragment.adapter.content.ArticleContentList
import com.solrodor.news.ui.article.fragment.adapter.content.ArticleContentMpuAdvert
import com.solrodor.news.ui.article.fragment.adapter.content.ArticleContentTeadsAdvert
import com.solrodor.news.ui.article.fragment.adapter.content.ArticleLeadContent
import com.solrodor.news.ui.article.fragment.adapter.content.ArticleWebContent
import com.solrodor.news.ui.article.fragment.adapter.content.BottomSpacingContent
import com.solrodor.news.ui.article.fragment.adapter.content.CommentCountContent
import com.solrodor.news.ui.article.fragment.adapter.content.FooterContent
import com.solrodor.news.ui.article.fragment.adapter.content.ImageCreditContent
import com.solrodor.news.ui.article.fragment.adapter.content.LastParagraphSpacingContent
import com.solrodor.news.ui.article.fragment.adapter.content.LoadingContent
import com.solrodor.news.ui.article.fragment.adapter.content.OverFlowingContent
import com.solrodor.news.ui.article.fragment.adapter.content.TaboolaContent
import com.solrodor.news.ui.article.fragment.comments.CommentCountView
import com.solrodor.news.ui.article.fragment.content.holder.ActionHolder
import com.solrodor.news.ui.article.fragment.content.holder.ArticleContentHolder
import com.solrodor.news.ui.article.fragment.content.holder.AdBannerHolder
import com.solrodor.news.ui.article.fragment.content.holder.AuthorHolder
import com.solrodor.news.ui.article.fragment.content.holder.ClickableContentHolder
import com.solrodor.news.ui.article.fragment.content.holder.ClickableContentViewHolder
import com.solrodor.news.ui.article.fragment.content.holder.EmbeddedContentHolder
import com.solrodor.news.ui.article.fragment.content.holder.EmptyViewHolder
import com.solrodor.news.ui.article.fragment.content.holder.FactboxContentHolder
import com.solrodor.news.ui.article.fragment.content.holder.FeedbackHolder
import com.solrodor.news.ui.article.fragment.content.holder.FooterHolder
import com.solrodor.news.ui.article.fragment.content.holder.ImageCreditViewHolder
import com.solrodor.news.ui.article.fragment.content.holder.OverflowingContentViewHolder
import com.solrodor.news.ui.article.fragment.content.holder.ParagraphHolder
import com.solrodor.news.ui.article.fragment.content.holder.PresenterContentViewHolder
import com.solrodor.news.ui.article.fragment.content.holder.ShareToolbarHolder
import com.solrodor.news.ui.article.fragment.content.holder.SocialEmbedViewHolder
import com.solrodor.news.ui.article.fragment.content.holder.SpacerContentHolder
import com.solrodor.news.ui.article.fragment.content.holder.SpacerHolder
import com.solrodor.news.ui.article.fragment.content.holder.TaboolaViewHolder
import com.solrodor.news.ui.article.fragment.content.holder.TeadsAdHolder
import com.solrodor.news.ui.article.fragment.content.holder.TweetContentHolder
import com.solrodor.news.ui.article.fragment.content.holder.UnknownContentHolder
import com.solrodor.news.ui.article.fragment.content.holder.WebViewHolder
import com.solrodor.news.ui.article.fragment.cover.CoverView
import com.solrodor.news.ui.article.fragment.footer.ArticleFooterLayout
import com.solrodor.news.ui.article.fragment.header.ArticleLeadMediaOpinionView
import com.solrodor.news.ui.article.fragment.header.ArticleLeadMediaStandardView
import com.solrodor.news.ui.article.fragment.paragraph.OverFlowingContentView
import com.solrodor.news.ui.article.fragment.paragraph.ParagraphContentTypeView
import com.jaltevio.corkbeo.R
import com.jaltevio.model.ArticleUi
import com.jaltevio.model.Content
import com.jaltevio.model.ContentType2
import com.solrodor.news.ui.view.teaser.isOpinion

/**
 * Stable ids are enabled, so each Content's getId must be unique within the list. The flags
 * showTaboola, showCommentCount and showFooter are handed to ArticleContentList once, at
 * construction, and are not read again here.
 */
internal class ArticleContentAdapter(
        context: Context,
        flavorConfig: FlavorConfig,
        private val articleUi: ArticleUi,
        private val articleDetailScope: ArticleDetailComponent,
        private val fragmentScope: ArticleDetailComponent.Fragment,
        showTaboola:Boolean,
        showCommentCount:Boolean,
        showFooter:Boolean) : RecyclerView.Adapter<ArticleContentHolder>() {


    /**
     * View type ids only need to be distinct, because RecyclerView uses them only to pair created
     * holders with positions. The numbering has a gap at 20 and FACTBOX_TYPE is out of order, so a
     * new value must be checked against every existing one, not just the last.
     */
    companion object {
        /**
         * Returned for anything not recognised; onCreateViewHolder reports it and turns it into an
         * UnknownContentHolder.
         */
        private const val UNKNOWN_VIEW_TYPE = -1
        private const val LEAD_STANDARD_VIEW_TYPE = 0
        private const val LEAD_OPINION_VIEW_TYPE = 1
        private const val PARAGRAPH_VIEW_TYPE = 2
        private const val YOUTUBE_VIEW_TYPE = 3
        private const val BRIGHTCOVE_VIEW_TYPE = 4
        private const val IMAGE_VIEW_TYPE = 5
        private const val PHOTO_GALLERY_VIEW_TYPE = 6
        private const val SOCIAL_EMBED_VIEW_TYPE = 7
        private const val TWEET_VIEW_TYPE = 8
        private const val ADVERT_VIEW_TYPE = 9
        private const val FOOTER_VIEW_TYPE = 10
        private const val LOAD_VIEW_TYPE = 11
        private const val TABOOLA_VIEW_TYPE = 12
        private const val WEB_CONTENT_VIEW_TYPE = 13
        private const val COMMENT_COUNT_VIEW_TYPE = 14
        private const val EMBED_VIEW_TYPE = 15
        private const val IMAGE_CREDIT_VIEW_TYPE = 16
        private const val BOTTOM_SPACING_VIEW_TYPE = 17
        private const val LAST_PARAGRAPH_SPACING_VIEW_TYPE = 18
        private const val ADVERT_BANNER_VIEW_TYPE = 19
        private const val ADVERT_TEADS_TYPE = 22
        private const val JW_PLAYER_VIEW_TYPE = 23
        private const val OVERFLOWING_CONTENT_VIEW_TYPE = 24
        private const val FACTBOX_TYPE = 21

        /**
         * Light mode needs both the flavour switch and support from the article itself; the result
         * is evaluated once, when the content list is created.
         */
        internal fun isLightEnabled(flavorConfig: FlavorConfig, articleUi: ArticleUi) =
                flavorConfig.isLightArticlesEnabled() && articleUi.isLightAvailable()

        /**
         * These three video checks ignore letter case, so strings that differ only in case match
         * the same constant.
         */
        internal fun isYoutubeVideo(contentType:String) =
                ContentType2.YOUTUBE_VIDEO.equalsValueIgnoreCase(contentType)

        internal fun isBrightcoveVideo(contentType:String) =
                ContentType2.BRIGHTCOVE_VIDEO.equalsValueIgnoreCase(contentType)

        internal fun isJwVideo(contentType:String) =
                ContentType2.JW_VIDEO.equalsValueIgnoreCase(contentType)

        /**
         * Builds a full-width, wrap-height container that centres its children and has the same
         * margin on all four sides. It is the root of tweet, social embed and unknown rows.
         */
        internal fun createWebLayout(viewGroup: ViewGroup): LinearLayout {
            val layout = LinearLayout(viewGroup.context)
            val layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            val margin = viewGroup.context.resources.getDimensionPixelSize(R.dimen.article_content_web_view_margin)
            layoutParams.leftMargin = margin
            layoutParams.rightMargin = margin
            layoutParams.topMargin = margin
            layoutParams.bottomMargin = margin
            layout.gravity = Gravity.CENTER
            layout.layoutParams = layoutParams
            return layout
        }

        internal fun createFooterLayout(inflater: LayoutInflater,
                                        root: ViewGroup, createFooterBackground: Boolean): FrameLayout {
            // Passing root with attach set to false lets the inflated layout params resolve
            // against the parent without adding the view to it.
            val layout = inflater.inflate(R.layout.article_detail_footer_background_container, root, false) as FrameLayout
            // When no background is wanted, the child at index 0 is removed, so that layout must
            // keep its background as the first child.
            if (!createFooterBackground) {
                layout.removeViewAt(0)
            }
            return layout
        }
    }

    /**
     * Colorway-based style source; its style resource wraps the context of paragraph and
     * overflowing rows so those views read themed attributes.
     */
    private val paragraphTheme: ColorwayThemeSource = ColorwayDefaults(articleUi.getColorway())
    /**
     * Nullable so that release can drop it; most accessors use !! and so assume release has not
     * been called.
     */
    private var contentList:ArticleContentList? =
            ArticleContentList(showCommentCount,
            isLightEnabled(flavorConfig, articleUi),
            showTaboola,
            showFooter)
    /**
     * One ad view is created per adapter from the article URL, and each Teads holder built below
     * receives this same instance.
     */
    private val webViewFactory = fragmentScope.teadsController.createAdView(context, articleUi.url)

    init {
        // Ids come from Content.getId, which lets RecyclerView match items across change
        // notifications instead of by position alone.
        setHasStableIds(true)
    }

    /**
     * Standard lead header; opinion articles get the opinion variant through
     * createLeadCompactView.
     */
    private fun createLeadView(context: Context): View = ArticleLeadMediaStandardView(context)
    private fun createLeadCompactView(context: Context): View = ArticleLeadMediaOpinionView(context)

    // The message is not reported; unsupported content always maps to the unknown view type.
    private inline fun getUnknownViewType(msg:String):Int {
        return UNKNOWN_VIEW_TYPE;
    }

    /**
     * Checks YouTube, then Brightcove, then JW, and the first match wins. Any other string yields
     * UNKNOWN_VIEW_TYPE, which later produces an unknown holder.
     */
    private fun getVideoViewType(contentType: String): Int {
        return if (isYoutubeVideo(contentType)) {
            YOUTUBE_VIEW_TYPE
        } else if (isBrightcoveVideo(contentType)) {
            BRIGHTCOVE_VIEW_TYPE
        } else if (isJwVideo(contentType)){
            JW_PLAYER_VIEW_TYPE
        } else {
            getUnknownViewType("Unknown video type: $contentType")
        }
    }

    /**
     * `when` takes the first branch that matches, so branch order only matters if one of these
     * classes extends another. Anything unmatched returns UNKNOWN_VIEW_TYPE, and getItemViewType
     * then falls through to matching the content-type string.
     */
    private fun getContentViewType(position:Int): Int {
        val content = contentList!!.getContent(position)
        return when (content) {
            is ArticleLeadContent -> getLeadViewType()
            is ArticleContentMpuAdvert -> ADVERT_VIEW_TYPE
            is ArticleContentBannerAdvert -> ADVERT_BANNER_VIEW_TYPE
            is ArticleContentTeadsAdvert -> ADVERT_TEADS_TYPE
            is FooterContent -> FOOTER_VIEW_TYPE
            is LoadingContent -> LOAD_VIEW_TYPE
            is TaboolaContent -> TABOOLA_VIEW_TYPE
            is ArticleWebContent -> WEB_CONTENT_VIEW_TYPE
            is CommentCountContent -> COMMENT_COUNT_VIEW_TYPE
            is ImageCreditContent -> IMAGE_CREDIT_VIEW_TYPE
            is LastParagraphSpacingContent -> LAST_PARAGRAPH_SPACING_VIEW_TYPE
            is BottomSpacingContent -> BOTTOM_SPACING_VIEW_TYPE
            is OverFlowingContent -> OVERFLOWING_CONTENT_VIEW_TYPE
            else -> UNKNOWN_VIEW_TYPE
        }
    }

    private fun getLeadViewType(): Int =
            if (articleUi.isOpinion) LEAD_OPINION_VIEW_TYPE
    else LEAD_STANDARD_VIEW_TYPE

    /**
     * Out-of-range positions count as UNKNOWN_VIEW_TYPE instead of reaching getItemViewType. For
     * example, isFooterPosition(itemCount) returns false rather than throwing. After release
     * itemCount is 0, so the null list is never touched.
     */
    private inline fun isViewTypeAt(viewType:Int, position:Int):Boolean {
        val positionViewType = if (position in 0 until itemCount) getItemViewType(position) else UNKNOWN_VIEW_TYPE
        return positionViewType == viewType
    }

    /**
     * Records the unexpected type as a non-fatal exception, then returns an empty web layout so
     * that the list still renders.
     */
    private fun createUnknownHolder(parent: ViewGroup, viewType: Int): ArticleContentHolder {
        FirebaseCrashlytics.getInstance().recordException(IllegalArgumentException("Unexpected viewType: $viewType"))

        return UnknownContentHolder(createWebLayout(parent))
    }

    /**
     * Replaces the items and sends no change notification itself; it does nothing after release.
     */
    fun updateContent(items:List<Content>) {
        contentList?.setContents(items)
    }

    /**
     * Resets the list through setWebContent; ignored after release.
     */
    fun clearContent() {
        contentList?.setWebContent()
    }

    /**
     * After this the adapter reports zero items, and later calls that use !! on the list throw
     * NullPointerException.
     */
    fun release() {
        contentList = null
    }

    /**
     * Returns the list's banner advert entry, or null if it has none or the adapter has been
     * released.
     */
    fun getLeadContent():Content? = contentList?.bannerAdvert

    override fun getItemCount(): Int = contentList?.size ?: 0

    /**
     * Needed because stable ids are enabled; it throws if called after release.
     */
    override fun getItemId(position: Int): Long = contentList!!.getContent(position).getId()

    /**
     * Class-based rows are tried first, then the content-type string. For example, a plain Content
     * of type PARAGRAPH gives 2, a VIDEO whose video type is Brightcove gives 4, and an
     * unrecognised type gives -1.
     */
    override fun getItemViewType(position: Int): Int {
        val contentViewType = getContentViewType(position)
        if (contentViewType != UNKNOWN_VIEW_TYPE) {
            return contentViewType
        }
        val content = contentList!!.getContent(position)
        val contentType = content.getContentType()

        return if (ContentType2.PARAGRAPH.equalsValueIgnoreCase(contentType)) {
            PARAGRAPH_VIEW_TYPE
        } else if (ContentType2.IMAGE.equalsValueIgnoreCase(contentType)) {
            IMAGE_VIEW_TYPE
        } else if (ContentType2.PHOTO_GALLERY.equalsValueIgnoreCase(contentType)) {
            PHOTO_GALLERY_VIEW_TYPE
        } else if (ContentType2.VIDEO.equalsValueIgnoreCase(contentType)) {
            // Video rows branch again, on the separate video type field.
            getVideoViewType(content.getVideoType())
        } else if (ContentType2.TWITTER.equalsValueIgnoreCase(contentType)) {
            TWEET_VIEW_TYPE
        } else if (ContentType2.INSTAGRAM.equalsValueIgnoreCase(contentType)) {
            SOCIAL_EMBED_VIEW_TYPE
        } else if (ContentType2.EMBEDDED.equalsValueIgnoreCase(contentType)) {
            EMBED_VIEW_TYPE
        } else if (ContentType2.LIVE_EVENT.equalsValueIgnoreCase(contentType)) {
            // Live events reuse the social embed holder, the same as Instagram.
            SOCIAL_EMBED_VIEW_TYPE
        } else if (ContentType2.FACTBOX.equalsValueIgnoreCase(contentType)) {
            FACTBOX_TYPE
        } else {
            getUnknownViewType("Unknown content type: $contentType")
        }
    }

    /**
     * Returns null with a warning while the list is not loaded, and the lead content entry
     * otherwise. Both paths throw after release, because isLightContentLoaded uses !!.
     */
    fun getLightContent(): Content? = if (!isLightContentLoaded()) {
        Timber.w("Light content not loaded yet.")
        null
    } else {
        contentList!!.leadContent
    }

    /**
     * Returns the MPU advert entry, or null if the list has none or the adapter has been released.
     */
    fun getDetailContent(): Content? = contentList?.mpuAdvert

    fun isLightContentLoaded(): Boolean = contentList!!.isLoaded

    fun isFooterPosition(position: Int) = isViewTypeAt(FOOTER_VIEW_TYPE, position)

    fun isTaboolaPosition(position: Int) = isViewTypeAt(TABOOLA_VIEW_TYPE, position)

    /**
     * Inserts the banner advert only once and returns the index that addBannerAdvert reports. If
     * one already exists or the list is released, it returns -1, so callers must treat -1 as
     * "nothing inserted". No notification is sent here.
     */
    fun getLeadPosition(): Int {
        val content = contentList
        if (content != null && content.bannerAdvert == null) {
            return content.addBannerAdvert()
        }
        return -1
    }

    /**
     * Same pattern as getLeadPosition, for the MPU advert: it returns the new index on first
     * insertion and -1 otherwise.
     */
    fun getDetailPosition(): Int {
        val content = contentList
        if (content != null &&content.mpuAdvert == null) {
            return content.addMpuAdvert()
        }
        return -1
    }

    /**
     * Every holder receives the same fragment scope and article, plus the item at this position;
     * this throws after release.
     */
    override fun onBindViewHolder(holder: ArticleContentHolder, position: Int) {
        holder.bind(fragmentScope, articleUi, contentList!!.getContent(position))
    }

    /**
     * Builds each row's view, either in code or by inflation, to match the type from
     * getItemViewType. A new view type needs a mapping there and a branch here, otherwise its rows
     * fall through to the unknown holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleContentHolder {
        Timber.d("[%s] Created holder type=%s", articleUi.id, viewType)
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        when (viewType) {
            LEAD_STANDARD_VIEW_TYPE -> return AuthorHolder(createLeadView(context), articleDetailScope)
            LEAD_OPINION_VIEW_TYPE -> return AuthorHolder(createLeadCompactView(context), articleDetailScope)
            PARAGRAPH_VIEW_TYPE -> {
                // Wrapping the context in the colorway style makes the paragraph view resolve
                // themed attributes.
                val view = ParagraphContentTypeView(
                        ContextThemeWrapper(context, paragraphTheme.getStyleRes()))
                return ParagraphHolder(view, articleDetailScope)
            }
            YOUTUBE_VIEW_TYPE -> {
                // Each cover view gets the placeholder loader attached to itself. YouTube rows use
                // ClickableContentViewHolder, while Brightcove rows below use
                // ClickableContentHolder.
                val view = CoverView(context)
                view.attachLoader(articleDetailScope.placeholderFactory, view)
                return ClickableContentViewHolder(view)
            }
            BRIGHTCOVE_VIEW_TYPE -> {
                val view = CoverView(context)
                view.attachLoader(articleDetailScope.placeholderFactory, view)
                return ClickableContentHolder(view)
            }
            IMAGE_VIEW_TYPE -> {
                val videoView = CoverView(context)
                videoView.attachLoader(articleDetailScope.placeholderFactory, videoView)
                return ShareToolbarHolder(videoView)
            }
            PHOTO_GALLERY_VIEW_TYPE -> {
                val galleryView = CoverView(context)
                galleryView.attachLoader(articleDetailScope.placeholderFactory, galleryView)
                return ActionHolder(galleryView)
            }
            SOCIAL_EMBED_VIEW_TYPE -> {
                val webLayout = createWebLayout(parent)
                return SocialEmbedViewHolder(webLayout, articleDetailScope.networkChecker)
            }
            TWEET_VIEW_TYPE -> {
                val tweetLayout = createWebLayout(parent)
                return TweetContentHolder(tweetLayout)
            }
            JW_PLAYER_VIEW_TYPE -> {
                val jwVideoView = CoverView(context)
                jwVideoView.attachLoader(articleDetailScope.placeholderFactory, jwVideoView)
                return FeedbackHolder(jwVideoView)
            }
            ADVERT_VIEW_TYPE -> {
                val advertLayout = inflater.inflate(R.layout.article_detail_advert_container, parent, false)
                // MPU and banner rows inflate the same container; only this flag differs, true
                // here and false for banners.
                return AdBannerHolder(advertLayout, true)
            }
            FOOTER_VIEW_TYPE -> {
                val footerView = ArticleFooterLayout(context)
                // Passing false drops the background child, so the footer view is added to a bare
                // frame.
                val footerLayout = createFooterLayout(inflater, parent, false)
                footerLayout.addView(footerView)
                return FooterHolder(footerLayout, footerView)
            }
            LOAD_VIEW_TYPE -> {
                // The cast requires the loader layout's root to be a LinearLayout; any other root
                // throws ClassCastException.
                val loadLayout = inflater.inflate(R.layout.article_progress_loader, parent, false) as LinearLayout
                return EmptyViewHolder(loadLayout)
            }
            TABOOLA_VIEW_TYPE -> {
                val taboolaContainer = TaboolaContainer(parent.context)
                return TaboolaViewHolder(articleDetailScope.taboolaRepository, taboolaContainer)
            }
            WEB_CONTENT_VIEW_TYPE -> {
                val articleWebViewDetailBinding = ArticleWebViewDetailBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return WebViewHolder(articleWebViewDetailBinding)
            }
            COMMENT_COUNT_VIEW_TYPE -> {
                val commentCount = CommentCountView(context)
                return PresenterContentViewHolder(commentCount)
            }
            EMBED_VIEW_TYPE -> {
                val embedLayout = inflater.inflate(R.layout.article_content_embedded, parent, false)
                return EmbeddedContentHolder(embedLayout)
            }
            IMAGE_CREDIT_VIEW_TYPE -> {
                return ImageCreditViewHolder.create(context)
            }
            BOTTOM_SPACING_VIEW_TYPE -> {
                return SpacerContentHolder.create(context)
            }
            LAST_PARAGRAPH_SPACING_VIEW_TYPE -> {
                return SpacerHolder.create(context)
            }
            ADVERT_BANNER_VIEW_TYPE -> {
                val advertLayout = inflater.inflate(R.layout.article_detail_advert_container, parent, false)
                return AdBannerHolder(advertLayout, false)
            }
            ADVERT_TEADS_TYPE -> {
                // The shared ad view is attached to the RecyclerView parent, and the holder wraps
                // that same instance.
                webViewFactory.attachToContainer(parent)
                return TeadsAdHolder(webViewFactory)
            }
            FACTBOX_TYPE -> {
                val embedLayout = inflater.inflate(R.layout.article_content_factbox, parent, false)
                return FactboxContentHolder(embedLayout,articleDetailScope)
            }
            OVERFLOWING_CONTENT_VIEW_TYPE -> {
                // Themed the same way as paragraphs. Because the view is built in code, it needs
                // explicit RecyclerView layout params to fill the width and wrap its height.
                val overflowingContainer = OverFlowingContentView(ContextThemeWrapper(context, paragraphTheme.getStyleRes())).apply {
                    attachLoader(articleDetailScope.placeholderFactory, this)
                    layoutParams = RecyclerView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT)
                }
                return OverflowingContentViewHolder(overflowingContainer, articleDetailScope)
            }
            // Handles -1 explicitly; the return after the when covers any id with no branch, such
            // as 20.
            UNKNOWN_VIEW_TYPE -> return createUnknownHolder(parent, viewType)
        }
        return createUnknownHolder(parent, viewType)
    }
}
