/*
 * Backs the email account flows. It shows the account-created screen using the app context from
 * ServiceLocator. Token checks and verification requests go to the synchronized profile service
 * and come back as streams.
 */
package com.jaltevio.sso.data.api.session

import android.content.Context
import app.sso.ServiceLocator
import f.f.k.social.UserInfo
import com.jaltevio.sso.data.api.SsoResult
import com.jaltevio.sso.data.email.AccountCreatedActivity
import io.reactivex.Observable

internal class DefaultEmailAccountService : EmailAccountService {

    override fun showAccountCreated(email: String) {
        val context: Context = ServiceLocator.appContext
        AccountCreatedActivity.start(
            context = context,
            email = email
        )
    }

    override fun validateToken(token: String): Observable<SsoResult<UserInfo>> {
        return ServiceLocator.synchronizedProfileService.verifyEmail(token)
    }

    /**
     * Verification requests go through the profile service's forgotPassword call, and its stream
     * is returned unchanged.
     */
    override fun requestEmailVerification(email: String): Observable<SsoResult<Unit>> {
        return ServiceLocator.synchronizedProfileService.forgotPassword(email)
    }
}
