/*
 * Looks up the social networks configured for the publication. The remote list is cached under the
 * single key "providers" for one day. getSocialProviders2 serves the cache or fetches through
 * SocialProvidersService, and getProviderFor picks the network matching an account type.
 */
package com.jaltevio.sso.data.api

import app.sso.SsoModule
import f.f.k.social.SocialNetwork
import f.f.k.social.SocialProvider
import com.jaltevio.shared.util.ExpiringCache
import com.jaltevio.sso.data.api.account.SocialProvidersService
import io.reactivex.Maybe

object SocialProviderRepository {

    // entries expire after one day
    private val providersCache: ExpiringCache<List<SocialNetwork>> = ExpiringCache(expiryMillis = 86400000L)

    /**
     * Matching uses reference equality on the SocialProvider returned for each network.
     */
    private fun findProvider(accountType: SocialProvider, list: List<SocialNetwork>): Maybe<SocialNetwork> {
        // empty Maybe if none found
        return list.firstOrNull { SocialProvider.fromSocialNetwork(it) === accountType }?.let { Maybe.just(it) } ?: Maybe.empty()
    }

    /**
     * A failed fetch and a missing match both give an empty Maybe, so callers cannot tell them
     * apart.
     */
    fun getProviderFor(accountType: SocialProvider): Maybe<SocialNetwork> {

        return getSocialProviders2().flatMap { providersResult ->
            when {
                providersResult.isSuccess -> findProvider(accountType, providersResult.value!!)
                else -> Maybe.empty()
            }
        }
    }

    private fun cacheProviders(result: SsoResult<List<SocialNetwork>>) {
        // Only successful results are cached, so after a failure the next call fetches again.
        if (result.isSuccess) providersCache["providers"] = result.value!!
    }

    fun getSocialProviders2(): Maybe<SsoResult<List<SocialNetwork>>> {

        // if not on cache fetch remotely
        val cached = providersCache.get("providers")
        if (cached != null) return Maybe.just(SsoResult.success(cached)) else {

            val service = SsoModule.remoteService
            val config = SsoModule.config
            val publication = config.publicationName

            // The publication name and API key are read from config on each uncached call, and
            // doOnSuccess stores the list before it reaches subscribers.
            return SocialProvidersService(service, publication).socialProviders(config.apiKey).doOnSuccess { cacheProviders(it) }.toMaybe()
        }
    }
}
