/*
 * Builds UserInfo from two LoginRadius profile shapes, Profile and the legacy ultimate profile.
 * Both paths read names, the primary email, the picture URL and the username, defaulting nulls to
 * empty strings through the cast helpers. The set of social providers comes from
 * buildAccountTypes, which resolves provider strings through ProviderMapper for the given
 * publication.
 */
package com.jaltevio.sso.data.api

import f.f.k.social.SocialProvider
import f.f.k.social.UserInfo
import com.loginradius.androidsdk.response.login.Email
import com.loginradius.androidsdk.response.login.Profile
import com.loginradius.androidsdk.response.userprofile.LoginRadiusEmail
import com.loginradius.androidsdk.response.userprofile.LoginRadiusUltimateUserProfile
import com.loginradius.androidsdk.response.userprofile.identity.Identity

/**
 * Maps LoginRadius profiles to user info
 */
internal object ProfileMapper {

    /**
     * A null or empty list yields "". Otherwise, first throws NoSuchElementException when no
     * entry's Type contains "Primary", ignoring case.
     */
    private fun findPrimaryLegacyEmail(emails: List<LoginRadiusEmail>?): String = if (emails != null && emails.isNotEmpty()) emails.first { it.Type.contains("Primary", true) }.Value else ""

    /**
     * There is no empty-list guard here, so a list without a "Primary" entry throws
     * NoSuchElementException.
     */
    private fun findPrimaryEmail(emails: List<Email>): String = emails.first { it.getType().contains("Primary", true) }.getValue()

    /**
     * With publication "x" and identities "google_x", "apple_x" and "facebook_y", only "google_x"
     * is resolved. The fallback provider is added in every case, and the set removes duplicates.
     */
    private fun buildAccountTypes(identities: List<Identity>?, fallback: String, publication: String): Set<SocialProvider> {

        if (identities == null || identities.isEmpty())
        {
            return setOf(ProviderMapper.resolveProvider(fallback, publication))
        }
        else
        {
            val ids = mutableSetOf<SocialProvider>()

            for (id in identities.toList<Identity>().filterNot { it.provider.startsWith("apple_", true) }.filter { it.provider.endsWith("_${publication}", true) })
            {
                val type = id.provider
                ids.add(ProviderMapper.resolveProvider(type, publication))
            }

            ids.add(ProviderMapper.resolveProvider(fallback, publication))

            return ids
        }
    }

    private fun buildUserProfile(profile: Profile, publication: String): UserInfo {

        val myId = profile.uid
        val firstName = profile.firstName.toStringOrEmpty()
        val lastName = profile.lastName.toStringOrEmpty()
        val email = findPrimaryEmail(profile.email)
        val pictureUrl = profile.httpsImageUrl.toStringOrEmpty()
        val userName = profile.userName.toStringOrEmpty()
        // A null identities field becomes an empty list, so only the fallback provider is
        // resolved.
        val identities = profile.identities.toList<Identity>()
        val provider = profile.provider
        val providers = buildAccountTypes(identities, provider, publication)
        val emailVerified = profile.emailVerified

        return UserInfo(myId, firstName, lastName, email, pictureUrl, userName, providers, emailVerified)
    }

    private fun buildUltimateUserProfile(profile: LoginRadiusUltimateUserProfile, publication: String): UserInfo {

        val myId = profile.ID
        val firstName = profile.FirstName.toStringOrDefault("")
        val lastName = profile.LastName.toStringOrDefault("")
        val email = findPrimaryLegacyEmail(profile.Email)
        val pictureUrl = profile.HttpsImageUrl.toStringOrDefault("")
        val userName = profile.getUserName().toStringOrDefault("")
        val identities = profile.getIdentities()
        val provider = profile.Provider
        val providers = buildAccountTypes(identities, provider, publication)
        val emailVerified = profile.getEmailVerified()

        return UserInfo(myId, firstName, lastName, email, pictureUrl, userName, providers, emailVerified)
    }

    /**
     * Extract a field as a List of T types
     */
    fun <T> Any?.toList(): List<T>
    {
        // The cast is unchecked, so a non-List value throws ClassCastException and element types
        // are never verified.
        if (this == null) {
            return emptyList()
        }
        else return this as List<T>
    }

    /**
     * Extract a field as a string or an empty String if null
     */
    fun Any?.toStringOrEmpty(): String
    {
        // A non-null value that is not a String throws ClassCastException.
        if (this == null) {
            return ""
        }
        else return this as String
    }

    /**
     * Extract a field as a string or the given default value if null
     */
    fun Any?.toStringOrDefault(defaultValue: String): String
    {
        // This helper behaves the same as toStringOrEmpty, but the caller chooses what null maps
        // to.
        if (this == null) {
            return defaultValue
        }
        else return this as String
    }

    fun mapProfile(profile: Profile, publicationName: String): UserInfo
    {
        return buildUserProfile(profile, publicationName)
    }

    fun mapUltimateProfile(profile: LoginRadiusUltimateUserProfile, publicationName: String): UserInfo
    {
        return buildUltimateUserProfile(profile, publicationName)
    }
}
