package com.jaltevio.shared.util

import android.content.Context

/**
 * The connectivity check under the name some callers use; ConnectivityUtils does the work.
 */
object NetworkUtils {

    @JvmStatic
    fun isOnline(context: Context): Boolean = ConnectivityUtils.isConnected(context)
}
