/*
 * Shows a YouTube thumbnail view as the cover. bindCover reuses a thumbnail view cached in the
 * shared ContentCache; on a miss it removes the old cover, shows a sized placeholder and creates a
 * new YouTubeThumbnailView tagged with the video id. Initializing that view yields a loader, which
 * loads the thumbnail for the tagged id and is released once it loads or fails. On load, the view
 * is cached and set as the cover only if the activity is still alive and the tag still matches the
 * current video id; with no adapter cache, nothing is cached or found.
 */
package com.solrodor.news.ui.article.fragment.cover2

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubeThumbnailLoader
import com.google.android.youtube.player.YouTubeThumbnailView
import com.google.common.cache.Cache
import com.google.common.cache.CacheBuilder
import com.solrodor.news.ui.article.fragment.articlecontent.ContentCache
import com.solrodor.news.ui.article.fragment.cover.CoverContract
import com.jaltevio.corkbeo.R
import com.jaltevio.model.Content
import com.jaltevio.shared.util.ViewUtils
import com.jaltevio.sharedui.ext.letNotNull
import timber.log.Timber
import java.util.concurrent.TimeUnit

internal class YouTubeCover(context: Context) : VideoCoverBase(context),
        YouTubeThumbnailView.OnInitializedListener,
        YouTubeThumbnailLoader.OnThumbnailLoadedListener {
    /**
     * The view from the last bindCover, used by the thumbnail callbacks.
     */
    private var coverView: CoverContract? = null
    /**
     * Loader from the latest successful initialization; each thumbnail view also carries its own
     * loader in a keyed tag.
     */
    private var thumbnailLoader: YouTubeThumbnailLoader? = null
    private var adapterCache: ContentCache? = null
    private val thumbnailCache: ContentCache.CacheFactory<YouTubeThumbnailView> = YouTubeCacheFactory()

    // Caches the view only when both the content and the adapter cache are present
    private fun cacheThumbnail(content: Content?, view: View) =
            (content to adapterCache).letNotNull { articleLightContent, articleAdapterContentCache ->
                articleAdapterContentCache.putCachedContent(thumbnailCache.typeId, articleLightContent, view)
            }

    /**
     * Returns null when no adapter cache is set or the content has no cached view.
     */
    private fun getCachedThumbnail(content: Content): YouTubeThumbnailView? {
        return adapterCache?.getCachedContent(thumbnailCache.typeId, content) as YouTubeThumbnailView?
    }

    private fun requestThumbnail() {
        Timber.d("requestAsync")
        YouTubeThumbnailView(context).apply {
            // The id also serves as the key of the tag that later holds the loader, while the
            // plain tag holds the video id.
            id = R.id.youtube_thumbnail_view
            adjustViewBounds = true
            tag = mediaUrl
            scaleType = ImageView.ScaleType.CENTER_CROP
            // The result arrives on this object through onInitializationSuccess or
            // onInitializationFailure.
            initialize(
                    context.resources.getString(R.string.youtube_dev_key),
                    this@YouTubeCover)
        }
    }

    fun setAdapterCache(adapterCache: ContentCache?) {
        this.adapterCache = adapterCache
        // Registers the thumbnail factory under typeId 2; a null cache registers nothing.
        adapterCache?.registerCache(thumbnailCache)
    }

    private fun bindThumbnailView(fragment: CoverContract?, view: YouTubeThumbnailView) {
        Timber.d("bindThumbnailView")
        // fragment must be non-null here, or this throws.
        fragment!!.setCoverView(view)
    }

    override fun bindCover(view: CoverContract) {
        Timber.d("setup cover image")
        coverView = view
        val content = content!!
        val thumbnailView = getCachedThumbnail(content)
        if (thumbnailView == null) {
            view.removeCover()
            view.showPlaceholderSized(content.width!!, content.height!!, placeholder)
            requestThumbnail()
            return
        }
        bindThumbnailView(view, thumbnailView)
    }

    override fun onInitializationFailure(youTubeThumbnailView: YouTubeThumbnailView,
                                         youTubeInitializationResult: YouTubeInitializationResult) {
        // A failure is only logged, so the sized placeholder stays.
        Timber.d("Failure: " + youTubeInitializationResult.name)
    }

    override fun onInitializationSuccess(youTubeThumbnailView: YouTubeThumbnailView,
                                         youTubeThumbnailLoader: YouTubeThumbnailLoader) {
        Timber.d("Youtube.onInitializationSuccess")
        thumbnailLoader = youTubeThumbnailLoader
        // Storing the loader on the view lets the thumbnail callbacks release the loader that
        // belongs to that view.
        youTubeThumbnailView.setTag(R.id.youtube_thumbnail_view, youTubeThumbnailLoader)
        youTubeThumbnailLoader.setOnThumbnailLoadedListener(this)
        // The id comes from the view's plain tag set at request time, so the loader fetches what
        // was requested even if the content changed since.
        youTubeThumbnailLoader.setVideo(youTubeThumbnailView.tag.toString())
    }

    override fun onThumbnailError(youTubeThumbnailView: YouTubeThumbnailView,
                                  errorReason: YouTubeThumbnailLoader.ErrorReason) {
        // The loader is released on error just as on success, and the placeholder stays.
        Timber.d("Thumbnail error: " + errorReason.name)
        (youTubeThumbnailView.getTag(R.id.youtube_thumbnail_view) as YouTubeThumbnailLoader?)?.release()
    }

    override fun onThumbnailLoaded(youTubeThumbnailView: YouTubeThumbnailView, s: String) {
        // The loader is released first, whether or not the thumbnail ends up shown.
        Timber.d("onThumbnailLoaded")
        (youTubeThumbnailView.getTag(R.id.youtube_thumbnail_view) as YouTubeThumbnailLoader?)?.release()
        // If coverView is null, the cast yields null and the thumbnail is neither cached nor
        // shown.
        val activity = ViewUtils.findViewActivity(coverView as View?)
        // A tag that no longer matches mediaUrl means the cover was rebound to another video, so
        // the stale thumbnail is dropped; when it matches, it is cached under the current content.
        if (activity != null && !activity.isFinishing && !activity.isDestroyed && youTubeThumbnailView.tag == mediaUrl) {
            cacheThumbnail(content, youTubeThumbnailView)
            bindThumbnailView(coverView, youTubeThumbnailView)
        }
    }

    /**
     * The YouTube video id, or null when no content is set.
     */
    override val mediaUrl: String?
        get() = content?.videoId


    internal class YouTubeCacheFactory : ContentCache.CacheFactory<YouTubeThumbnailView> {

        /**
         * Keeps thumbnails apart from Brightcove videos, which use typeId 1 in the same
         * ContentCache.
         */
        override val typeId: Int
            get() = 2

        override fun createCache(): Cache<Content, YouTubeThumbnailView> {
            // Holds at most 16 thumbnail views, each dropped two minutes after its last access.
            return CacheBuilder.newBuilder()
                    .maximumSize(16)
                    .expireAfterAccess(2, TimeUnit.MINUTES)
                    .build()
        }
    }
}
