/*
 * Receives a Boolean SsoResult, success or error, through one method.
 */
package com.jaltevio.sso.data.api.callback

import com.jaltevio.sso.data.api.SsoResult

interface BooleanCallback {
    fun onResult(result: SsoResult<Boolean>)
}
