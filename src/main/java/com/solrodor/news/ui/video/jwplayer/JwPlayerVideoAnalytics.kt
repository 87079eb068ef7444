/*
 * Connects a JW Player screen to the app's analytics tracker. startTracking builds one VideoInfo
 * record from the launching Bundle, hands an autostarting PlayerConfig to the PlayerView, and
 * reports the record through trackStop. Player callbacks then pass that same shared record to
 * tracker methods. attachProgressMetadata places cues at 25, 50, 75 and 95 percent of the
 * duration. Because the record is lateinit, startTracking must run before any on* callback or
 * setDurationIfUnset, or Kotlin throws UninitializedPropertyAccessException.
 */
package com.solrodor.news.ui.video.jwplayer

import android.os.Bundle
import com.longtailvideo.jwplayer.JWPlayerView
import com.longtailvideo.jwplayer.configuration.PlayerConfig
import com.longtailvideo.jwplayer.events.ErrorEvent
import com.longtailvideo.jwplayer.media.ExternalMetadata
import com.longtailvideo.jwplayer.models.playlist.PlaylistItem
import com.solrodor.news.analytics.VideoInfo
import com.solrodor.news.analytics.AppComponent

class JwPlayerVideoAnalytics(
    private val playerView: PlayerView,
    private val videoTemplateUrl: String,
    private val analyticsModule: AppComponent,
    private val publisherName: String,
    private val appName: String,
    private val marketUrl: String,
    private val packageName: String
) {

    /**
     * Every tracker call shares this record, and each startTracking call replaces it with a fresh
     * one.
     */
    private lateinit var videoAnalyticsData: VideoInfo;

    interface PlayerView {
        /**
         * Receives the built config plus the duration extra, which is 0 when the Bundle lacks that
         * key.
         */
        fun setupPlayer(item: PlayerConfig, duration: Int)
    }

    /**
     * Order matters: the record must exist before it is filled. If a required extra is missing,
     * configurePlayer throws before reportVideoData runs.
     */
    fun startTracking(extras: Bundle) {
        videoAnalyticsData = VideoInfo(publisherName)
        populateAnalyticsData(extras)
        configurePlayer(extras)
        reportVideoData()
    }

    fun attachProgressMetadata(player: JWPlayerView, duration: Int) {
        // For a duration of 200 the cues fall at 50, 100, 150 and 190.
        player.setExternalMetadata(listOf(
                createProgressMetadata(duration, 25),
                createProgressMetadata(duration, 50),
                createProgressMetadata(duration, 75),
                createProgressMetadata(duration, 95)))
    }

    fun onVideoPlay() {
        analyticsModule.tracker().analyticsListener.trackStart(videoAnalyticsData)
    }

    fun onVideoPause() {
        // The app's video analytics (AnalyticsTracker) report no pause event.
    }

    fun onVideoComplete() {
        analyticsModule.tracker().analyticsListener.trackResume(videoAnalyticsData)
    }

    fun onVideoReplay() {
        // The app's video analytics (AnalyticsTracker) report no replay event.
    }

    fun onVideoSeek() {
        analyticsModule.tracker().analyticsListener.trackPause(videoAnalyticsData)
    }

    fun onVideoFirstFrame() {
        analyticsModule.tracker().analyticsListener.trackSeek(videoAnalyticsData)
    }

    fun onVideoBuffer() {
        // The app's video analytics (AnalyticsTracker) report no buffer event.
    }

    fun onVideoError(errorEvent: ErrorEvent) {
        analyticsModule.tracker().analyticsListener.trackWithLabel(videoAnalyticsData, errorEvent.message);
    }

    fun onVideoAdStart() {
        analyticsModule.tracker().analyticsListener.trackPlay(videoAnalyticsData)
    }

    fun onVideoProgress(progress: Int) {
        analyticsModule.tracker().analyticsListener.trackCount(videoAnalyticsData, progress)
    }

    fun setDurationIfUnset(duration: Int) {
        // Only a duration of exactly 0 is overwritten; a null duration or any nonzero value is
        // kept.
        if (videoAnalyticsData.duration != null && videoAnalyticsData.duration == 0) {
            videoAnalyticsData.duration = duration;
        }
    }

    private fun populateAnalyticsData(bundle: Bundle) {
        videoAnalyticsData.articleId = bundle.getString(EXTRA_ARTICLE_ID)
        videoAnalyticsData.headline = bundle.getString(EXTRA_ARTICLE_HEADLINE)
        videoAnalyticsData.title = bundle.getString(EXTRA_VIDEO_HEADLINE)
        // Bundle.getInt yields 0 when the key is absent, so a missing order reads as position 0.
        videoAnalyticsData.position = bundle.getInt(EXTRA_ORDER_IN_PARENT)
        videoAnalyticsData.topicName = bundle.getString(EXTRA_TOPIC_NAME)
        videoAnalyticsData.videoId = bundle.getString(EXTRA_VIDEO_ID)
        videoAnalyticsData.videoPlayerId = "jwplayer"
        videoAnalyticsData.authors = bundle.getString(EXTRA_AUTHORS)
        videoAnalyticsData.tags = bundle.getString(EXTRA_TAGS)
    }

    private fun configurePlayer(bundle: Bundle) {
        // The !! makes a missing video id, video title or article headline throw
        // NullPointerException.
        val videoEndpoint = bundle.getString(EXTRA_VIDEO_ID)!!
        val videoHeadline = bundle.getString(EXTRA_VIDEO_HEADLINE)!!
        val articleHeadline = bundle.getString(EXTRA_ARTICLE_HEADLINE)!!
        // The video id is substituted into the template's format placeholder to form the stream
        // URL.
        val url = String.format(videoTemplateUrl, videoEndpoint)
        val mediaTrack = PlaylistItem.Builder()
                .file(url)
                .title(videoHeadline)
                .description(articleHeadline)
                .build()
        val mediaItem = PlayerConfig.Builder()
                .playlist(listOf(mediaTrack))
                .autostart(true)
                .controls(true)
                .build()
        playerView.setupPlayer(mediaItem, bundle.getInt(EXTRA_VIDEO_DURATION))
    }

    private fun percentOf(total: Double, percentage: Int): Double{
        // Divides before multiplying, so percentOf(200.0, 95) is 2.0 * 95 = 190.0.
        return total / 100 * percentage;
    }

    // Metadata cue placed at the given percentage of the video's duration.
    private fun createProgressMetadata(duration: Int, percent: Int): ExternalMetadata {
        val percentDuration = percentOf(duration.toDouble(), percent)
        // The percent doubles as the cue id, and the start and end times are the same value.
        return ExternalMetadata(percent, percentDuration, percentDuration)
    }

    private fun reportVideoData() {
        analyticsModule.tracker().analyticsListener.trackStop(videoAnalyticsData)
    }

    companion object {
        private const val EXTRA_ARTICLE_ID = "article_short_id"
        private const val EXTRA_ARTICLE_HEADLINE = "article_headline"
        private const val EXTRA_VIDEO_HEADLINE = "video_title"
        private const val EXTRA_ORDER_IN_PARENT = "order_in_parent"
        private const val EXTRA_TOPIC_NAME = "topic_name"
        private const val EXTRA_VIDEO_ID = "extra_video_id"
        private const val EXTRA_AUTHORS = "authors"
        private const val EXTRA_TAGS = "tags_list"
        private const val EXTRA_VIDEO_DURATION = "video_duration"
    }
}
