package com.solrodor.news.ui.video.brightcove

import android.os.Bundle
import android.webkit.WebSettings
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.ads.ima.ImaPreRoll
import app.ads.vast.PreRollParams
import app.ads.vast.VastUrlBuilder
import com.brightcove.player.view.BaseVideoView
import com.jaltevio.corkbeo.R
import com.solrodor.library.ObjectGraph
import com.solrodor.news.utils.AdvertisingIdHelper
import com.solrodor.news.utils.AppVersionUtils
import timber.log.Timber

/**
 * The Brightcove player screen: the video named by the intent in the player's video view, after
 * its pre-roll, which IMA is asked for with the VAST URL built from the article and the app. Without
 * a video id there is nothing to play, so the screen reports that and closes.
 */
class BrightcoveVideoActivity : AppCompatActivity() {

    /** The id of the video shown; null until onCreate reads it. */
    var videoId: String? = null
        private set

    /** The VAST URLs the pre-roll was asked for; empty until onCreate builds them. */
    var preRollUrls: List<String> = emptyList()
        private set

    private var preRoll: ImaPreRoll? = null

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
        val videoView = BaseVideoView(this)
        val adContainer = FrameLayout(this)
        setContentView(FrameLayout(this).apply {
            addView(videoView)
            addView(adContainer)
        })
        preRollUrls = VastUrlBuilder.buildVastUrls(preRollParams()).toList()
        preRoll = ImaPreRoll(videoView, adContainer).apply { request(preRollUrls.toTypedArray()) }
    }

    private fun preRollParams(): PreRollParams {
        val packageName = AppVersionUtils.getPackageName(this)
        val screen = resources.displayMetrics
        return PreRollParams()
            .withVideoId(videoId)
            .withVideoAdId(intent.getStringExtra(BrightcoveIntentBuilder.EXTRA_TACO_TITLE).orEmpty())
            .withArticleId(intent.getStringExtra(BrightcoveIntentBuilder.EXTRA_ARTICLE_ID))
            .withArticleUrl(intent.getStringExtra(BrightcoveIntentBuilder.EXTRA_URL).orEmpty())
            .withPrerollScore(intent.getLongExtra(BrightcoveIntentBuilder.EXTRA_SCREEN_OPENED_TIME, 0))
            .withPublisherId(getString(R.string.brightcove_account_id))
            .withPlayerSize(screen.widthPixels, screen.heightPixels)
            .withAppName(getString(R.string.app_name))
            .withApplicationVersion(AppVersionUtils.getAppVersionName())
            .withPackageName(packageName)
            .withPlayStoreUrl(getString(R.string.market_http_url) + packageName)
            .withUserAgent(WebSettings.getDefaultUserAgent(this))
            .withAdvertisingDeviceId(ObjectGraph().get(AdvertisingIdHelper::class.java)?.userIdSubject?.value)
    }

    override fun onDestroy() {
        super.onDestroy()
        preRoll?.release()
    }
}
