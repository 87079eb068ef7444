/*
 * Wraps the LoginRadius email verification call in an RxJava Observable that emits one SsoResult
 * and then completes. The verify token goes into QueryParams before the Observable is built. The
 * SDK callback then takes one of two paths. On success it stores the returned access token as the
 * current login and maps the profile to UserInfo. On failure it maps the error through the
 * supplied LoginErrorMapper. Failures arrive as an error result, not through onError, so
 * subscribers see onNext and then onComplete.
 */
package com.jaltevio.sso.data.api.account

import com.loginradius.androidsdk.api.AuthenticationAPI
import com.loginradius.androidsdk.handler.AsyncHandler
import com.loginradius.androidsdk.resource.LoginUtil
import com.loginradius.androidsdk.resource.QueryParams
import com.loginradius.androidsdk.response.VerifyEmailResponse
import com.jaltevio.sso.data.api.LoginErrorMapper
import com.jaltevio.sso.data.api.ProfileMapper
import com.jaltevio.sso.data.api.SsoResult
import app.sso.ServiceLocator
import app.sso.SsoModule
import f.f.k.social.UserInfo
import io.reactivex.Observable

internal class EmailVerificationService{

    fun verifyEmail(verifyToken: String,
                    errorMapper: LoginErrorMapper): Observable<SsoResult<UserInfo>> {
        val queryParams = QueryParams()
        queryParams.vtoken = verifyToken
        // The publication name is read once, when verifyEmail is called, not when the Observable
        // is subscribed to.
        val publicationName = SsoModule.config.publicationName
        // Observable.create is cold: the request starts only on subscription, and each new
        // subscriber sends its own verification request.
        return Observable.create { emitter ->
            AuthenticationAPI().verifyEmail(queryParams, object : AsyncHandler<VerifyEmailResponse> {

                override fun onSuccess(response: VerifyEmailResponse) {
                    val token = response.data.accessToken
                    // The login is stored before the success result is emitted, so LoginUtil
                    // already holds the token when subscribers react.
                    LoginUtil(ServiceLocator.appContext).setLogin(token)
                    val profileData = response.data.profile
                    val userInfo = ProfileMapper.mapProfile(profileData, publicationName)
                    emitter.onNext(SsoResult.success(userInfo))
                    emitter.onComplete()
                }

                override fun onFailure(error: Throwable, errorcode: String) {
                    emitter.onNext(SsoResult.error(errorMapper.map(error)))
                    emitter.onComplete()
                }
            })
        }
    }
}
