/*
 * Picks an action for the presenter's current content from its type and, for video, its subtype,
 * then runs it with the clicked view's context. Photo galleries and Brightcove, YouTube and JW
 * videos each get a new action built on the same presenter. Any other type or subtype is logged at
 * debug level as an ArticleContentException, and the click is dropped.
 */
package com.solrodor.news.ui.article.fragment.actions

import android.content.Context
import android.view.View
import com.solrodor.news.ui.article.fragment.ArticleContentPresenter
import com.solrodor.news.ui.article.fragment.content.holder.ArticleContentHolder.ContentActionListener
import com.solrodor.news.ui.article.fragment.cover2.ArticleCover
import com.jaltevio.model.Content
import com.jaltevio.model.ContentType2
import timber.log.Timber

class ContentRouter(private val controller: ArticleContentPresenter) : ContentActionListener {

    /**
     * Checked by resolveAction before any action is built; when non-null, it is used whatever the
     * content is.
     */
    private var cachedAction: ContentActionListener? = null

    companion object {

        private fun isBrightcove(videoType: String?): Boolean {
            return ContentType2.BRIGHTCOVE_VIDEO.equalsValueIgnoreCase(videoType)
        }

        private fun isYoutube(videoType: String?): Boolean {
            return ContentType2.YOUTUBE_VIDEO.equalsValueIgnoreCase(videoType)
        }

        private fun isJw(videoType: String?): Boolean {
            return ContentType2.JW_VIDEO.equalsValueIgnoreCase(videoType)
        }
    }

    private fun createAction(content: Content): ContentActionListener? {
        var action: ContentActionListener? = null
        val contentType = content.type
        // For example, type video with an unrecognised subtype falls to the inner else branch,
        // logs, and returns null, so onContentClick does nothing.
        if (ContentType2.PHOTO_GALLERY.equalsValueIgnoreCase(contentType)) {
            action = PhotoGalleryAction(controller)
        } else if (ContentType2.VIDEO.equalsValueIgnoreCase(contentType)) {
            val videoType = content.subType
            when {
                isBrightcove(videoType) -> action = BrightcoveVideoAction(controller)
                isYoutube(videoType) -> action = YoutubeVideoAction(controller)
                isJw(videoType) -> action = JwPlayerAction(controller)
                else -> {
                    val articleUi = controller.articleUi
                    Timber.d(ArticleContentException(articleUi.topicKey, articleUi.articleId, content))
                }
            }
        } else {
            val articleUi = controller.articleUi
            Timber.d(ArticleContentException(articleUi.topicKey, articleUi.articleId, content))
        }
        return action
    }

    private fun resolveAction(content: Content?): ContentActionListener? {
        // Null content yields no action, so a click without content is ignored.
        return cachedAction ?: if (content == null) null else createAction(content)
    }

    // Clicks are routed through onContentClick; direct calls are not supported
    override fun onContentAction(context: Context, content: Content?) {
        throw IllegalStateException("Unsupported operation")
    }

    fun onContentClick(view: View, cover: ArticleCover?) {
        // The content is read from the presenter at click time, so each click is routed by
        // whatever content is current.
        val articleContent = controller.content
        val action = resolveAction(articleContent)
        if (action != null) {
            action.onContentAction(view.context, articleContent)
        }
    }
}
