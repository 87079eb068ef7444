/*
 * Redeclares UserInfoCallback's onResult, so it is usable wherever UserInfoCallback is expected.
 */
package com.jaltevio.sso.data.api.callback

import f.f.k.social.UserInfo
import com.jaltevio.sso.data.api.SsoResult

interface UserInfoRefreshCallback : UserInfoCallback {
    override fun onResult(result: SsoResult<UserInfo>)
}
