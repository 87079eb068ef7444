package com.jaltevio.sso.data.api.session

import android.content.Context

/**
 * Ends the signed-in session, using the given Android context.
 */
interface SessionLogout {
    fun logout(context: Context)
}
