/*
 * Implements navigation by starting the sign-in activities from the Context passed to the
 * constructor.
 */
package com.jaltevio.sso.data.api.session

import android.content.Context
import com.jaltevio.sso.data.email.LoginEmailActivity
import com.jaltevio.sso.data.email.LoginOrRegisterActivity

internal class ContextAuthNavigator(private val context: Context) : AuthNavigator {

    override fun openLoginOrRegister() {
        LoginOrRegisterActivity.start(context)
    }

    override fun openLoginEmail() {
        // Email login uses the activity's clear-task start variant, while login-or-register uses
        // the plain start.
        LoginEmailActivity.startClearTask(context)
    }

}
