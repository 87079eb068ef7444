/*
 * Holds either literal text or a string resource; the text wins when both are set.
 */
package com.jaltevio.sso.data.email

import android.content.Context
import androidx.annotation.StringRes

class ErrorMessage(
    @StringRes
    private val errorRes: Int = 0,
    private val message: String? = null
) {

    /**
     * With neither argument given, getString receives resource id 0.
     */
    fun resolve(context: Context): String = message
        ?: context.getString(errorRes)

}
