/*
 * Opens the Brightcove player for article video, either from a content item or from a cover's
 * currently bound video. Both paths build an intent from the presenter's article model, article
 * id, tacoTitle and screen-opened time, then start it through the presenter. Without connectivity,
 * the presenter's view is closed instead of the player being launched.
 */
package com.solrodor.news.ui.article.fragment.actions

import android.content.Context
import android.view.View
import com.brightcove.player.model.Video
import com.solrodor.news.ui.article.fragment.ArticleContentPresenter
import com.solrodor.news.ui.article.fragment.content.holder.ArticleContentHolder.ContentActionListener
import com.solrodor.news.ui.article.fragment.cover.CoverView
import com.solrodor.news.ui.article.fragment.cover2.ArticleCover
import com.solrodor.news.ui.article.fragment.cover2.VideoCover
import com.solrodor.news.ui.video.brightcove.BrightcoveIntentBuilder
import com.jaltevio.model.Content
import com.jaltevio.shared.util.ConnectivityUtils
import com.solrodor.news.ui.view.teaser.byline
import com.solrodor.news.ui.view.teaser.headline

class BrightcoveVideoAction(private val controller: ArticleContentPresenter) : ContentActionListener {

    /**
     * The cover path passes the video object itself rather than an id, together with the cover's
     * own title and the position of its content.
     */
    private fun startBrightcovePlayer(view: View, videoCover: VideoCover, video: Video?, tacoTitle: String?) {
        val resources = controller.articleUi
        val articleId = controller.articleId

        val intent = BrightcoveIntentBuilder().video(video)
                .title(videoCover.title)
                .headline(resources.headline)
                .topicName(resources.topicKey)
                .position(videoCover.content?.position ?: 0)
                .articleId(articleId)
                .tacoTitle(tacoTitle)
                .url(resources.url)
                .authorName(resources.byline)
                .screenOpenedTime(controller.screenOpenedTime)
                .publicationDate(resources.published)
                .build(view.context)
        controller.startActivitySafely(intent)
    }

    /**
     * ContentRouter calls this for lead media. It passes a video id instead of a video object, and
     * null content still builds an intent with a null id, a null title and position 0.
     */
    override fun onContentAction(context: Context, content: Content?) {
        if (!ConnectivityUtils.isConnected(context)) {
            controller.closeView()
            return
        }

        val resources = controller.articleUi
        val articleId = controller.articleId

        val intent = BrightcoveIntentBuilder().videoId(content?.videoId)
                .title(content?.title)
                .headline(resources.headline)
                .topicName(resources.topicKey)
                .position(content?.position ?: 0)
                .articleId(articleId)
                .tacoTitle(controller.tacoTitle)
                .url(resources.url)
                .authorName(resources.byline)
                .screenOpenedTime(controller.screenOpenedTime)
                .publicationDate(resources.published)
                .build(context)
        controller.startActivitySafely(intent)
    }

    /**
     * Both casts assume a CoverView and a VideoCover. Any other type throws
     * ClassCastException.
     */
    fun onBrightcoveClick(view: View, coverViewController: ArticleCover?) {
        val coverView = view as CoverView
        val videoCover = coverViewController as VideoCover
        val video = videoCover.currentVideo
        // The order matters. A shown label is handled first by rebinding the cover, even when
        // offline. Next, no connectivity closes the view. Then a cover with no current video shows
        // a placeholder. Only after all these checks does the player start.
        when {
            coverView.isLabelShown() -> videoCover.bind(coverView)
            !ConnectivityUtils.isConnected(view.context) -> controller.closeView()
            video == null -> coverView.showPlaceholder()
            else -> startBrightcovePlayer(view, videoCover, video, controller.tacoTitle)
        }
    }
}
