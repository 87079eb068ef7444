/*
 * Delivers a UserInfo SsoResult via onUpdate; it does not extend UserInfoCallback.
 */
package com.jaltevio.sso.data.api.callback

import f.f.k.social.UserInfo
import com.jaltevio.sso.data.api.SsoResult

interface UserInfoUpdateCallback {
    fun onUpdate(result: SsoResult<UserInfo>)
}
