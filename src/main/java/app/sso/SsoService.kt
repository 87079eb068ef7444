/*
 * Declares the single sign-on operations the app uses, each answering through an RxJava stream,
 * mostly wrapped in SsoResult, and nests SsoServiceImpl to carry them out. The implementation
 * builds a fresh helper for each call, for example PasswordResetService or
 * UserProfileRemoteSource, and hands errorMapper to most of them. getWebLogin, getSocialProviders
 * and getNativeLogin first check LoginRadiusSDK.validate() and throw IllegalArgumentException when
 * it returns false. initializeSdk is where the key, site name and URLs are set on the SDK's
 * Initialize object. register chains three remote steps: a token request, the consent forms, then
 * the registration itself.
 */
package app.sso

import android.content.Context
import app.sso.core.SsoError
import f.f.k.social.ConsentForms
import f.f.k.social.SocialNetwork
import f.f.k.social.UserInfo
import com.loginradius.androidsdk.helper.LoginRadiusSDK
import com.loginradius.androidsdk.helper.LoginRadiusSDK.Initialize
import com.loginradius.androidsdk.helper.LoginRadiusSDK.NativeLogin
import com.loginradius.androidsdk.helper.LoginRadiusSDK.WebLogin
import com.jaltevio.sso.data.api.LoginErrorMapper
import com.jaltevio.sso.data.api.LoginRadiusRemoteService
import com.jaltevio.sso.data.api.RegistrationObject
import com.jaltevio.sso.data.api.SocialProviderRepository
import com.jaltevio.sso.data.api.SsoResult
import com.jaltevio.sso.data.api.account.ActiveConsentsRemoteSource
import com.jaltevio.sso.data.api.account.ConsentRemoteSource
import com.jaltevio.sso.data.api.account.EmailVerificationService
import com.jaltevio.sso.data.api.account.PasswordResetService
import com.jaltevio.sso.data.api.account.RegistrationService
import com.jaltevio.sso.data.api.account.ResendVerificationService
import com.jaltevio.sso.data.api.account.SottService
import com.jaltevio.sso.data.api.account.UserProfileRemoteSource
import com.jaltevio.sso.data.api.account.UsernameAvailabilityRemoteSource
import com.jaltevio.sso.data.api.account.UsernameUpdateService
import com.jaltevio.sso.data.email.ValueMapper
import io.reactivex.Observable
import io.reactivex.Single

interface SsoService {
    fun verifyEmail(verifyToken: String): Observable<SsoResult<UserInfo>>
    fun updateNickname(accessToken: String, nickname: String): Observable<SsoResult<Boolean>>
    fun forgotPassword(email: String): Observable<SsoResult<Unit>>
    fun resetPassword(
        resetToken: String,
        newPassword: String,
        confirmNewPassword: String
    ): Observable<SsoResult<Boolean>>

    fun updateConsents(accessToken: String, consents: ConsentForms): Observable<SsoResult<Boolean>>
    fun getWebLogin(): WebLogin
    fun getSocialProviders(): Observable<SsoResult<List<SocialNetwork>>>
    fun getNativeLogin(): NativeLogin
    fun getConsentForms(): Observable<ConsentForms>
    fun fetchAccountOrError(accessToken: String): Single<SsoResult<UserInfo>>
    fun fetchAccount(accessToken: String): Single<SsoResult<UserInfo>>
    fun register(loginRadiusRegistrationObject: RegistrationObject): Observable<SsoResult<UserInfo>>
    fun socialLogin(username: String?, context: Context): Observable<SsoResult<Boolean>>

