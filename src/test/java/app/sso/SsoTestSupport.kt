package app.sso

import android.app.Application
import android.content.Context
import android.net.Uri
import android.widget.ImageView
import app.sso.analytics.SsoAnalytics
import app.sso.core.DateFormatter
import app.sso.core.ImageLoader
import app.sso.core.RxTransformers
import app.sso.core.SsoLifecycle
import app.sso.core.Themed
import com.jaltevio.shared.util.SchedulerProvider
import com.jaltevio.sso.data.api.LoginRadiusRemoteService
import com.loginradius.standin.LoginRadiusApiServer
import f.f.k.social.SocialProvider
import f.f.k.social.UserInfo
import io.reactivex.MaybeTransformer
import io.reactivex.ObservableTransformer
import io.reactivex.SingleTransformer
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.util.Date
import org.robolectric.RuntimeEnvironment

/**
 * Starts the sign-in module the way the app does (SsoModule.initialize with an SsoConfig) against
 * the sign-in stand-ins, with Rx work run in place so a test sees each result at once.
 */
object SsoTestSupport {

    /** What the sign-in screens reported to analytics. */
    class RecordingAnalytics : SsoAnalytics {
        /**
         * Each callback appends a fixed label plus the code or email it got, for example
         * onLoginError(3) adds "card 3"; tests compare these exact strings.
         */
        val events = mutableListOf<String>()
        override fun onRegisterError(errorCode: Int) { events += "error $errorCode" }
        override fun onLoginError(errorCode: Int) { events += "card $errorCode" }
        override fun onLoginSuccess(userInfo: UserInfo, provider: SocialProvider) { events += "started ${userInfo.email}" }
        override fun onRegisterSuccess(userInfo: UserInfo, provider: SocialProvider) { events += "finished ${userInfo.email}" }
        override fun onLoginOrRegisterLoggedIn() { events += "closed" }
        override fun onForgotPasswordError(errorCode: Int) { events += "forgot error $errorCode" }
        override fun onForgotPasswordSuccess() { events += "forgot success" }
    }

    /** Opened legal pages: attach = terms, detach = privacy. */
    val legalPagesOpened = mutableListOf<String>()

    fun start(): RecordingAnalytics {
        // Trampoline runs work on the calling thread in order, so subscribeOn(io) and
        // observeOn(main) both finish before the call returns and blocking calls see results at
        // once.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        val app: Application = RuntimeEnvironment.getApplication()
        // The sign-in service settings point at this test run's own stand-in server, on a free port.
        val port = LoginRadiusApiServer.start(0, "testpub")
        // Only the API URL and config URL strings are replaced, using the port just returned;
        // every other id falls through to the application's own resources.
        val resources = object : android.content.res.Resources(app.assets, app.resources.displayMetrics, app.resources.configuration) {
            override fun getString(id: Int): String = when (id) {
                R.string.lr_api_url -> "http://127.0.0.1:$port/identity/v2/"
                R.string.lr_config_url -> "http://127.0.0.1:$port/"
                else -> app.resources.getString(id)
            }
        }
        // getApplicationContext returns the wrapper itself, so code that takes the application
        // context still gets the replaced resources.
        val context = object : android.content.ContextWrapper(app) {
            override fun getResources() = resources
            override fun getApplicationContext() = this
        }
        // Runs before initialize, so the module builds a new account from this context instead of
        // reusing one from an earlier test.
        resetAccount()
        // Object-level state lives across tests, so it is emptied on each start.
        legalPagesOpened.clear()
        val analytics = RecordingAnalytics()
        // maybeTransformer is built by hand from this provider's io and ui schedulers (subscribeOn
        // io, then observeOn ui); the other two transformers come straight from the provider.
        val schedulers = SchedulerProvider.DefaultSchedulerProvider()
        SsoModule.initialize(
            SsoConfig(
                context = context,
                apiKey = "test-api-key",
                apiSecret = "test-api-secret",
                sott = "test-sott",
                siteName = "test-site",
                publicationName = "testpub",
                verificationUrl = "solrodornews://news.solrodor.example/sso",
                forgotPasswordUrl = "solrodornews://news.solrodor.example/sso",
                appDomainUrl = "https://news.solrodor.example",
                termsAndPrivacyNavigator = object : SsoLifecycle {
                    override fun attach(context: Context) { legalPagesOpened += "terms" }
                    override fun detach(context: Context) { legalPagesOpened += "privacy" }
                },
                webviewNavigator = object : Themed {},
                jaltevioTimeFormatter = object : DateFormatter {
                    // Every string parses to epoch zero but none counts as parseable, and every
                    // date formats as empty text.
                    override fun parseDate(value: String) = Date(0)
                    override fun isParseable(value: String) = false
                    override fun formatDate(date: Date) = ""
                },
                imageLoader = object : ImageLoader {
                    // Shows only the placeholder, so no image is ever fetched.
                    override fun load(url: String, placeholder: Int, imageView: ImageView) {
                        imageView.setImageResource(placeholder)
                    }
                },
                nicknameCheckerEnabled = true,
                debugEnabled = false,
                ssoAnalytics = analytics,
                okHttpConfig = LoginRadiusRemoteService.Config(app.cacheDir, 1, "1.0", "test"),
                schedulerProvider = object : RxTransformers {
                    override fun <T> observableTransformer(): ObservableTransformer<T, T> = schedulers.observableTransformer()
                    override fun <T> maybeTransformer(): MaybeTransformer<T, T> =
                        MaybeTransformer { it.subscribeOn(schedulers.io()).observeOn(schedulers.ui()) }
                    override fun <T> singleTransformer(): SingleTransformer<T, T> = schedulers.singleTransformer()
                }
            )
        )
        return analytics
    }

