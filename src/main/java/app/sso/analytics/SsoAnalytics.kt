package app.sso.analytics

import f.f.k.social.SocialProvider
import f.f.k.social.UserInfo

/**
 * What the sign-in screens report: errors and cards shown (by error code), sign-in requests started
 * and finished (with the user and the provider used), the screen closed, and the forgot-password
 * outcome.
 */
interface SsoAnalytics {
    fun onError(errorCode: Int)
    fun onCardShown(errorCode: Int)
    fun onRequestStarted(userInfo: UserInfo, provider: SocialProvider)
    fun onRequestFinished(userInfo: UserInfo, provider: SocialProvider)
    fun onClosed()
    fun onForgotPasswordError(errorCode: Int)
    fun onForgotPasswordSuccess()
}
