/*
 * Assembles the SsoConfig used to start the sign-on library. It reads LoginRadius endpoint parts,
 * credentials and site names from string resources, and pulls FlavorConfig and AppComponent from
 * the object graph. It then builds the HTTP config, analytics bridge, date formatter and scheduler
 * provider before passing them all to the SsoConfig constructor.
 */
package com.solrodor.news.features.account

import android.content.Context
import android.net.Uri
import app.sso.SsoConfig
import app.sso.core.DateFormatter
import app.sso.core.SsoLifecycle
import app.sso.core.Themed
import com.solrodor.library.FlavorConfig
import com.solrodor.library.ObjectGraph
import com.solrodor.news.analytics.AppComponent
import com.solrodor.news.utils.timeformat.DateParser
import com.solrodor.news.utils.timeformat.RelativeTimeFormatter
import com.jaltevio.corkbeo.R
import com.jaltevio.shared.util.UserAgentBuilder
import com.jaltevio.sso.data.api.LoginRadiusRemoteService

internal object SsoConfigFactory {
    /**
     * Joins the parts as scheme, "://", host and then the path; Uri.Builder leaves '/' in the path
     * intact and percent-encodes other characters as needed.
     */
    private fun buildLoginRadiusUrl(schema: String, host: String, pathPrefix: String): String {
        val baseUrl = Uri.Builder()
            .scheme(schema)
            .authority(host)
            .path(pathPrefix)
            .build()
        return baseUrl.toString()
    }

    @JvmStatic
    fun createSsoConfig(
        context: Context,
        termsAndPrivacyNavigator: SsoLifecycle,
        webViewNavigator: Themed,
        objectGraph: ObjectGraph
    ): SsoConfig {
        val resources = context.resources
        // FlavorConfig and AppComponent must already be registered in the graph when this runs.
        val flavorConfig = objectGraph.getDependency(FlavorConfig::class.java)
        val component = objectGraph.getDependency(AppComponent::class.java)
        val lrSchema = resources.getString(R.string.lr_schema)
        val lrHost = resources.getString(R.string.lr_host)
        val lrPathPrefix = resources.getString(R.string.lr_path_prefix)
        // This one URL is passed for two consecutive SsoConfig arguments below.
        val verificationUrl = buildLoginRadiusUrl(lrSchema, lrHost, lrPathPrefix)
        val apiKey = resources.getString(R.string.lr_api_key)
        val apiSecret = resources.getString(R.string.lr_api_secret)
        val sott = resources.getString(R.string.lr_sott)
        val siteName = resources.getString(R.string.lr_site_name)
        val publicationName = resources.getString(R.string.lr_publication_name)
        val appUrl = resources.getString(R.string.main_app_domain)

        val localStore = createLocalStore(context)
        val imageLoader = ImageViewLoader()
        // Wraps the AppComponent's SSO listener for the config's analytics argument.
        val ssoAnalytics = AccountAuthCallbacks(component.ssoListener())
        // The HTTP client config gets the cache directory, the version code and name, and a user
        // agent built from the application id and version name.
        val okHttpConfig = LoginRadiusRemoteService
            .Config(
                context.cacheDir,
                flavorConfig.appVersionCode,
                flavorConfig.appVersionName,
                UserAgentBuilder.build(
                    flavorConfig.applicationId,
                    flavorConfig.appVersionName
                )
            )
        // Resolves SchedulerProvider only when the library first asks for a transformer, so it
        // need not be in the graph yet.
        val schedulerProvider = LazyTransformerProvider(objectGraph)

        return SsoConfig(
            context,
            apiKey,
            apiSecret,
            sott,
            siteName,
            publicationName,
            verificationUrl,
            verificationUrl,
            appUrl,
            termsAndPrivacyNavigator,
            webViewNavigator,
            localStore,
            imageLoader,
            nicknameCheckerEnabled = true,
            debugEnabled = false,
            ssoAnalytics,
            okHttpConfig,
            schedulerProvider = schedulerProvider
        )
    }

    /**
     * Produces the DateFormatter argument: a DateParser backed by a RelativeTimeFormatter, both on
     * the same context.
     */
    private fun createLocalStore(context: Context): DateFormatter = DateParser(context, RelativeTimeFormatter(context))
}
