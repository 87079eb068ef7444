/*
 * Binds one article content item to a CoverContract view: a caption, an optional icon with tooltip
 * and description, a cover image or logo placeholder, and a share icon. Subclasses supply the
 * media URL, title and resource ids, while the base keeps the article and content from the last
 * bind call and reads them as each part is bound. A CoverConfig decides whether the share icon
 * shows, whether the cover counts as media, and whether corners are all rounded. bind must run
 * before height, width or any subclass getter that forces content non-null.
 */
package com.solrodor.news.ui.article.fragment.cover2

import android.content.Context
import android.text.TextUtils
import android.webkit.URLUtil
import com.solrodor.news.ui.article.fragment.cover.CoverContract
import com.solrodor.news.utils.CornerType
import com.jaltevio.model.ArticleUi
import com.jaltevio.model.Content

/**
 * Encapsulates type-specific behavior for a content cover
 */
abstract class ArticleCover(val context: Context, private val config: CoverConfig) {
    var article: ArticleUi? = null
        private set
    var content: Content? = null
        private set

    abstract val mediaUrl: String?
    protected abstract val iconRes: Int
    protected abstract val descRes: Int
    protected abstract val tooltipRes: Int
    abstract val title: String?
    val height: Int
        get() = content!!.height!!
    val width: Int
        get() = content!!.width!!
    private val contentId: String?
        get() = content?.contentId
    val isPlaceholder: Boolean
        get() = !config.isMedia || TextUtils.isEmpty(title) && TextUtils.isEmpty(contentId)

    open fun bind(view: CoverContract,
                  article: ArticleUi?,
                  content: Content?) {
        this.article = article
        this.content = content
        bindAll(view)
    }

    /**
     * Parts are bound in a fixed order: caption, icon, cover, then share label.
     */
    private fun bindAll(fragment: CoverContract) {
        bindTitle(fragment)
        bindIcon(fragment)
        bindCover(fragment)
        bindLabel(fragment)
    }

    private fun bindTitle(fragment: CoverContract) {
        if (isPlaceholder)
            fragment.hideCaption()
        else
            fragment.showCaption(title, content?.credit)
    }

    private fun bindIcon(fragment: CoverContract) {
        val iconRes = iconRes
        // Zero or a negative value means no icon, so DefaultCover, which returns 0, always hides
        // it.
        if (iconRes <= 0) {
            fragment.hideIcon()
            return
        }
        fragment.showIconWithDescription(iconRes, tooltipRes, descRes)
    }

    private fun bindLabel(fragment: CoverContract) {
        if (config.isLabel)
            fragment.showShareIcon()
        else
            fragment.hideShareIcon()
    }

    /**
     * Corners are all rounded when the config has a tooltip or the cover is a placeholder,
     * otherwise only the top is rounded.
     */
    protected val placeholder: CornerType
        get() = if (config.isTooltip || isPlaceholder)
            CornerType.AllRounded
        else
            CornerType.TopRounded

    protected open fun bindCover(view: CoverContract) {
        view.hideContentLabel()
        val url = mediaUrl
        // An empty or malformed URL falls back to the logo placeholder instead of trying a load.
        if (TextUtils.isEmpty(url) || !URLUtil.isValidUrl(url)) {
            view.showLogoPlaceholder(placeholder)
        } else {
            // Without content, 0 is passed for both width and height.
            view.loadImage(url,
                    if (content == null) 0 else width,
                    if (content == null) 0 else height,
                    placeholder)
        }
    }

    companion object ConfigProvider {
        /**
         * Arguments are isLabel, isMedia, isTooltip; plainConfig differs from the others only in
         * isMedia being false, which makes every cover using it a placeholder.
         */
        val defaultConfig = CoverConfig(false, true, false)
        val plainConfig = CoverConfig(false, false, false)
        val galleryConfig = CoverConfig(false, true, false)
        val videoConfig = CoverConfig(false, true, false)
    }

    class CoverConfig(val isLabel: Boolean, val isMedia: Boolean, val isTooltip: Boolean)
}
