/*
 * Turns LoginRadius provider names, which carry a publication-name suffix, into the app's
 * social-network and social-provider values. mapProviders narrows a provider list to one
 * publication and converts each entry, while resolveProvider converts a single stored name.
 */
package com.jaltevio.sso.data.api

import f.f.k.social.SocialNetwork
import f.f.k.social.SocialProvider
import com.loginradius.androidsdk.response.socialinterface.Provider
import java.util.Locale

object ProviderMapper {

    /**
     * Example with publicationName "Daily": Facebook_daily passes both filters and becomes
     * FACEBOOK with socialAppName "facebook_Daily". apple_Daily is dropped by the first filter and
     * google_other by the second. A name with the right suffix but no matching branch, such as
     * linkedin_Daily, makes toAuthProvider throw.
     */
    fun mapProviders(providers: List<Provider>, publicationName: String) =
            providers
                    .filter{!it.name.startsWith("apple_", true)} // explicitly ignore providers whose name starts with "apple_"
                    .filter {it.name.endsWith("_$publicationName", true)}  // get list of providers that ends with "_[publication_name]"
                    .map { toAuthProvider(it, publicationName) } // map each item to its social network

    /**
     * All names match in any case. Any unknown name throws IllegalArgumentException.
     */
    fun resolveProvider(provider: String, publicationName: String): SocialProvider =
            when {
                // Lowercasing with Locale.UK keeps the comparison independent of the device's
                // default locale.
                provider.equals("EMAIL", true) -> SocialProvider.UnspecifiedProvider
                provider.lowercase(Locale.UK) == "facebook_$publicationName".lowercase(Locale.UK) -> SocialProvider.FacebookProvider
                provider.lowercase(Locale.UK) == "twitter_$publicationName".lowercase(Locale.UK) -> SocialProvider.TwitterProvider
                provider.lowercase(Locale.UK) == "google_$publicationName".lowercase(Locale.UK) -> SocialProvider.GoogleProvider
                provider.lowercase(Locale.UK) == "apple_$publicationName".lowercase(Locale.UK) -> SocialProvider.AppleProvider
                else -> throw IllegalArgumentException("unknown provider: $provider")
            }

    /**
     * socialAppName is built from publicationName as passed, not from the provider's own spelling.
     */
    private fun toAuthProvider(provider: Provider, publicationName: String): SocialNetwork =
        when (provider.name.lowercase(Locale.UK)) {
            "facebook_$publicationName".lowercase(Locale.UK) -> SocialNetwork.FACEBOOK.apply { socialAppName = "facebook_$publicationName" }
            "google_$publicationName".lowercase(Locale.UK) -> SocialNetwork.GOOGLE.apply { socialAppName = "google_$publicationName" }
            "twitter_$publicationName".lowercase(Locale.UK) -> SocialNetwork.TWITTER.apply { socialAppName = "twitter_$publicationName" }
            "apple_$publicationName".lowercase(Locale.UK) -> SocialNetwork.APPLE.apply { socialAppName = "apple_$publicationName" }
            else -> throw IllegalArgumentException("unknown provider ${provider.name}")
        }
}
