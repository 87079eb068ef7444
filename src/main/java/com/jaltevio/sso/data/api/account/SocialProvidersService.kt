/*
 * Fetches the app configuration from the LoginRadius config endpoint and turns its social schema
 * providers into SocialNetwork items for the given publication. The request goes through the
 * injected Endpoints as a Single, and the mapping happens in flatMap. This path only ever builds
 * success results. A failed request surfaces as a Single error, not as an error SsoResult.
 */
package com.jaltevio.sso.data.api.account

import app.sso.R
import app.sso.SsoModule
import com.loginradius.androidsdk.response.config.ConfigResponse
import com.loginradius.androidsdk.response.socialinterface.Provider
import com.jaltevio.sso.data.api.LoginRadiusRemoteService
import com.jaltevio.sso.data.api.ProviderMapper
import com.jaltevio.sso.data.api.SsoResult
import f.f.k.social.SocialNetwork
import io.reactivex.Single

internal class SocialProvidersService (private val remoteService: LoginRadiusRemoteService.Endpoints,
                                       private val publicationName: String){

    /**
     * The config base URL string is joined by plain concatenation, so it must end with a slash for
     * ciam/appInfo to form a valid path.
     */
    private fun buildUrl()
            = SsoModule.config.context.getString(R.string.lr_config_url) + "ciam/appInfo"

    fun socialProviders(apiKey: String): Single<SsoResult<List<SocialNetwork>>> {
        return remoteService.socialProviders(buildUrl(), apiKey)
                .flatMap { toResult(it) }
    }

    private fun toResult(response: ConfigResponse): Single<SsoResult<List<SocialNetwork>>>
            = Single.just(SsoResult.success(convert(response)))

    private fun convert(response: ConfigResponse): List<SocialNetwork> {
        val providers: List<Provider> = response.socialSchema.providers
        return ProviderMapper.mapProviders(providers, publicationName)
    }
}
