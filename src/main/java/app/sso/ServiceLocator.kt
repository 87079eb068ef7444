/*
 * Lazily creates and shares the SSO services, built from the SsoConfig and remote endpoints that
 * SsoModule holds, so SsoModule.initialize must run before any member is read. Most services wrap
 * one shared SsoService instance. createSsoFactory combines these services with stores taken from
 * the config into an SsoAccount.
 */
package app.sso

import android.content.Context
import app.sso.SsoModule.config
import app.sso.SsoModule.remoteService
import app.sso.analytics.SsoAnalytics
import f.f.k.social.SocialNetwork
import com.jaltevio.sso.data.api.LoginRadiusRegisterRepository
import com.jaltevio.sso.data.api.SsoResult
import com.jaltevio.sso.data.api.session.AuthNavigator
import com.jaltevio.sso.data.api.session.ConsentService
import com.jaltevio.sso.data.api.session.ContextAuthNavigator
import com.jaltevio.sso.data.api.session.DefaultEmailAccountService
import com.jaltevio.sso.data.api.session.EmailAccountService
import com.jaltevio.sso.data.api.session.LoginRadiusConsentService
import com.jaltevio.sso.data.api.session.LoginRadiusUserValidator
import com.jaltevio.sso.data.api.session.UserValidationService
import com.jaltevio.sso.data.email.FieldGroupsSource
import com.jaltevio.sso.data.email.FormFieldsProvider
import com.jaltevio.sso.data.email.RegisterFieldsProvider
import com.jaltevio.sso.data.email.RegisterRequestMapper
import io.reactivex.Observable

object ServiceLocator {

  /**
   * Reading synchronizedProfileService here means the first use of emailService also builds and
   * checks the profile service.
   */
  private val emailServiceCached: FieldGroupsSource by lazy {
    LoginRadiusRegisterRepository(synchronizedProfileService, RegisterRequestMapper(), config.errorMapper)
  }

  val emailService: FieldGroupsSource
    get() = emailServiceCached

  val emailHelper: FormFieldsProvider by lazy { RegisterFieldsProvider() }

  private val authApi: EmailAccountService by lazy { DefaultEmailAccountService() }

  private val profileService: SsoService by lazy {
    SsoService.SsoServiceImpl(
        apiKey = config.apiKey,
        apiSecret = config.apiSecret,
        siteName = config.siteName,
        verificationUrl = config.verificationUrl,
        resetUrl = config.forgotPasswordUrl,
        registerMapper = RegisterRequestMapper(),
        remoteService = remoteService,
        errorMapper = config.errorMapper
    ).apply {
      // This check runs after the constructor. If it throws, the lazy stays uninitialized, so the
      // next access retries and throws again until the config changes.
      if (config.apiKey.isEmpty() || config.siteName.isEmpty() || config.sott.isEmpty()) {
        throw IllegalStateException("You need init ServiceLocator with valid loginRadius key and siteName")
      }
      // Reached only when apiKey, siteName and sott are all non-empty.
      initializeSdk()
    }
  }

  private val loginService: AuthNavigator by lazy { ContextAuthNavigator(appContext) }

  private val noticeStorage: UserValidationService by lazy { LoginRadiusUserValidator(profileService) }

  /**
   * Read from config on every access and not cached, as is appContext.
   */
  val analytics: SsoAnalytics
    get() = config.ssoAnalytics

  val userService: ConsentService by lazy { LoginRadiusConsentService(profileService) }

  val appContext: Context
    get() = config.context.applicationContext

  /**
   * The getter locks on ServiceLocator and returns the same lazy instance as profileService.
   */
  val synchronizedProfileService
    @Synchronized
    get() = profileService

  /**
   * Each call creates a new SsoAccount, but all its dependencies are the shared instances above or
   * objects held by the config.
   */
  fun createSsoFactory(): SsoAccount =
      SsoAccount.DefaultSsoAccount(
        loginService,
        config.profileStorage,
        config.clearSessionService,
        config.forgotPasswordService,
        noticeStorage,
        config.ssoNoticeStorage,
        authApi,
        profileService,
        appContext)

  fun observeProfiles(): Observable<SsoResult<List<SocialNetwork>>> = profileService.getSocialProviders()
}
