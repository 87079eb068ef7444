package com.solrodor.news.ui.video.brightcove

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.brightcove.player.model.Video

/**
 * Builds the intent that opens a Brightcove video in [BrightcoveVideoActivity]: the video (a loaded
 * one, or only its id) and the article it belongs to. Extra keys are those of the JW Player screen.
 */
class BrightcoveIntentBuilder {

    private val extras = Bundle()

    /** A loaded video gives its id; null leaves the id unset. */
    fun video(video: Video?) = apply { video?.let { videoId(it.properties["id"] as String?) } }

    fun videoId(videoId: String?) = apply { extras.putString(EXTRA_VIDEO_ID, videoId) }

    fun title(title: String?) = apply { extras.putString(EXTRA_TITLE, title) }

    fun headline(headline: String?) = apply { extras.putString(EXTRA_HEADLINE, headline) }

    fun topicName(topicName: String?) = apply { extras.putString(EXTRA_TOPIC_NAME, topicName) }

    fun position(position: Int) = apply { extras.putInt(EXTRA_POSITION, position) }

    fun articleId(articleId: String?) = apply { extras.putString(EXTRA_ARTICLE_ID, articleId) }

    fun tacoTitle(tacoTitle: String?) = apply { extras.putString(EXTRA_TACO_TITLE, tacoTitle) }

    fun url(url: String?) = apply { extras.putString(EXTRA_URL, url) }

    fun authorName(authorName: String?) = apply { extras.putString(EXTRA_AUTHORS, authorName) }

    fun screenOpenedTime(screenOpenedTime: Long) = apply { extras.putLong(EXTRA_SCREEN_OPENED_TIME, screenOpenedTime) }

    fun publicationDate(publicationDate: Long) = apply { extras.putLong(EXTRA_PUBLICATION_DATE, publicationDate) }

    fun build(context: Context): Intent = Intent(context, BrightcoveVideoActivity::class.java).putExtras(extras)

    companion object {
        const val EXTRA_VIDEO_ID = "extra_video_id"
        const val EXTRA_TITLE = "video_title"
        const val EXTRA_HEADLINE = "article_headline"
        const val EXTRA_TOPIC_NAME = "topic_name"
        const val EXTRA_POSITION = "order_in_parent"
        const val EXTRA_ARTICLE_ID = "article_short_id"
        const val EXTRA_TACO_TITLE = "video_ad_id"
        const val EXTRA_URL = "article_url"
        const val EXTRA_AUTHORS = "authors"
        const val EXTRA_SCREEN_OPENED_TIME = "pre_roll_scor"
        const val EXTRA_PUBLICATION_DATE = "publication_date"
    }
}
