package com.jaltevio.sso.data.api.account

import android.net.Uri
import com.jaltevio.sso.data.api.LoginRadiusRemoteService
import com.jaltevio.sso.data.api.SsoResult
import com.jaltevio.sso.data.api.response.ApiResponses
import io.reactivex.Observable

internal class SottService(private val remoteService: LoginRadiusRemoteService.Endpoints
                                ) {

    private fun buildUrl()
            = with(Uri.parse("https://api.loginradius.com/identity/v2/")) {
                    buildUpon()
                        .appendPath("manage")
                        .appendPath("account")
                        .appendPath("sott")
                        .toString()
            }

    fun generateSott(apiKey: String, apiSecret: String): Observable<SsoResult<String>> {
       // An exception thrown inside map ends the stream with onError, not with an SsoResult.
       return remoteService.generateSott(buildUrl(), apiKey, apiSecret).map { mapSott(it) }
    }

    // Every response ends in a NullPointerException; no result is produced.
    private fun mapSott(response: ApiResponses): SsoResult<String> {
        throw NullPointerException()
    }
}
