/*
 * Defines a single-sign-on account contract and its default implementation, which sends login,
 * registration, verification and validation results through a profile store and a stream of user
 * events. Each successful result is saved with profileStorage before an event is emitted on
 * eventSubject, which ssoEvents exposes; a PublishSubject replays nothing, so subscribers see only
 * events emitted after they subscribe. The setAccountCallback, setLoginCallback and
 * setSocialLoginCallback methods park a pending callback and open a login screen; updateUserInfo
 * or socialLogged later invokes the parked callbacks once and then nulls them. validate() checks
 * the stored profile against the validation service and, for certain error codes, queues a notice
 * and wipes local user data; showNoticeCentre later consumes that notice.
 */
package app.sso

import android.content.Context
import androidx.fragment.app.FragmentManager
import jaltevio.sso.notice.NoticeCentreDialog
import app.sso.core.UserEvent
import f.f.k.social.FieldValue
import f.f.k.social.LoginProvider
import f.f.k.social.SocialNetwork
import f.f.k.social.UserInfo
import com.loginradius.androidsdk.resource.LoginUtil
import com.jaltevio.sso.data.api.SsoResult
import com.jaltevio.sso.data.api.callback.BooleanCallback
import com.jaltevio.sso.data.api.callback.UserInfoCallback
import com.jaltevio.sso.data.api.callback.UserInfoUpdateCallback
import com.jaltevio.sso.data.api.session.AuthNavigator
import com.jaltevio.sso.data.api.session.EmailAccountService
import com.jaltevio.sso.data.api.session.NoticeStore
import com.jaltevio.sso.data.api.session.PasswordResetService
import com.jaltevio.sso.data.api.session.SessionLogout
import com.jaltevio.sso.data.api.session.UserInfoStore
import com.jaltevio.sso.data.api.session.UserValidationService
import com.jaltevio.sso.data.email.FormSubmitAction
import com.jaltevio.sso.data.email.LoginParams
import com.jaltevio.sso.ui.login.LoginDialogFragment
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

interface SsoAccount {

    val isLoggedIn: Boolean

    fun storeLoginToken(token: String)

    fun resendVerificationEmail(email: String)

    val accessToken: String

    fun forgotPassword(email: String, forgotPasswordCallback: BooleanCallback)

    fun checkNicknameAvailable(nickname: String): Observable<SsoResult<Boolean>>

    fun loadProfile(accessToken: String): Single<SsoResult<UserInfo>>

    fun loginWithSocialNetwork(socialNetwork: SocialNetwork, loginCredentials: LoginProvider)

    fun verifyAccount(token: String): Observable<SsoResult<UserInfo>>

    fun registerUser(
        values: Map<String, FieldValue>,
        registerProcess: FormSubmitAction,
        callback: UserInfoUpdateCallback
    )

    fun setNickname(accessToken: String, nickname: String): Observable<SsoResult<Boolean>>

    fun sendVerificationEmail(email: String): Observable<SsoResult<Unit>>

    val ssoEvents: Observable<UserEvent>

    fun clearUsersData2(context: Context)

    val userInfo: Observable<SsoResult<UserInfo>>

    fun setAccountCallback(action: UserInfoCallback?)

    fun loginWithCredentials(
        loginParams: LoginParams,
        loginCredentials: LoginProvider,
        callback: UserInfoCallback
    )

    fun clearStoredUser()

    fun clearSession(context: Context)


    fun setLoginCallback(loginCallback: UserInfoCallback)

    fun clearLoginCallback()

    fun updateUserInfo(userInfo: SsoResult<UserInfo>)

    fun changePassword(accessToken: String, newPassword: String, confirmPassword: String): Observable<SsoResult<Boolean>>

    fun clearRegisterCallback()

    fun clearSsoCallback()

    val isSessionValid: Boolean

    fun showNoticeCentre(context: Context, manager: FragmentManager)

    fun showSsoDialog(ssoEventOrigin: UserEvent.EventOrigin, fragmentManager: FragmentManager)

    fun validate(): Completable

    fun setSocialLoginCallback(loginCallback: UserInfoCallback)

    fun socialLogged(ssoResult: SsoResult<UserInfo>, ssoOrigin: UserEvent.EventOrigin = UserEvent.EventOrigin.Default)

