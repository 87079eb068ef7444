/*
 * Holds every setting and collaborator the SSO module needs, passed once to SsoModule.initialize
 * and then read through SsoModule.config.
 */
package app.sso

import android.content.Context
import app.sso.analytics.SsoAnalytics
import app.sso.core.DateFormatter
import app.sso.core.ImageLoader
import app.sso.core.RxTransformers
import app.sso.core.SsoLifecycle
import app.sso.core.Themed
import com.jaltevio.sso.data.api.LoginErrorMapper
import com.jaltevio.sso.data.api.LoginRadiusRemoteService
import com.jaltevio.sso.data.api.session.DefaultPasswordResetService
import com.jaltevio.sso.data.api.session.LoginRadiusLogoutHandler
import com.jaltevio.sso.data.api.session.NoticeStore
import com.jaltevio.sso.data.api.session.PasswordResetService
import com.jaltevio.sso.data.api.session.SessionLogout
import com.jaltevio.sso.data.api.session.SharedPrefsUserInfoStore
import com.jaltevio.sso.data.api.session.UserInfoStore

/**
 * Kotlin evaluates default values in declaration order, so forgotPasswordService receives
 * whichever errorMapper was resolved, supplied or default. The defaults for errorMapper,
 * profileStorage and ssoNoticeStorage are built from the given context, and applicationId defaults
 * to its package name. schedulerProvider has no default, so callers must pass it by name or supply
 * every parameter before it.
 */
data class SsoConfig(
    /** passed context */
    val context: Context,

    val apiKey: String,
    val apiSecret: String,
    val sott: String,
    val siteName: String,
    val publicationName: String,
    val verificationUrl: String,
    val forgotPasswordUrl: String,

    val appDomainUrl: String,

    val termsAndPrivacyNavigator: SsoLifecycle,
    val webviewNavigator: Themed,

    val jaltevioTimeFormatter: DateFormatter,
    val imageLoader: ImageLoader,
    val nicknameCheckerEnabled: Boolean,
    val debugEnabled: Boolean,
    val ssoAnalytics: SsoAnalytics,

    /** config of the OkHttp client */
    val okHttpConfig: LoginRadiusRemoteService.Config,

    val errorMapper: LoginErrorMapper = LoginErrorMapper(context),
    val profileStorage: UserInfoStore = SharedPrefsUserInfoStore(context),
    val forgotPasswordService: PasswordResetService = DefaultPasswordResetService(errorMapper),
    val clearSessionService: SessionLogout = LoginRadiusLogoutHandler(),
    val ssoNoticeStorage: NoticeStore = NoticeStore.SharedPrefsNoticeStore(context),
    val schedulerProvider: RxTransformers,
    val applicationId: String = context.packageName
)
