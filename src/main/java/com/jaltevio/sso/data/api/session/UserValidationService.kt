/*
 * Declares a check of the current user that emits the user info, or an error, as a stream of
 * results.
 */
package com.jaltevio.sso.data.api.session

import f.f.k.social.UserInfo
import com.jaltevio.sso.data.api.SsoResult
import io.reactivex.Observable

interface UserValidationService {
    fun validateUser(): Observable<SsoResult<UserInfo>>
}