    companion object {

        private var instance: SsoAccount? = null

        // Creates the account through ServiceLocator on the first call and returns that same
        // object on every later call.
        fun getInstance(): SsoAccount {
            if (instance == null) {
                instance = ServiceLocator.createSsoFactory()

            }
            return instance!!
        }

    }

    /**
     * Keeps the pending callbacks as mutable fields, so the order of set, result and clear calls
     * decides which callback receives a result.
     */
    class DefaultSsoAccount(
        private val loginService: AuthNavigator,
        private val profileStorage: UserInfoStore,
        private val clearSessionService: SessionLogout,
        private val forgotPasswordService: PasswordResetService,
        private val userValidationService: UserValidationService,
        private val ssoNoticeStorage: NoticeStore,
        private val accountVerificationService: EmailAccountService,
        private val loginRadiusSdk: SsoService,
        private val context: Context
    ) : SsoAccount {

        /**
         * Set by setSocialLoginCallback. It is invoked only by updateUserInfo and is nulled by
         * clearLoginCallback.
         */
        private var ssoCallback: UserInfoCallback? = null
        /**
         * Set by setLoginCallback. It is invoked only by socialLogged and is nulled by
         * clearSsoCallback.
         */
        private var loginCallback: UserInfoCallback? = null
        private var registerCallback: UserInfoUpdateCallback? = null
        /**
         * Set by setAccountCallback. Both updateUserInfo and socialLogged invoke it, so only the
         * first of the two to run delivers to it, because each nulls it afterwards.
         */
        private var primaryCallback: UserInfoCallback? = null
        private val eventSubject = PublishSubject.create<UserEvent>()

        private fun clearPrimaryCallback() {
            primaryCallback = null
        }


        override fun storeLoginToken(token: String) {
            LoginUtil(context).setLogin(token)

        }

        /**
         * Stores the profile and emits the event before the caller's callback runs, so the
         * callback already sees the saved user.
         */
        private fun handleLoginResult(action: UserInfoCallback, result: SsoResult<UserInfo>) {
            handleSsoResult(result)
            action.onResult(result)
        }

        override fun resendVerificationEmail(email: String) {
            accountVerificationService.showAccountCreated(email)
        }

        override val accessToken: String
            get() = LoginUtil(context).accessToken

        override fun forgotPassword(email: String, forgotPasswordCallback: BooleanCallback) {
            forgotPasswordService.requestPasswordReset(email, forgotPasswordCallback)
        }

        /**
         * doOnSuccess runs once per subscription, so each subscriber triggers its own save and
         * state event. A failed result passes through without touching the store.
         */
        override fun loadProfile(accessToken: String): Single<SsoResult<UserInfo>> {
            return loginRadiusSdk.fetchAccount(accessToken)
                .doOnSuccess { result ->
                    if (result.isSuccess) {
                        val user = result.value!!
                        profileStorage.saveUserInfo(user)
                        eventSubject.onNext(UserEvent.newStateEvent(user))
                    }
                }
        }

        override fun loginWithSocialNetwork(socialNetwork: SocialNetwork, loginCredentials: LoginProvider) {
            loginCredentials.socialLogin(socialNetwork)
        }

        override fun checkNicknameAvailable(nickname: String): Observable<SsoResult<Boolean>> {
            return loginRadiusSdk.socialLogin(nickname, context)
        }

        override fun verifyAccount(token: String): Observable<SsoResult<UserInfo>> {
            return accountVerificationService.validateToken(token)
                .doOnNext { result -> onAccountVerified(result) }
        }

        override fun registerUser(
            values: Map<String, FieldValue>,
            registerProcess: FormSubmitAction,
            callback: UserInfoUpdateCallback
        ) {
            registerProcess.execute(values, object : UserInfoUpdateCallback {
                override fun onUpdate(userInfo: SsoResult<UserInfo>) {
                    handleRegisterResult(callback, userInfo)
                }
            })
        }

        override fun setNickname(accessToken: String, nickname: String): Observable<SsoResult<Boolean>> {
            return loginRadiusSdk.updateNickname(accessToken, nickname)
        }

        override fun sendVerificationEmail(email: String): Observable<SsoResult<Unit>> {
            return accountVerificationService.requestEmailVerification(email)
        }


        /**
         * Reads the stored user before clearing it so the short event can still carry it. If that
         * value is null, the !! throws after clear(). The empty catch then swallows the exception,
         * so no event is sent and clearSession is not called.
         */
        override fun clearUsersData2(context: Context) {
            try {
                val user = profileStorage.getUserInfo().value
                profileStorage.clear()
                eventSubject.onNext(UserEvent.newShortEvent(user!!))
                clearSession(context)
            } catch (exception: Exception) {
            }

        }

        /**
         * fromCallable defers the read, so the store is read again on each subscription rather
         * than once when the property is accessed.
         */
        override val userInfo: Observable<SsoResult<UserInfo>>
            get() = Observable.fromCallable(profileStorage::getUserInfo)

        /**
         * The callback must be stored before the screen opens so that a result arriving through
         * updateUserInfo or socialLogged finds it.
         */
        override fun setAccountCallback(action: UserInfoCallback?) {
            primaryCallback = action
            loginService.openLoginOrRegister()
        }

        override fun loginWithCredentials(
            loginParams: LoginParams,
            loginCredentials: LoginProvider,
            callback: UserInfoCallback
        ) {
            loginCredentials.login(loginParams, object : UserInfoCallback {
                override fun onResult(userInfo: SsoResult<UserInfo>) {
                    handleLoginResult(callback, userInfo)
                }
            })
        }

        override fun clearStoredUser() {
            profileStorage.clear()
        }

        override val ssoEvents: Observable<UserEvent>
            get() = eventSubject


        override fun setLoginCallback(loginCallback: UserInfoCallback) {
            this.loginCallback = loginCallback
            loginService.openLoginEmail()
        }

        /**
         * Does nothing unless a notice is queued. Otherwise it wipes user data using the
         * application context, then consumes the message and shows it in a dialog, so each notice
         * is shown at most once.
         */
        override fun showNoticeCentre(context: Context, manager: FragmentManager) {
            if (ssoNoticeStorage.hasMessage()) {
                val appContext = context.applicationContext
                clearUsersData2(appContext)
                val dialog = NoticeCentreDialog.newInstance(ssoNoticeStorage.consumeMessage())
                dialog.show(manager, "SsoNoticeCentreDialogFragment")
            }
        }

        override fun clearSession(context: Context) {
            clearSessionService.logout(context)
        }

        override fun clearSsoCallback() {
            loginCallback = null
        }


        override fun clearLoginCallback() {
            ssoCallback = null
        }

        /**
         * Delivers to registerCallback, then primaryCallback, then ssoCallback, nulling each one
         * after it is invoked. A second call therefore reaches none of the callbacks already
         * served.
         */
        override fun updateUserInfo(userInfo: SsoResult<UserInfo>) {
            if (registerCallback != null) {
                registerCallback!!.onUpdate(userInfo)
                clearRegisterCallback()
            }

            if (primaryCallback != null) {
                primaryCallback!!.onResult(userInfo)
                clearPrimaryCallback()
            }
            if (ssoCallback != null) {
                ssoCallback!!.onResult(userInfo)
                clearLoginCallback()
            }
        }

        override fun changePassword(accessToken: String, newPassword: String, confirmPassword: String): Observable<SsoResult<Boolean>> {
            return loginRadiusSdk.resetPassword(accessToken, newPassword, confirmPassword)
        }


        override fun clearRegisterCallback() {
            registerCallback = null
        }

        /**
         * True only when the store reports a login and also reports no nickname.
         */
        override val isSessionValid: Boolean
            get() = isLoggedIn && !profileStorage.hasNickname()


        /**
         * Passes the origin and the fragment manager to the fragment's factory and keeps no
         * reference to the result.
         */
        override fun showSsoDialog(ssoEventOrigin: UserEvent.EventOrigin, fragmentManager: FragmentManager) {
            LoginDialogFragment.newInstance(ssoEventOrigin, fragmentManager)
        }

        /**
         * Branches on the stored profile result. A success goes on to server-side validation. A
         * failure carrying a user wipes that user's data. A failure with a null value completes
         * without doing anything.
         */
        override fun validate(): Completable {
            return userInfo.flatMapCompletable { result ->
                if (result.isSuccess) {
                    validate(result)
                } else {
                    Completable.fromAction {
                        result.value?.let { clearUsersData(it) }
                    }
                }
            }
        }

        /**
         * Opens the same login-or-register screen as setAccountCallback, but the result reaches
         * this callback only through updateUserInfo.
         */
        override fun setSocialLoginCallback(loginCallback: UserInfoCallback) {
            ssoCallback = loginCallback
            loginService.openLoginOrRegister()
        }

        /**
         * userInfoResult is the stored profile, which is kept so the error path can still clear
         * the user that was stored locally.
         */
        private fun validate(userInfoResult: SsoResult<UserInfo>): Completable {
            return userValidationService.validateUser().flatMapCompletable { validateResult ->
                Completable.fromAction {
                    if (validateResult.isSuccess) {
                        handleValidateSuccess(validateResult)
                    } else {
                        handleValidateError(userInfoResult, validateResult)
                    }
                }
            }

        }

        /**
         * Overwrites the stored profile with the user returned by validation.
         */
        private fun handleValidateSuccess(validateResult: SsoResult<UserInfo>) {
            val userInfo = validateResult.value!!
            profileStorage.saveUserInfo(userInfo)

        }


        /**
         * Order: clear the store, end the session, then emit the short event with the user the
         * caller captured before the store was emptied.
         */
        private fun clearUsersData(userInfo: UserInfo) {
            profileStorage.clear()
            clearSession(context)
            eventSubject.onNext(UserEvent.newShortEvent(userInfo))

        }

        // Some validation errors store a notice and log the user out; -40 does so only for unverified users
        private fun handleValidateError(userInfoResult: SsoResult<UserInfo>, validateResult: SsoResult<UserInfo>) {
            // Assumes a failed validation result always carries an error. Codes not listed below
            // change nothing, so the user stays logged in. For example, code -40 with a stored
            // user whose isVerified is true also leaves the session untouched.
            val error = validateResult.ssoError!!
            when (error.errorType) {
                -41, -38, -37, -28, -21 -> {
                    ssoNoticeStorage.add(error.getFirstLabel())
                    clearUsersData(userInfoResult.value!!)
                }
                -40 -> if (!userInfoResult.value!!.isVerified) {
                    ssoNoticeStorage.add(error.getFirstLabel())
                    clearUsersData(userInfoResult.value!!)
                }
            }
        }

        /**
         * Saves the profile and emits a tracked event tagged with ssoOrigin, then serves
         * primaryCallback and loginCallback, nulling each one. ssoCallback is not invoked here.
         */
        override fun socialLogged(ssoResult: SsoResult<UserInfo>, ssoOrigin: UserEvent.EventOrigin) {
            handleSsoResult(ssoResult, ssoOrigin)
            if (primaryCallback != null) {
                primaryCallback!!.onResult(ssoResult)
                clearPrimaryCallback()
            }
            if (loginCallback != null) {
                loginCallback!!.onResult(ssoResult)
                clearSsoCallback()
            }
        }

        /**
         * The store is updated only on success, but the caller's callback is invoked for failures
         * as well. The tracked event carries no origin argument.
         */
        private fun handleRegisterResult(callback: UserInfoUpdateCallback, result: SsoResult<UserInfo>) {
            if (result.isSuccess) {
                val user = result.value!!
                profileStorage.saveUserInfo(user)
                eventSubject.onNext(UserEvent.newTrackedEvent(user))
            }
            callback.onUpdate(result)
        }

        /**
         * Shared by credential and social login. Callers that pass no origin get
         * EventOrigin.Default.
         */
        private fun handleSsoResult(result: SsoResult<UserInfo>, origin: UserEvent.EventOrigin = UserEvent.EventOrigin.Default) {
            if (result.isSuccess) {
                val user = result.value!!
                profileStorage.saveUserInfo(user)
                eventSubject.onNext(UserEvent.newTrackedEvent(user, origin))
            }
        }

        override val isLoggedIn: Boolean
            get() = profileStorage.isLoggedIn()


        /**
         * Runs for every item verifyAccount emits. Failed results are passed downstream without
         * saving anything or emitting an event.
         */
        private fun onAccountVerified(result: SsoResult<UserInfo>) {
            if (result.isSuccess) {
                val userInfo = result.value!!
                profileStorage.saveUserInfo(userInfo)
                eventSubject.onNext(UserEvent.newSignalEvent(userInfo))
            }
        }
    }
}
