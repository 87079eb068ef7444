/*
 * Declares local storage of the signed-in user's profile: saving, reading as a result, clearing,
 * and checks for login and nickname.
 */
package com.jaltevio.sso.data.api.session

import f.f.k.social.UserInfo
import com.jaltevio.sso.data.api.SsoResult

interface UserInfoStore {
    fun hasNickname(): Boolean
    fun clear()
    fun saveUserInfo(userInfo: UserInfo)
    fun getUserInfo(): SsoResult<UserInfo>
    fun isLoggedIn(): Boolean
}
