/*
 * Contract for email/password login and for starting a social-network login.
 */
package f.f.k.social

import com.jaltevio.sso.data.api.callback.UserInfoCallback
import com.jaltevio.sso.data.email.LoginParams

interface LoginProvider {
    fun login(loginParams: LoginParams, loginCallback: UserInfoCallback)
    fun socialLogin(socialNetwork: SocialNetwork)
}
