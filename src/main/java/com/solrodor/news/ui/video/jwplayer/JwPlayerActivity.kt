/*
 * Plays one JW Player video and reports its events to a JwPlayerVideoAnalytics controller. A
 * caller builds a JwPlayerConfig, and createIntent turns it into an intent whose extras come from
 * toBundle. onCreate hands those extras to the controller's startTracking. setupPlayer implements
 * the controller's PlayerView interface and routes player callbacks back into it. Each onStart
 * hides the player behind the loading view, and the player reappears when an ad starts or the
 * first frame renders. Lifecycle, back key and orientation changes are forwarded to the player
 * view.
 */
package com.solrodor.news.ui.video.jwplayer

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.mediarouter.app.MediaRouteButton
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.longtailvideo.jwplayer.JWPlayerView
import com.longtailvideo.jwplayer.configuration.PlayerConfig
import com.longtailvideo.jwplayer.events.FullscreenEvent
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents.OnFullscreenListener
import com.solrodor.library.ObjectGraph
import com.solrodor.library.utils.TextJoiner
import com.solrodor.news.analytics.AppComponent
import com.solrodor.news.ui.video.utils.VideoLoadingView
import com.solrodor.news.utils.AppVersionUtils
import com.jaltevio.corkbeo.R
import com.jaltevio.model.Author

class JwPlayerActivity : AppCompatActivity(), OnFullscreenListener, JwPlayerVideoAnalytics.PlayerView {

    companion object {

        /**
         * The config's context is used only to build the intent and is not put into the extras.
         */
        fun createIntent(config: JwPlayerConfig): Intent {
            val intent = Intent(config.context, JwPlayerActivity::class.java)
            intent.putExtras(config.toBundle())
            return intent
        }
    }

    data class JwPlayerConfig(
        val context: Context,
        val title: String,
        val articleShortId: String,
        val articleHeadline: String,
        val orderInParent: Int,
        val topicName: String,
        val videoAdId: String,
        val articleUrl: String,
        val videoId: String,
        val tags: String,
        val preRollScore: Long,
        val authors: List<Author>?,
        val videoDuration: Int,
        val brandSafety: String?
    ) {
        /**
         * Writes every field except context under a fixed key. The authors list becomes one
         * comma-joined string through TextJoiner, and the key for preRollScore is spelled
         * "pre_roll_scor".
         */
        fun toBundle(): Bundle {
            return Bundle().also {
                it.putString("extra_video_id", videoId)
                it.putString("video_title", title)
                it.putString("article_short_id", articleShortId)
                it.putString("article_headline", articleHeadline)
                it.putInt("order_in_parent", orderInParent)
                it.putString("topic_name", topicName)
                it.putString("video_ad_id", videoAdId)
                it.putString("article_url", articleUrl)
                it.putString("tags_list", tags)
                it.putLong("pre_roll_scor", preRollScore)
                it.putString("authors", TextJoiner.joinAuthors(authors, ","))
                it.putInt("video_duration", videoDuration)
                it.putString("brand_safety", brandSafety)
            }
        }

        /**
         * Lists every property under the label Config and shows preRollScore as scor.
         */
        override fun toString(): String =
            "Config(context=$context, title=$title, articleShortId=$articleShortId, " +
                "articleHeadline=$articleHeadline, orderInParent=$orderInParent, topicName=$topicName, " +
                "videoAdId=$videoAdId, articleUrl=$articleUrl, videoId=$videoId, tags=$tags, " +
                "scor=$preRollScore, authors=$authors, videoDuration=$videoDuration, brandSafety=$brandSafety)"
    }

    /**
     * Looked up on first access, so it must not be touched before setContentView in onCreate. The
     * other two views follow the same rule.
     */
    private val playerView: JWPlayerView by lazy {
        findViewById<JWPlayerView>(R.id.jw_playerview)
    }
    private val loadingView: VideoLoadingView by lazy {
        findViewById<VideoLoadingView>(R.id.jw_loading_view)
    }
    private val castButton: MediaRouteButton by lazy {
        findViewById<MediaRouteButton>(R.id.jw_cast_button)
    }

    /**
     * Assigned in onCreate. Every player listener and the cast button click call into it.
     */
    private lateinit var controller: JwPlayerVideoAnalytics
    private lateinit var keepScreenOnHandler: KeepScreenOnHandler

    /**
     * Reached from both the ad-play and the first-frame callbacks, so it may run more than once
     * per playback. Each repeat sets the same visibility.
     */
    private fun showPlayer() {
        loadingView.hide()
        castButton.visibility = View.VISIBLE
        playerView.visibility = View.VISIBLE
    }

    /**
     * INVISIBLE rather than GONE keeps the player's layout space while the loading view shows.
     */
    private fun resetViews() {
        castButton.visibility = View.GONE
        loadingView.show()
        playerView.visibility = View.INVISIBLE
    }

