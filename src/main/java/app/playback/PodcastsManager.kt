/*
 * Keeps the podcast feature's on/off flag and a deferred config, and enables or disables the
 * playback service and the media button receiver in the package manager to match the flag.
 * initialize must run before config is read, since configSingle is lateinit.
 */
package app.playback

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import androidx.media.session.MediaButtonReceiver
import com.jaltevio.podcasts.service.PodcastsService
import io.reactivex.Single

object PodcastsManager {

    @JvmStatic
    lateinit var configSingle: Single<PodcastsConfig>

    @JvmStatic
    val config: PodcastsConfig
        get() = configSingle.blockingGet()!!

    @JvmStatic
    var isEnabled = false
        private set

    @JvmStatic
    fun initialize(ctx: Context, enabled: Boolean, configSingle: Single<PodcastsConfig>) {
        PodcastsManager.isEnabled = enabled
        this.configSingle = configSingle
        setComponentEnabled(ctx, PodcastsService::class.java, enabled)
        setComponentEnabled(ctx, MediaButtonReceiver::class.java, enabled)
    }

    private fun setComponentEnabled(context: Context, cls: Class<*>, enable: Boolean) {
        val componentState =
            if (enable) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED

        context.packageManager.setComponentEnabledSetting(
            ComponentName(context, cls),
            componentState,
            PackageManager.DONT_KILL_APP
        )
    }
}
