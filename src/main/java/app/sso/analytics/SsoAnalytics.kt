package app.sso.analytics

import f.f.k.social.SocialProvider
import f.f.k.social.UserInfo

/**
 * What the sign-in screens report: register and login errors (by error code), login and register
 * successes (with the user and the provider used), a user logged in on the login-or-register
 * screen, and the forgot-password outcome.
 */
interface SsoAnalytics {
    fun onRegisterError(errorCode: Int)
    fun onLoginError(errorCode: Int)
    fun onLoginSuccess(userInfo: UserInfo, provider: SocialProvider)
    fun onRegisterSuccess(userInfo: UserInfo, provider: SocialProvider)
    fun onLoginOrRegisterLoggedIn()
    fun onForgotPasswordError(errorCode: Int)
    fun onForgotPasswordSuccess()
}
