/*
 * Implements SsoAccount with no behavior at all. Stream methods return sources that complete
 * without emitting, callback methods never invoke their callbacks, and the state properties report
 * a logged-out user with an empty token. Callers waiting on a callback or an emitted value get
 * nothing back.
 */
package com.solrodor.news.features.account

import android.content.Context
import androidx.fragment.app.FragmentManager
import app.sso.SsoAccount
import app.sso.core.UserEvent
import f.f.k.social.FieldValue
import f.f.k.social.LoginProvider
import f.f.k.social.SocialNetwork
import f.f.k.social.UserInfo
import com.jaltevio.sso.data.api.SsoResult
import com.jaltevio.sso.data.api.callback.BooleanCallback
import com.jaltevio.sso.data.api.callback.UserInfoCallback
import com.jaltevio.sso.data.api.callback.UserInfoUpdateCallback
import com.jaltevio.sso.data.email.FormSubmitAction
import com.jaltevio.sso.data.email.LoginParams
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

class NoOpSsoService :
    SsoAccount {
    /**
     * A new empty observable on each read, so subscribers receive only completion.
     */
    override val ssoEvents: Observable<UserEvent>
        get() = Observable.empty()

    /**
     * Completes at once, so validation always appears to pass.
     */
    override fun validate() = Completable.complete()

    override fun loginWithSocialNetwork(socialNetwork: SocialNetwork, loginCredentials: LoginProvider) {}

    override fun checkNicknameAvailable(nickname: String) =
        Observable.empty<SsoResult<Boolean>>()

    override fun setNickname(accessToken: String, nickname: String) =
        Observable.empty<SsoResult<Boolean>>()

    override fun registerUser(
        values: Map<String, FieldValue>,
        registerProcess: FormSubmitAction,
        callback: UserInfoUpdateCallback
    ) {
    }

    override fun forgotPassword(email: String, forgotPasswordCallback: BooleanCallback) {}

    override fun changePassword(
        accessToken: String,
        newPassword: String,
        confirmPassword: String
    ): Observable<SsoResult<Boolean>> = Observable.empty<SsoResult<Boolean>>()

    /**
     * The callback is never called, so a login screen using it gets neither success nor failure.
     */
    override fun loginWithCredentials(
        loginParams: LoginParams,
        loginCredentials: LoginProvider,
        callback: UserInfoCallback
    ) {}

    override fun resendVerificationEmail(email: String) {}

    override fun verifyAccount(token: String): Observable<SsoResult<UserInfo>> =
        Observable.empty<SsoResult<UserInfo>>()

    /**
     * Single.fromObservable over an empty observable signals NoSuchElementException, so unlike the
     * other stream methods this one fails instead of completing; the given access token is
     * ignored.
     */
    override fun loadProfile(accessToken: String): Single<SsoResult<UserInfo>> =
        Single.fromObservable(verifyAccount(""))

    override fun sendVerificationEmail(email: String): Observable<SsoResult<Unit>> =
        Observable.empty<SsoResult<Unit>>()

    override fun storeLoginToken(token: String) {}

    override fun clearStoredUser() {}

    /**
     * Together with isSessionValid, always reports a logged-out user with an invalid session.
     */
    override val isLoggedIn: Boolean
        get() = false

    override val accessToken: String
        get() = ""

    /**
     * Like the other clear and set methods, this keeps no state, so there is nothing to clear or
     * store.
     */
    override fun clearUsersData2(context: Context) {}

    override val userInfo: Observable<SsoResult<UserInfo>>
        get() = Observable.empty<SsoResult<UserInfo>>()

    override fun setAccountCallback(callback: UserInfoCallback?) {}

    override fun clearLoginCallback() {
    }

    override fun showNoticeCentre(context: Context, manager: FragmentManager) {}

    override fun clearRegisterCallback() {}

    override fun updateUserInfo(userInfo: SsoResult<UserInfo>) {}

    override val isSessionValid: Boolean
        get() = false

    override fun clearSession(context: Context) {}

    override fun setLoginCallback(loginCallback: UserInfoCallback) {}

    override fun setSocialLoginCallback(loginCallback: UserInfoCallback) {}

    override fun clearSsoCallback() {}
    /**
     * Shows no dialog; the origin and fragment manager are ignored.
     */
    override fun showSsoDialog(ssoEventOrigin: UserEvent.EventOrigin, fragmentManager: FragmentManager) {}

    override fun socialLogged(
        ssoResult: SsoResult<UserInfo>,
        ssoOrigin: UserEvent.EventOrigin
    ) { }
}
