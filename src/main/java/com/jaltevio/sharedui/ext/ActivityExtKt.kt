/*
 * Treats a null activity as finished, same as one that is finishing.
 */
package com.jaltevio.sharedui.ext

import android.app.Activity

fun Activity?.isActivityFinished() = this == null || this.isFinishing
