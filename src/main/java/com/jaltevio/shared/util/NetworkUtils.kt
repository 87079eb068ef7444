package com.jaltevio.shared.util

import android.content.Context
import android.net.ConnectivityManager

/**
 * Connectivity helper, written from its callers: online means the active network is connected.
 */
object NetworkUtils {

    @JvmStatic
    fun isOnline(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val info = cm?.activeNetworkInfo
        return info != null && info.isConnected
    }
}
