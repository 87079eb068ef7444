/*
 * Shows a Brightcove video's poster as the cover. bindCover looks the video up in the shared
 * ContentCache; on a miss it shows a placeholder sized to the content and asks the catalog for the
 * video by its id. The reply is cached and, if the cover still holds the content it was requested
 * for, its poster is loaded into the view. setAdapterCache must be called before any bind or
 * currentVideo read, since adapterCache is lateinit and every lookup reads it.
 */
package com.solrodor.news.ui.article.fragment.cover2

import android.content.Context
import android.text.TextUtils
import com.brightcove.player.edge.Catalog
import com.brightcove.player.edge.VideoListener
import com.brightcove.player.event.EventEmitterImpl
import com.brightcove.player.model.Video
import com.google.common.cache.Cache
import com.google.common.cache.CacheBuilder
import com.solrodor.news.ui.article.fragment.articlecontent.ContentCache
import com.solrodor.news.ui.article.fragment.cover.CoverContract
import com.solrodor.news.utils.PosterSourceHelper
import com.jaltevio.corkbeo.R
import com.jaltevio.model.Content
import com.jaltevio.shared.util.ConnectivityUtils
import timber.log.Timber
import java.util.concurrent.TimeUnit

internal class VideoCover(context: Context) : VideoCoverBase(context) {
    /**
     * The view from the last bindCover; the asynchronous catalog callbacks draw into it.
     */
    private var coverView: CoverContract? = null
    private lateinit var adapterCache: ContentCache
    private val videoCache: ContentCache.CacheFactory<Video> = VideoCacheFactory()
    /**
     * Routes catalog results to onVideoError and onVideoLoaded.
     */
    private val videoListener = object : VideoListener() {
        override fun onError(error: String) = onVideoError(error)
        override fun onVideo(video: Video) = onVideoLoaded(video)
    }

    override val mediaUrl: String?
        get() = content!!.videoId

    /**
     * Reads the cache only and never starts a request; null when there is no content or the video
     * is not cached yet.
     */
    val currentVideo: Video?
        get() = content?.let { getCachedVideo(it) }

    fun setAdapterCache(newAdapterCache: ContentCache) {
        adapterCache = newAdapterCache
        // Registers the video factory so the shared cache can hold Video values under typeId 1.
        adapterCache.registerCache(videoCache)
    }

    override fun bindCover(view: CoverContract) {
        Timber.d("setup cover image")
        coverView = view
        val content = content!!
        val video = getCachedVideo(content)
        if (video == null) {
            // The content's width and height must be non-null here, or this throws.
            view.showPlaceholderSized(content.width!!, content.height!!, placeholder)
            requestVideo()
            return
        }

        bindVideo(view, video)
    }

    private fun bindVideo(fragment: CoverContract, video: Video) {
        fragment.hideContentLabel()
        // The poster URL comes from the video's properties; when none is found the logo
        // placeholder is shown.
        val source = PosterSourceHelper.getPosterSource(video.properties)
        if (TextUtils.isEmpty(source)) {
            fragment.showLogoPlaceholder(placeholder)
            return
        }

        fragment.loadImage(source,
                if (content == null) 0 else width,
                if (content == null) 0 else height,
                placeholder)
    }

    private fun cacheVideo(content: Content, video: Video) {
        adapterCache.putCachedContent(videoCache.typeId, content, video)
    }

    private fun getCachedVideo(content: Content): Video? {
        return adapterCache.getCachedContent(videoCache.typeId, content) as Video?
    }

    private fun onVideoError(error: String) {
        Timber.d("onError: %s", error)
        // The plain placeholder is shown only while connected; offline, the sized placeholder
        // stays.
        if (ConnectivityUtils.isConnected(context))
            coverView!!.showPlaceholder()
    }

    private fun onVideoLoaded(video: Video) {
        Timber.d("onVideo")
        cacheVideo(content!!, video)
        bindVideo(coverView!!, video)
    }

    private fun requestVideo() {
        // catalog lives in the companion object, so it is built once from the account id and
        // policy key resources and then shared by every VideoCover.
        if (catalog == null) {
            val eventEmitter = EventEmitterImpl()
            val accountId = context.resources.getString(R.string.brightcove_account_id)
            val policyKey = context.resources.getString(R.string.brightcove_policy_key)
            catalog = Catalog(eventEmitter, accountId, policyKey)
        }

        val params: MutableMap<String, String> = HashMap()
        // Limits which fields the catalog returns for the video.
        params["video_fields"] =
                "accountId,name,shortDescription,longDescription,videoStillURL,thumbnailURL,referenceId,id,length,customFields,HLSURL,videoFullLength,cuePoints"
        Timber.d("finding video: %s", mediaUrl)
        // requested pins the content at request time: if the cover is rebound before the reply,
        // the video is only cached for requested, so a later bind of that content finds it without
        // asking again. Errors are passed on either way.
        val requested = content!!
        catalog!!.findVideoByID(mediaUrl!!, params, object : VideoListener() {
            override fun onError(error: String) = videoListener.onError(error)
            override fun onVideo(video: Video) {
                if (content == requested) videoListener.onVideo(video) else cacheVideo(requested, video)
            }
        })
    }

    internal class VideoCacheFactory : ContentCache.CacheFactory<Video> {
        /**
         * Keeps video entries apart from YouTube thumbnails, which use typeId 2 in the same
         * ContentCache.
         */
        override val typeId: Int = 1

        override fun createCache(): Cache<Content, Video> {
            // Holds at most 16 videos, each dropped two minutes after its last access.
            return CacheBuilder.newBuilder()
                    .maximumSize(16)
                    .expireAfterAccess(2, TimeUnit.MINUTES)
                    .build()
        }
    }

    companion object {

        private var catalog: Catalog? = null
    }
}
