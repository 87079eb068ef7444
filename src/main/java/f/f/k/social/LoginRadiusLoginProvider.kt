/*
 * Logs a user in and loads their profile through the SsoService and the LoginRadius Android SDK.
 * Email/password login stores the returned access token and then uses the same token-based profile
 * load as loginWithAccessToken. socialLogin only starts a native or web flow for the chosen
 * network. The profile load handles one error specially: when consents are missing, it fetches the
 * consent forms, saves them with the token and loads the profile again before answering the
 * callback. The Rx subscriptions are held in two fields, and schedulers come from the SsoModule
 * configuration.
 */
package f.f.k.social

import android.app.Activity
import app.sso.SsoModule
import app.sso.ServiceLocator
import app.sso.SsoService
import app.sso.core.SsoError
import com.loginradius.androidsdk.api.AuthenticationAPI
import com.loginradius.androidsdk.handler.AsyncHandler
import com.loginradius.androidsdk.resource.LoginUtil
import com.loginradius.androidsdk.resource.QueryParams
import com.loginradius.androidsdk.response.login.LoginData
import com.jaltevio.sso.data.api.LoginErrorMapper
import com.jaltevio.sso.data.api.SsoResult
import com.jaltevio.sso.data.api.callback.UserInfoCallback
import com.jaltevio.sso.data.api.callback.UserInfoRefreshCallback
import com.jaltevio.sso.data.api.session.ConsentService
import com.jaltevio.sso.data.email.LoginParams
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.SingleTransformer
import io.reactivex.disposables.Disposable

