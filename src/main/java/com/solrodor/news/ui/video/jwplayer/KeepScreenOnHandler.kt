package com.solrodor.news.ui.video.jwplayer

import android.view.Window
import android.view.WindowManager
import com.longtailvideo.jwplayer.JWPlayerView

/**
 * Keeps the screen on while the player plays: set on play, cleared on pause, completion and error,
 * and by release when the player screen goes away.
 */
class KeepScreenOnHandler(playerView: JWPlayerView, private val window: Window) {

    init {
        playerView.addPlayListener { window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) }
        playerView.addPauseListener { clear() }
        playerView.addCompleteListener { clear() }
        playerView.addErrorListener { clear() }
    }

    private fun clear() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    fun release() {
        clear()
    }
}
