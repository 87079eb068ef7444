/*
 * Abstracts opening the two sign-in screens: login-or-register and email login.
 */
package com.jaltevio.sso.data.api.session

interface AuthNavigator {
    fun openLoginOrRegister()
    fun openLoginEmail()
}
