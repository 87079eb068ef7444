package com.jaltevio.shared.util

import android.os.Build

/**
 * The User-Agent the app's HTTP client sends: the application id and version, then the Android
 * release and the device model, e.g. "com.example.newsapp/6.0.1 (Android 15; Pixel 8)".
 */
object UserAgentBuilder {
    @JvmStatic
    fun build(applicationId: String, versionName: String): String =
        "$applicationId/$versionName (Android ${Build.VERSION.RELEASE}; ${Build.MODEL})"
}
