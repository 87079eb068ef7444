package com.jaltevio.shared.util

import android.os.Build

/**
 * The User-Agent the app's HTTP clients send: the application id and version, then the Android
 * release and the device model, e.g. "com.solrodor.news/6.0.1 (Android 10; Pixel 3)".
 */
object UserAgentBuilder {

    @JvmStatic
    fun build(applicationId: String, versionName: String): String =
        "$applicationId/$versionName (Android ${Build.VERSION.RELEASE}; ${Build.MODEL})"
}