class LoginRadiusLoginProvider(private val loginRadius: SsoService,
                               private val activity: Activity,
                               private val errorMapper: LoginErrorMapper,
                               private val consentsService: ConsentService) : LoginProvider {


    /**
     * Holds the subscription of the latest token-based profile fetch; each call to loadUserProfile
     * replaces it.
     */
    private var loginDisposable: Disposable? = null
    private var consentsDisposable: Disposable? = null

    /**
     * The adapter lets a UserInfoCallback receive results that the profile flow delivers as a
     * UserInfoRefreshCallback.
     */
    fun loginWithAccessToken(token: String, loginCallback: UserInfoCallback) {
        val loginCallbackAdapted = LoginCallbackAdapter(loginCallback)
        loadUserProfile(token, loginCallbackAdapted)
    }

    /**
     * Success emissions, including failed SsoResults, go to handleProfileResult; stream errors are
     * turned into SsoError results by errorMapper.
     */
    fun loadUserProfile(token: String, socialLoginCallback: UserInfoRefreshCallback) {
        loginDisposable = loginRadius.fetchAccount(token)
                .compose(singleSchedulers<SsoResult<UserInfo>>())
                .subscribe({ result -> this.handleProfileResult(socialLoginCallback, token, result) }
                ) { error -> this.handleProfileError(socialLoginCallback, error) }
    }

    private fun handleProfileResult(socialLoginCallback: UserInfoRefreshCallback, token: String, result: SsoResult<UserInfo>) {
        if (result.isSuccess) {
            socialLoginCallback.onResult(result)
        } else {
            val error = result.ssoError
            error?.let {
                // A CONSENT_NOT_SUBMITTED error is not passed on. acceptConsents submits the
                // consent forms and fetches the profile again, so the caller sees that second
                // result instead.
                if (error.errorType == SsoError.CONSENT_NOT_SUBMITTED) {
                    acceptConsents(token, socialLoginCallback)
                } else {
                    socialLoginCallback.onResult(SsoResult.error(error))
                }
            }
        }
    }

    private fun handleProfileError(socialLoginCallback: UserInfoRefreshCallback, throwable: Throwable) {
        socialLoginCallback.onResult(SsoResult.error(errorMapper.map(throwable)))
    }


    /**
     * Google and Facebook go through the native login object and Twitter and Apple through web
     * login, each with the network's socialAppName and request code 200. The method returns
     * without calling any callback.
     */
    override fun socialLogin(socialNetwork: SocialNetwork) {
        val nativeLogin = loginRadius.getNativeLogin()
        val webLogin = loginRadius.getWebLogin()
        when (socialNetwork) {
            SocialNetwork.GOOGLE -> {
                nativeLogin.setSocialAppName(socialNetwork.socialAppName)
                nativeLogin.startGoogleNativeLogin(activity, 200)
            }
            SocialNetwork.FACEBOOK -> {
                nativeLogin.setSocialAppName(socialNetwork.socialAppName)
                nativeLogin.startFacebookNativeLogin(activity, 200)
            }
            SocialNetwork.TWITTER -> {
                webLogin.setProvider(socialNetwork.socialAppName)
                webLogin.startWebLogin(activity, 200)
            }
            SocialNetwork.APPLE -> {
                webLogin.setProvider(socialNetwork.socialAppName)
                webLogin.startWebLogin(activity, 200)
            }
        }
    }

    private fun <T> observableSchedulers(): ObservableTransformer<T, T> {
        return SsoModule.config.schedulerProvider.observableTransformer()
    }

    private fun <T> singleSchedulers(): SingleTransformer<T, T> {
        return SsoModule.config.schedulerProvider.singleTransformer()
    }

    class LoginCallbackAdapter(private val loginCallback: UserInfoCallback) : UserInfoRefreshCallback {

        override fun onResult(userInfo: SsoResult<UserInfo>) {
            loginCallback.onResult(userInfo)
        }
    }


    /**
     * The email and password are copied into QueryParams for the SDK login call. On success, the
     * access token is saved through LoginUtil and then reused by loginWithAccessToken, so consent
     * handling is the same as for token login. SDK failures are mapped by errorMapper.
     */
    override fun login(loginParams: LoginParams, loginCallback: UserInfoCallback) {
        val nativeLogin = AuthenticationAPI()
        val queryParams = QueryParams()
        queryParams.email = loginParams.email
        queryParams.password = loginParams.password
        nativeLogin.login(activity, queryParams, object : AsyncHandler<LoginData> {
            override fun onSuccess(data: LoginData) {
                LoginUtil(ServiceLocator.appContext).setLogin(data.accessToken)
                loginWithAccessToken(data.accessToken, loginCallback)
            }

            override fun onFailure(error: Throwable, errorcode: String) {
                loginCallback.onResult(SsoResult.error(errorMapper.map(error)))
            }
        })

    }

    /**
     * Runs three steps in order: get the forms, save them with the token, then refetch the
     * account. Each step starts only after the previous one emits. The chain is an Observable, so
     * observable schedulers are used here.
     */
    private fun acceptConsents(token: String, socialLoginCallback: UserInfoRefreshCallback) {


        this.consentsDisposable = consentsService.getConsentForms()
                .flatMap { consentForms -> consentsService.saveConsentForms(token, consentForms) }
                .flatMap { this.fetchProfile(token, it) }
                .compose(this.observableSchedulers<SsoResult<UserInfo>>())
                .subscribe(
                        { this.deliverProfileResult(socialLoginCallback, it) },
                        { this.deliverProfileError(socialLoginCallback, it) })
    }

    private fun fetchProfile(token: String, result: SsoResult<Boolean>): Observable<SsoResult<UserInfo>> {
        return loginRadius.fetchAccount(token)
                .toObservable()
    }

    /**
     * This is the result after consents were saved. A further failure, even another consent error,
     * is delivered as an error and does not trigger another retry.
     */
    private fun deliverProfileResult(socialLoginCallback: UserInfoRefreshCallback, result: SsoResult<UserInfo>) {
        if (result.isSuccess) {
            socialLoginCallback.onResult(result)
        } else {
            socialLoginCallback.onResult(SsoResult.error(result.ssoError!!))
        }
    }

    private fun deliverProfileError(socialLoginCallback: UserInfoRefreshCallback, error: Throwable) {
        socialLoginCallback.onResult(SsoResult.error(errorMapper.map(error)))
    }

    companion object LoginRadiusLoginProviderFactory {
        fun createLoginProvider(activity: Activity): LoginProvider {
            val loginRadius = ServiceLocator.synchronizedProfileService
            val errorMapper = SsoModule.config.errorMapper
            val consentsService = ServiceLocator.userService
            return LoginRadiusLoginProvider(loginRadius, activity, errorMapper, consentsService)
        }
    }
}
