package com.jaltevio.podcasts.service

import android.app.Activity
import android.support.v4.media.session.MediaControllerCompat

/**
 * Questions about the playback service's session, asked through the activity's media controller.
 */
class PlaybackServiceHelper {
    companion object {
        /**
         * True when the session's current metadata has this media id.
         */
        fun isCurrentMedia(activity: Activity?, mediaId: String): Boolean {
            if (activity == null) return false
            val controller = MediaControllerCompat.getMediaController(activity) ?: return false
            return controller.metadata?.description?.mediaId == mediaId
        }
    }
}
