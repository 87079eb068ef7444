package com.solrodor.news.ui.video.youtube

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

/**
 * Builds the intent that plays a YouTube video. The app has no YouTube player of its own, so the
 * video opens in whatever plays YouTube links (the YouTube app or a browser); the article the video
 * belongs to travels along as extras.
 */
class YoutubeIntentBuilder {

    private var videoId: String? = null
    private val extras = Bundle()

    fun videoId(videoId: String?) = apply { this.videoId = videoId }

    fun title(title: String?) = apply { extras.putString(EXTRA_TITLE, title) }

    fun headline(headline: String?) = apply { extras.putString(EXTRA_HEADLINE, headline) }

    fun topicName(topicName: String?) = apply { extras.putString(EXTRA_TOPIC_NAME, topicName) }

    fun position(position: Int) = apply { extras.putInt(EXTRA_POSITION, position) }

    fun articleId(articleId: String?) = apply { extras.putString(EXTRA_ARTICLE_ID, articleId) }

    fun publicationDate(publicationDate: Long) = apply { extras.putLong(EXTRA_PUBLICATION_DATE, publicationDate) }

    fun authorName(authorName: String?) = apply { extras.putString(EXTRA_AUTHORS, authorName) }

    fun build(context: Context): Intent =
        Intent(Intent.ACTION_VIEW, Uri.parse(WATCH_URL + Uri.encode(videoId.orEmpty()))).putExtras(extras)

    companion object {
        private const val WATCH_URL = "https://www.youtube.com/watch?v="
        const val EXTRA_TITLE = "video_title"
        const val EXTRA_HEADLINE = "article_headline"
        const val EXTRA_TOPIC_NAME = "topic_name"
        const val EXTRA_POSITION = "order_in_parent"
        const val EXTRA_ARTICLE_ID = "article_short_id"
        const val EXTRA_PUBLICATION_DATE = "publication_date"
        const val EXTRA_AUTHORS = "authors"
    }
}
