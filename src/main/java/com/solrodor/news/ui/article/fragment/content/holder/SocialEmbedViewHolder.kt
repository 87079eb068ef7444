package com.solrodor.news.ui.article.fragment.content.holder

import timber.log.Timber

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.common.cache.Cache
import com.google.common.cache.CacheBuilder
import com.solrodor.news.ui.article.fragment.InstagramWebView
import com.solrodor.news.ui.article.fragment.LiveEventView
import com.solrodor.news.ui.article.fragment.articlecontent.ContentCache
import com.solrodor.news.utils.WebLinkListener
import com.jaltevio.model.ArticleUi
import com.jaltevio.model.Content
import com.jaltevio.model.ContentType2
import com.jaltevio.shared.NetworkChecker
import com.jaltevio.shared.util.ViewUtils
import java.util.concurrent.TimeUnit

/**
 * Renders Instagram embeds and live event content.
 */
class SocialEmbedViewHolder(
    view: View,
    private val networkChecker: NetworkChecker
) : ArticleContentHolder(view) {

    /**
     * Adapter-wide cache of built views, so embed views don't need to be constructed on
     * every bind.
     */
    private var cache: ContentCache? = null
    private val cacheProvider = EmbedCacheFactory()

    /**
     * Reuses this content's embed view when the adapter cache still holds it; otherwise builds one
     * and stores it for later binds.
     */
    override fun bindContent(articleUi: ArticleUi, content: Content) {
        // Use the adapter cache and register this holder's cache factory with it.
        cache = fragmentScope.adapterContentCache
        cache?.registerCache(cacheProvider)
        val view = getCachedView(content) ?: run {
            createView(articleUi, content).also { cacheView(content, it) }
        }
        showView(view)
    }

    /**
     * Moves the view from any previous parent into this holder's container.
     */
    private fun showView(view: View) {
        val parent = view.parent as? ViewGroup
        if (parent == itemView) {
            return
        }

        // A view can have only one parent, and addView throws while it still has one, so a cached
        // view is first detached from the holder that showed it last.
        parent?.removeView(view)
        val container = itemView as ViewGroup
        // The container holds exactly one embed, so whatever the recycled holder showed before is
        // cleared.
        container.removeAllViews()
        container.addView(view)
    }

    private fun getCachedView(content: Content): View? {
        // Lookup and store both pass cacheProvider.size, so reads and writes go to the same cache.
        return cache?.getCachedContent<Any>(cacheProvider.typeId, content) as View?
    }

    private fun cacheView(content: Content, view: View) {
        cache?.putCachedContent(cacheProvider.typeId, content, view)
    }

    fun createView(articleUi: ArticleUi, content: Content): View {
        val context = itemView.context
        val contentType = content.contentType

        return when {
            ContentType2.INSTAGRAM.equalsValueIgnoreCase(contentType) -> createInstagramView(context, articleUi, content)
            ContentType2.LIVE_EVENT.equalsValueIgnoreCase(contentType) -> createLiveEventView(itemView, content)
            else -> {
                Timber.w("Null view, possibly unknown content type: %s", content.contentType)
                // Only Instagram and live event content are handled; any other type is logged and
                // then fails the bind with this exception.
                throw UnknownContentTypeException(contentType)
            }
        }
    }

    private fun createInstagramView(context: Context, articleUi: ArticleUi, content: Content): View {
        return InstagramWebView(
            context,
            content.instagramId ?: "",
            content.instagramUrl ?: "",
            articleUi.articleId,
            articleUi.topicKey ?: ""
        )
    }

    private fun createLiveEventView(view: View, content: Content) =
        LiveEventView(view.context, connectivity = networkChecker).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // Requires liveEventUrl to be non-null and the hosting activity to implement
            // WebLinkListener; otherwise this throws.
            loadUrl(content.liveEventUrl!!, ViewUtils.findViewActivity(view) as WebLinkListener)
        }

    /**
     * Builds the cache for embed views: at most 16 entries, each dropped two minutes after
     * its last access.
     */
    class EmbedCacheFactory : ContentCache.CacheFactory<Any> {

        /**
         * Always 0, the value used for both get and put above.
         */
        override val typeId = 0
        override fun createCache(): Cache<Content, Any> =
            CacheBuilder.newBuilder()
                .maximumSize(16)
                .expireAfterAccess(2, TimeUnit.MINUTES)
                .build()
    }
}
