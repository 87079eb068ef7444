/*
 * Validates the current user by reading the stored access token through LoginUtil with the app
 * context. It then asks the SSO service for the account and converts the result into an
 * Observable.
 */
package com.jaltevio.sso.data.api.session

import app.sso.ServiceLocator
import app.sso.SsoService
import f.f.k.social.UserInfo
import com.loginradius.androidsdk.resource.LoginUtil
import com.jaltevio.sso.data.api.SsoResult
import io.reactivex.Observable

internal class LoginRadiusUserValidator(private val loginRadiusSdk: SsoService) :
    UserValidationService {
    override fun validateUser(): Observable<SsoResult<UserInfo>> {
        val userfunctionHelper = LoginUtil(ServiceLocator.appContext)
        // The token is read afresh on every call, so validation uses whatever token LoginUtil
        // holds at that moment.
        val accessToken = userfunctionHelper.getAccessToken()
        return loginRadiusSdk
            .fetchAccountOrError(accessToken)
            .toObservable()
    }
}