    /**
     * Hides the action bar while the player is fullscreen and shows it again when fullscreen ends.
     */
    override fun onFullscreen(fullscreenEvent: FullscreenEvent) {
        supportActionBar?.apply {
            if (fullscreenEvent.fullscreen) {
                hide()
            } else {
                show()
            }
        }
    }

    override fun setupPlayer(playerConfig: PlayerConfig, videoDuration: Int) {
        playerView.apply {
            setup(playerConfig)
            // Shared by the callbacks below: set while an ad plays, cleared when the content
            // buffers or completes. While it is true, time events attach no progress metadata.
            var isAdvertPlaying = false
            addAdPlayListener {
                isAdvertPlaying = true
                showPlayer()
                controller.onVideoAdStart()
            }
            // With no ad playing, a positive configured videoDuration, for example 120, sets and
            // tracks progress against 120. A time event with a positive duration and no external
            // metadata also tracks progress, using the event's duration truncated to an Int, so
            // 95.7 becomes 95.
            addTimeListener { timeEvent ->
                if (videoDuration > 0 && !isAdvertPlaying) {
                    controller.setDurationIfUnset(videoDuration)
                    controller.attachProgressMetadata(playerView, videoDuration)
                }

                if (timeEvent.duration > 0) {
                    val externalMetadata = playerView.externalMetadata
                    if (externalMetadata.isNullOrEmpty() && !isAdvertPlaying) {
                        // Without external metadata, track progress with the duration from the time event
                        controller.setDurationIfUnset(timeEvent.duration.toInt())
                        controller.attachProgressMetadata(playerView, timeEvent.duration.toInt())
                    }
                }
            }
            // Forwards the id of each external metadata cue to the controller as a progress point.
            addMetaListener {
                controller.onVideoProgress(it.externalMetadata.id)
            }
            // Buffering marks the end of any ad, so time events may attach progress metadata
            // again.
            addBufferListener {
                isAdvertPlaying = false
                controller.onVideoBuffer()
            }
            addFirstFrameListener {
                controller.onVideoFirstFrame()
                showPlayer()
            }
            addCompleteListener {
                controller.onVideoComplete()
                isAdvertPlaying = false
            }

            // The ready callback is reported to the controller as a replay.
            addReadyListener {
                controller.onVideoReplay()
            }
            addPlayListener {
                controller.onVideoPlay()
            }
            addPauseListener {
                controller.onVideoPause()
            }
            addErrorListener {
                controller.onVideoError(it)
            }
        }
    }

    /**
     * Links the cast button to media routing and obtains the shared CastContext so the Cast
     * framework is set up before casting starts.
     */
    private fun setupCast() {
        CastButtonFactory.setUpMediaRouteButton(applicationContext, castButton)
        CastContext.getSharedInstance(this)

        // Each click on the cast button is reported to the controller through onVideoSeek.
        castButton.setOnClickListener {
            controller.onVideoSeek()
        }
    }

    /**
     * Back closes the activity at once, whatever the player state.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Landscape enters fullscreen and any other orientation leaves it. The player view is
        // updated before the superclass handles the change.
        playerView.setFullscreen(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE, true)
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_jwplayer_video)

        // Must be created after setContentView, because it is handed the player view.
        keepScreenOnHandler = KeepScreenOnHandler(playerView, window)

        val templateUrl = getString(R.string.jw_content_template_url)
        val analyticsModule = ObjectGraph().getDependency(AppComponent::class.java)
        val publisherName = getString(R.string.publisher_name)
        val appName = getString(R.string.app_name)
        val marketUrl = getString(R.string.market_http_url)
        var packageNm = AppVersionUtils.getPackageName(this)

        // intent.extras!! throws if the activity is started without extras. createIntent always
        // adds them.
        controller = JwPlayerVideoAnalytics(this, templateUrl, analyticsModule, publisherName, appName, marketUrl, packageNm).also {
            it.startTracking(intent.extras!!)
        }

        setupCast()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the keep-screen-on handler before the player view is destroyed.
        keepScreenOnHandler.release()
        playerView.onDestroy()
    }

    /**
     * Back while fullscreen leaves fullscreen and returns false instead of passing the key to
     * default back handling. In any other case the key goes to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?) = when (keyCode) {
        KeyEvent.KEYCODE_BACK -> {
            if (playerView.fullscreen) {
                playerView.setFullscreen(false, true)
                false
            } else super.onKeyDown(keyCode, event)
        }
        else -> super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        playerView.onPause()
    }

    override fun onResume() {
        super.onResume()
        playerView.onResume()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including a return from the background, so the loading view shows
        // until the next ad or first frame.
        resetViews()
    }

    override fun onStop() {
        super.onStop()
        // Pause, resume and stop are each forwarded to the player view after the superclass call.
        playerView.onStop()
    }
}
