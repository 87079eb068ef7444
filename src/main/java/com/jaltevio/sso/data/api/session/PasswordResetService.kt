package com.jaltevio.sso.data.api.session

import com.jaltevio.sso.data.api.callback.BooleanCallback

/**
 * The outcome is reported through the callback, not returned.
 */
interface PasswordResetService {
    fun requestPasswordReset(email: String, callback: BooleanCallback)
}
