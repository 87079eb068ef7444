/*
 * Reads the full user profile for an access token through the SDK and turns it into a Single of
 * SsoResult<UserInfo>. The profile is mapped with the configured publication name.
 */
package com.jaltevio.sso.data.api.account

import app.sso.SsoModule
import f.f.k.social.UserInfo
import com.loginradius.androidsdk.api.AuthenticationAPI
import com.loginradius.androidsdk.handler.AsyncHandler
import com.loginradius.androidsdk.resource.QueryParams
import com.loginradius.androidsdk.response.userprofile.LoginRadiusUltimateUserProfile
import com.jaltevio.sso.data.api.LoginErrorMapper
import com.jaltevio.sso.data.api.ProfileMapper
import com.jaltevio.sso.data.api.SsoResult
import io.reactivex.Single
import io.reactivex.SingleEmitter

class UserProfileRemoteSource {


    fun fetchUserInfo(accessToken: String, errorMapper: LoginErrorMapper):
            Single<SsoResult<UserInfo>> {
        val queryParams = QueryParams()
        queryParams.setAccess_token(accessToken)
        // The publication name is read once, when the Single is built, not when it is subscribed.
        val publicationName = SsoModule.config.publicationName

        return Single.create { emitter: SingleEmitter<SsoResult<UserInfo>> ->
            AuthenticationAPI().readAllUserProfile(queryParams, object : AsyncHandler<LoginRadiusUltimateUserProfile> {

                override fun onSuccess(data: LoginRadiusUltimateUserProfile) {
                    val user: UserInfo = ProfileMapper.mapUltimateProfile(data, publicationName  )
                    emitter.onSuccess(SsoResult.success(user))
                }

                override fun onFailure(throwable: Throwable, errorcode: String) {
                    val nError = errorMapper.map(throwable)
                    // Failures are delivered as a successful emission carrying an error result, so
                    // the SDK failure path never triggers onError for subscribers.
                    emitter.onSuccess(SsoResult.error(nError))
                }
            }
            )

        }
    }
}
