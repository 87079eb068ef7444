package com.solrodor.news.ui.article.fragment.actions

import android.content.Context
import android.view.View
import com.solrodor.news.ui.article.fragment.ArticleContentPresenter
import com.solrodor.news.ui.article.fragment.content.holder.ArticleContentHolder.ContentActionListener
import com.solrodor.news.ui.article.fragment.cover2.ArticleCover
import com.solrodor.news.ui.video.jwplayer.JwPlayerActivity
import com.jaltevio.model.Content
import com.jaltevio.shared.util.ConnectivityUtils

class JwPlayerAction(private val controller: ArticleContentPresenter) : ContentActionListener {

    /**
     * A missing title, url, video id or author name becomes an empty string. Headline, topic,
     * playlist id and ad tag URL pass through as they are.
     */
    private fun buildJwPlayerArgs(context: Context, content: Content): JwPlayerActivity.JwPlayerConfig {
        val articleUi = controller.articleUi
        return JwPlayerActivity.JwPlayerConfig(context,
                content.title ?: "",
                articleUi.headline,
                articleUi.topicName,
                content.position,
                controller.articleId,
                controller.tacoTitle,
                articleUi.url ?: "",
                content.videoId ?: "",
                articleUi.authorName ?: "",
                controller.screenOpenedTime,
                articleUi.publicationDate,
                content.playlistId, content.adTagUrl)
    }

    /**
     * Connectivity is checked before content, so being offline closes the view even when content
     * is null. When online, null content does nothing.
     */
    override fun onContentAction(context: Context, content: Content?) {
        if (!ConnectivityUtils.isConnected(context)) {
            controller.closeView()
            return
        }
        content ?: return
        controller.startActivitySafely(JwPlayerActivity.create(buildJwPlayerArgs(context, content)))
    }

    /**
     * A null cover gives null content, which stops at the null check.
     */
    fun onJwPlayerClick(view: View, coverController: ArticleCover?) {
        onContentAction(view.context, coverController?.content)
    }
}
