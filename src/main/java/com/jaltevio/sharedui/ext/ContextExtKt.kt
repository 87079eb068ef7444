/*
 * Context helpers that find the hosting activity, measure the window and check the night-mode
 * setting.
 */
package com.jaltevio.sharedui.ext

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager

/**
 * Unwraps ContextWrapper layers one baseContext at a time until an Activity appears; returns null
 * when the chain ends in any other context.
 */
tailrec fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext?.findActivity()
    else -> null
}

/**
 * The result always has its top-left corner at 0,0.
 */
fun Context.getWindowBounds(): Rect {
    // Window metrics exist only on API 30 and up; older versions fall back to the default
    // display's pixel size.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val windowMetrics = (getSystemService(Context.WINDOW_SERVICE) as WindowManager).currentWindowMetrics
        windowMetrics.bounds
    } else {
        val displayMetrics = DisplayMetrics()
        (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(displayMetrics)
        Rect(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels)
    }
}

/**
 * Masks uiMode down to its night bits, so only an explicit night setting returns true.
 */
fun Context.isNightMode() = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