    /**
     * apiKey and apiSecret are sent with the token request in register, and apiKey also goes to
     * initializeSdk; siteName and both URLs are read only in initializeSdk.
     */
    class SsoServiceImpl(
        private val apiKey: String,
        private val apiSecret: String,
        private val siteName: String,
        private val verificationUrl: String,
        private val resetUrl: String,
        private val registerMapper: ValueMapper<RegistrationObject>,
        private val remoteService: LoginRadiusRemoteService.Endpoints,
        private val errorMapper: LoginErrorMapper
    ) : SsoService {

        private var initializedApiKey: String? = null

        // Builds a new SottService on the injected remoteService for each request and returns its
        // stream; register is the only caller.
        private fun fetchSott(key: String, secret: String): Observable<SsoResult<String>> {
            val sottService = SottService(remoteService)
            return sottService.generateSott(key, secret)
        }

        override fun verifyEmail(verifyToken: String): Observable<SsoResult<UserInfo>> {
            // Delegates to a new EmailVerificationService, handing over errorMapper along with the
            // token.
            return EmailVerificationService().verifyEmail(verifyToken, errorMapper)
        }

        override fun updateNickname(
            accessToken: String,
            nickname: String
        ): Observable<SsoResult<Boolean>> {
            return UsernameUpdateService(errorMapper).updateUsername(
                accessToken,
                nickname
            )
        }

        override fun forgotPassword(email: String): Observable<SsoResult<Unit>> {
            // Sends the email to ResendVerificationService.resendVerification.
            return ResendVerificationService().resendVerification(email, errorMapper)
        }

        // Sets apiKey, siteName and both URLs on a fresh Initialize object and records the key in
        // initializedApiKey. The three getters below depend on LoginRadiusSDK.validate(), not on
        // initializedApiKey.
        fun initializeSdk() {
            initializedApiKey = apiKey
            val initialize = Initialize()

            initialize.apply {
                setApiKey(apiKey)
                setSiteName(siteName)
                setVerificationUrl(verificationUrl)
                setResetPasswordUrl(resetUrl)
            }
        }

        override fun resetPassword(
            resetToken: String,
            newPassword: String,
            confirmNewPassword: String
        ): Observable<SsoResult<Boolean>> {
            return PasswordResetService(errorMapper).resetPassword(
                resetToken,
                newPassword,
                confirmNewPassword
            )

        }

        override fun updateConsents(
            accessToken: String,
            consents: ConsentForms
        ): Observable<SsoResult<Boolean>> {
            // Uses the API key from SsoModule.config rather than the constructor's apiKey,
            // together with the injected remoteService.
            return ConsentRemoteSource(remoteService).acceptConsents(
                SsoModule.config.apiKey,
                accessToken,
                consents
            )
        }

        override fun getWebLogin(): WebLogin {
            // This guard is shared with getSocialProviders and getNativeLogin: when the SDK check
            // fails, IllegalArgumentException is thrown synchronously, before any object or stream
            // is created.
            if (!isSdkInitialized()) {
                throw IllegalArgumentException(
                    "LoginRadius must be initialized before use"
                )
            }
            // A new WebLogin is returned on every call, with setRequired(false) applied.
            val loginSettings = WebLogin()

            with(loginSettings) {
                setRequired(false)
            }

            return loginSettings
        }

        override fun getSocialProviders(): Observable<SsoResult<List<SocialNetwork>>> {
            if (!isSdkInitialized()) {
                throw IllegalArgumentException(
                    "LoginRadius must be initialized before use"
                )
            }
            // The repository result is adapted with toObservable so that it fits the interface's
            // Observable return type.
            return SocialProviderRepository.getSocialProviders2().toObservable()
        }

        override fun getNativeLogin(): NativeLogin {
            if (!isSdkInitialized()) {
                throw IllegalArgumentException(
                    "LoginRadius must be initialized before use"
                )
            }
            return NativeLogin().apply { setRequired(false) }
        }

        override fun getConsentForms(): Observable<ConsentForms> {
            // Reads both the remote service and the API key from SsoModule instead of this
            // instance's fields.
            return ActiveConsentsRemoteSource(SsoModule.remoteService).fetchActiveConsents(
                SsoModule.config.apiKey
            )
        }

        override fun fetchAccountOrError(accessToken: String): Single<SsoResult<UserInfo>> {
            // Only a zero-length token is caught here: "" returns the error without any request,
            // while " " still goes on to fetchAccount. The label is read from app resources
            // through ServiceLocator.appContext.
            if (accessToken.isEmpty()) {
                return Single.just(
                    SsoResult.error(
                        // -40 is the error code for an empty token
                        SsoError.Builder(-40)
                            .addLabel(
                                ServiceLocator.appContext.resources.getString(
                                    R.string.trinity_mirror_error_empty_token_error
                                )
                            )
                            .build()
                    )
                )
            }
            return fetchAccount(accessToken)
        }

        override fun fetchAccount(accessToken: String): Single<SsoResult<UserInfo>> {
            return UserProfileRemoteSource().fetchUserInfo(accessToken, errorMapper)
        }

        override fun register(loginRadiusRegistrationObject: RegistrationObject): Observable<SsoResult<UserInfo>> {
            // Holds the token between the two flatMap steps; it is assigned in the first step
            // before getConsentForms is subscribed, so the second step always sees the value.
            var sott = ""
            return fetchSott(apiKey, apiSecret)
                .flatMap {
                    // On success the token value is kept and the consent forms are fetched, and
                    // the emitted ConsentForms become the input of the registration step.
                    if (it.isSuccess) {
                        sott = it.value!!
                        getConsentForms()
                    } else {
                        TODO("handle sott request errors")
                    }
                }
                .flatMap {
                    // Registration receives the stored token, the fetched consent forms, the
                    // caller's object and both mappers; registerMapper is used nowhere else in
                    // this class.
                    RegistrationService().register(
                        sott,
                        it,
                        loginRadiusRegistrationObject,
                        errorMapper,
                        registerMapper
                    )
                }
        }

        override fun socialLogin(username: String?, context: Context): Observable<SsoResult<Boolean>> {
            // Passes the nullable username and the context straight to a new
            // UsernameAvailabilityRemoteSource.
            return UsernameAvailabilityRemoteSource().checkUsernameAvailability(username, errorMapper,
                context
            )
        }

        // Answers from LoginRadiusSDK.validate() alone.
        fun isSdkInitialized(): Boolean {
            return LoginRadiusSDK.validate()
        }
    }
}
