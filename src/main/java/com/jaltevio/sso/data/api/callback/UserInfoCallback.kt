/*
 * Receives an SsoResult carrying UserInfo on success or an SsoError.
 */
package com.jaltevio.sso.data.api.callback

import f.f.k.social.UserInfo
import com.jaltevio.sso.data.api.SsoResult

interface UserInfoCallback {
    fun onResult(result: SsoResult<UserInfo>)
}
