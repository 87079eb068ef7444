/*
 * Opens the YouTube player for a content item, reached from a cover or from ContentRouter. When
 * offline, it closes the presenter's view, and null content is logged and skipped. Otherwise it
 * builds an intent from the content's video id, title and position plus the article's headline,
 * topic, id, publication date and byline.
 */
package com.solrodor.news.ui.article.fragment.actions

import android.content.Context
import android.view.View
import com.solrodor.news.ui.article.fragment.ArticleContentPresenter
import com.solrodor.news.ui.article.fragment.content.holder.ArticleContentHolder
import com.solrodor.news.ui.article.fragment.cover2.ArticleCover
import com.solrodor.news.ui.video.youtube.YoutubeIntentBuilder
import com.jaltevio.model.Content
import com.jaltevio.shared.util.ConnectivityUtils
import com.solrodor.news.ui.view.teaser.byline
import com.solrodor.news.ui.view.teaser.headline
import timber.log.Timber

class YoutubeVideoAction(private val controller: ArticleContentPresenter) : ArticleContentHolder.ContentActionListener {

    override fun onContentAction(context: Context, content: Content?) {
        if (!ConnectivityUtils.isConnected(context)) {
            controller.closeView()
            return
        }
        if (content == null) {
            Timber.i("content not available")
            return
        }
        val resources = controller.articleUi
        val articleId = controller.articleId
        // Unlike the Brightcove and JW intents, this one carries no tacoTitle, url or
        // screen-opened time.
        val intent = YoutubeIntentBuilder().videoId(content.videoId)
                .title(content.title)
                .headline(resources.headline)
                .topicName(resources.topicKey)
                .position(content.position)
                .articleId(articleId)
                .publicationDate(resources.published)
                .authorName(resources.byline)
                .build(context)
        controller.startActivitySafely(intent)
    }

    fun onYoutubeClick(view: View, coverController: ArticleCover?) {
        onContentAction(view.context, coverController?.content)
    }
}
