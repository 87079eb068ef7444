package com.jaltevio.shared.util

import android.content.Context
import android.net.ConnectivityManager

/**
 * Whether the device has a network connection right now.
 */
object ConnectivityUtils {

    @JvmStatic
    @Suppress("DEPRECATION")
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }
}
