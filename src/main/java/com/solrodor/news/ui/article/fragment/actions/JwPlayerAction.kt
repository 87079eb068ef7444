/*
 * Launches the JW player activity for a content item, reached either from a cover or from
 * ContentRouter. It builds a config from the content and from the presenter's article model,
 * article id, tacoTitle, tags, authors and screen-opened time, then starts the activity through
 * the presenter.
 */
package com.solrodor.news.ui.article.fragment.actions

import android.content.Context
import android.view.View
import com.solrodor.news.ui.article.fragment.ArticleContentPresenter
import com.solrodor.news.ui.article.fragment.content.holder.ArticleContentHolder.ContentActionListener
import com.solrodor.news.ui.article.fragment.cover2.ArticleCover
import com.solrodor.news.ui.video.jwplayer.JwPlayerActivity
import com.jaltevio.model.Content
import com.jaltevio.shared.util.ConnectivityUtils
import com.solrodor.news.ui.view.teaser.headline

class JwPlayerAction(private val controller: ArticleContentPresenter) : ContentActionListener {

    /**
     * A missing title, headline, url or video id becomes an empty string. Topic and ad tag URL
     * pass through as they are.
     */
    private fun buildJwPlayerArgs(context: Context, content: Content): JwPlayerActivity.JwPlayerConfig {
        val articleUi = controller.articleUi
        return JwPlayerActivity.JwPlayerConfig(context,
                content.title ?: "",
                articleUi.id,
                articleUi.headline ?: "",
                content.position,
                controller.articleId,
                controller.tacoTitle,
                articleUi.url ?: "",
                content.videoId ?: "",
                articleUi.commaTags,
                controller.screenOpenedTime,
                articleUi.authors,
                content.duration.toInt(), content.adTagUrl)
    }

    override fun onContentAction(context: Context, content: Content?) {
        // Connectivity is checked before content, so being offline closes the view even when
        // content is null; online, null content does nothing.
        if (!ConnectivityUtils.isConnected(context)) {
            controller.closeView()
            return
        }
        content ?: return
        controller.startActivitySafely(JwPlayerActivity.createIntent(buildJwPlayerArgs(context, content)))
    }

    fun onJwPlayerClick(view: View, coverController: ArticleCover?) {
        onContentAction(view.context, coverController?.content)
    }
}
