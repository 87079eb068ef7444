/*
 * Logs the user out through the LoginRadius SDK's LoginUtil, but only when it reports an active
 * login, and sends the stored access token with the request.
 */
package com.jaltevio.sso.data.api.session

import android.content.Context
import com.loginradius.androidsdk.helper.ErrorResponse
import com.loginradius.androidsdk.resource.LoginUtil

internal class LoginRadiusLogoutHandler : SessionLogout {
    override fun logout(context: Context) {
        val userfunctionHelper = LoginUtil(context)
        // When isLogin returns false, the method returns without making any SDK call.
        if (userfunctionHelper.isLogin()) {
            val accessToken = userfunctionHelper.getAccessToken()
            // The SDK callback supplies nullable success, network-error and error details, which
            // are handed to onLogoutResult.
            userfunctionHelper.logout(accessToken,
                { isSuccess: Boolean?, isNetworkError: Boolean?, exception: ErrorResponse? ->
                    onLogoutResult(isSuccess, isNetworkError, exception)
                })
        }

    }

    // The logout result is not used.
    private fun onLogoutResult(isSuccess: Boolean?, isNetworkError: Boolean?, exception: ErrorResponse?) {
    }
}