    /** Gives the Rx schedulers back to the tests that follow. */
    fun stop() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    /** The token in the last mail of the given kind ("emailverification" or "reset") sent to email. */
    fun mailedToken(email: String, kind: String): String {
        // Picks the newest mail to this address whose link carries the given kind: after two
        // verification mails, the later token wins. last throws if none matches, and !! fails if
        // the link has no vtoken.
        val link = com.loginradius.androidsdk.api.AuthenticationAPI.sentMails()
            .last { it.to == email && it.link.contains("vtype=$kind") }.link
        return Uri.parse(link).getQueryParameter("vtoken")!!
    }

    /** Registers an account through the sign-in stand-in and verifies it from its mail. */
    fun registerVerifiedAccount(email: String, password: String, firstName: String = "Ann", lastName: String = "Reader") {
        // Verifies directly through the SDK, not through SsoAccount; any failure reported to a
        // handler is rethrown as an AssertionError.
        registerAccount(email, password, firstName, lastName)
        val params = com.loginradius.androidsdk.resource.QueryParams()
        params.vtoken = mailedToken(email, "emailverification")
        com.loginradius.androidsdk.api.AuthenticationAPI().verifyEmail(params, object :
            com.loginradius.androidsdk.handler.AsyncHandler<com.loginradius.androidsdk.response.VerifyEmailResponse> {
            override fun onSuccess(data: com.loginradius.androidsdk.response.VerifyEmailResponse) {}
            override fun onFailure(error: Throwable, errorcode: String) = throw AssertionError(error.message)
        })
    }

    fun registerAccount(email: String, password: String, firstName: String = "Ann", lastName: String = "Reader") {
        // The register body holds the names, the password and an Email array with one entry of
        // Type Primary.
        val body = com.google.gson.JsonObject().apply {
            addProperty("firstname", firstName)
            addProperty("lastname", lastName)
            addProperty("password", password)
            add("Email", com.google.gson.JsonArray().apply {
                add(com.google.gson.JsonObject().apply { addProperty("Type", "Primary"); addProperty("Value", email) })
            })
        }
        com.loginradius.androidsdk.api.AuthenticationAPI().register(com.loginradius.androidsdk.resource.QueryParams(), "sott", body,
            object : com.loginradius.androidsdk.handler.AsyncHandler<com.loginradius.androidsdk.response.register.RegisterResponse> {
                override fun onSuccess(data: com.loginradius.androidsdk.response.register.RegisterResponse) {}
                override fun onFailure(error: Throwable, errorcode: String) = throw AssertionError(error.message)
            })
    }

    /** Texts of the visible TextViews under view, snackbars included. */
    fun texts(view: android.view.View): List<String> = when (view) {
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is android.widget.TextView -> if (view.isShown) listOf(view.text.toString()) else emptyList()
        else -> emptyList()
    }

    /** The shared account was built from an earlier test's application: build it again. */
    private fun resetAccount() {
        // Looks for the backing field "instance" on the companion class first, else on SsoAccount.
        // A static field is set with a null receiver, otherwise on the Companion object; clearing
        // it makes the next getInstance build the account anew.
        val field = SsoAccount.Companion::class.java.declaredFields.firstOrNull { it.name == "instance" }
            ?: SsoAccount::class.java.declaredFields.first { it.name == "instance" }
        field.isAccessible = true
        field.set(if (java.lang.reflect.Modifier.isStatic(field.modifiers)) null else SsoAccount.Companion, null)
        // The view model factory keeps the account it was built with.
        val holder = com.jaltevio.shared.util.ServiceLocator::class.java.getDeclaredField("instance")
        holder.isAccessible = true
        holder.set(app.sso.core.ViewModelFactory.Companion, null)
        // So is the screen opener: point it at this test's application.
        val delegate = ServiceLocator::class.java.getDeclaredField("loginService\$delegate").apply { isAccessible = true }.get(null)
        // The navigator's constructor is opened by reflection, and the navigator is built for the
        // current test's application.
        val navigator = Class.forName("com.jaltevio.sso.data.api.session.ContextAuthNavigator")
            .getDeclaredConstructor(Context::class.java).apply { isAccessible = true }
            .newInstance(RuntimeEnvironment.getApplication())
        delegate.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(delegate, navigator)
        // And the social providers an earlier test's screen fetched stay cached for a day: a started app has none.
        val providers = com.jaltevio.sso.data.api.SocialProviderRepository::class.java.getDeclaredField("providersCache")
            .apply { isAccessible = true }.get(null)
        (providers.javaClass.getDeclaredField("entries").apply { isAccessible = true }.get(providers) as MutableMap<*, *>).clear()
    }
}
