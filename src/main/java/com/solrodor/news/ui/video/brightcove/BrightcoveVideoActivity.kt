package com.solrodor.news.ui.video.brightcove

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.brightcove.player.view.BaseVideoView
import timber.log.Timber

/**
 * The Brightcove player screen: the video named by the intent in the player's video view. Without
 * a video id there is nothing to play, so the screen reports that and closes.
 */
class BrightcoveVideoActivity : AppCompatActivity() {

    /** The id of the video shown; null until onCreate reads it. */
    var videoId: String? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        videoId = intent.getStringExtra(BrightcoveIntentBuilder.EXTRA_VIDEO_ID)
        if (videoId == null) {
            Timber.e(VideoIdMissingException(
                intent.getStringExtra(BrightcoveIntentBuilder.EXTRA_TOPIC_NAME).orEmpty(),
                intent.getStringExtra(BrightcoveIntentBuilder.EXTRA_ARTICLE_ID).orEmpty(),
                intent.getIntExtra(BrightcoveIntentBuilder.EXTRA_POSITION, 0)))
            finish()
            return
        }
        title = intent.getStringExtra(BrightcoveIntentBuilder.EXTRA_TITLE)
        setContentView(BaseVideoView(this))
    }
}
