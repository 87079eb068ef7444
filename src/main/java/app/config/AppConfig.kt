/*
 * Holds one process-wide Config set through init; reading config before init has run throws,
 * because the property is lateinit.
 */
package app.config

import android.content.Context
import okhttp3.OkHttpClient

object AppConfig {

    lateinit var config: Config

    @JvmStatic
    fun init(config: Config) {
        AppConfig.config = config
    }

    data class Config(
        val context: Context,
        val isDebug: Boolean,
        val okHttpClient: OkHttpClient,
        val facebookAppId: String,
        val facebookClientToken: String
    )
}
