/*
 * Declares email account operations: showing a created-account screen, and two stream-based calls,
 * one validating a token into user info and one requesting email verification.
 */
package com.jaltevio.sso.data.api.session

import f.f.k.social.UserInfo
import com.jaltevio.sso.data.api.SsoResult
import io.reactivex.Observable

interface EmailAccountService {
    fun showAccountCreated(email: String)
    fun validateToken(token: String): Observable<SsoResult<UserInfo>>
    fun requestEmailVerification(email: String): Observable<SsoResult<Unit>>
}
