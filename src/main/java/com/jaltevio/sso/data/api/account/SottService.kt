/*
 * Requests a SOTT from the LoginRadius management API using the app key and secret, and emits it
 * wrapped in a success SsoResult.
 */
package com.jaltevio.sso.data.api.account

import android.net.Uri
import app.sso.R
import app.sso.SsoModule
import com.jaltevio.sso.data.api.LoginRadiusRemoteService
import com.jaltevio.sso.data.api.SsoResult
import com.jaltevio.sso.data.api.response.ApiResponses
import io.reactivex.Observable

internal class SottService(private val remoteService: LoginRadiusRemoteService.Endpoints
                                ) {

    /**
     * appendPath adds a separator before each encoded segment, turning the API base URL into
     * base/manage/account/sott.
     */
    private fun buildUrl()
            = with(Uri.parse(SsoModule.config.context.getString(R.string.lr_api_url))) {
                    buildUpon()
                        .appendPath("manage")
                        .appendPath("account")
                        .appendPath("sott")
                        .toString()
            }

    fun generateSott(apiKey: String, apiSecret: String): Observable<SsoResult<String>> {
       return remoteService.generateSott(buildUrl(), apiKey, apiSecret).map { mapSott(it) }
    }

    private fun mapSott(response: ApiResponses): SsoResult<String> {
        // A missing sott in the response becomes an empty string, which is still reported as a
        // success.
        return SsoResult.success(response.sott.orEmpty())
    }
}
