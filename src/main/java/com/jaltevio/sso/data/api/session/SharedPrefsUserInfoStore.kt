/*
 * Persists the signed-in user's profile in a private SharedPreferences file and rebuilds it on
 * demand. saveUserInfo writes every field in one edit, getUserInfo reads them back into a
 * UserInfo, and clear wipes the file. Login state is simply whether the file holds any entry at
 * all. Providers are stored as one comma-joined string of fixed keys, and the verified flag is
 * stored as an integer.
 */
package com.jaltevio.sso.data.api.session

import android.content.Context
import android.content.SharedPreferences
import app.sso.R
import app.sso.core.SsoError
import f.f.k.social.SocialProvider
import f.f.k.social.UserInfo
import com.jaltevio.sso.data.api.SsoResult

class SharedPrefsUserInfoStore(private val context: Context) : UserInfoStore {

    companion object {
        private const val KEY_EMAIL = "trinity.mirror.user.email"
        private const val KEY_NAME = "trinity.mirror.user.name"
        private const val KEY_LAST_NAME = "trinity.mirror.user.lastName"
        private const val KEY_IMAGE_URL = "trinity.mirror.user.imageUrl"
        private const val KEY_NICK_NAME = "trinity.mirror.user.nickname"
        private const val KEY_UID = "trinity.mirror.user.uid"
        private const val KEY_PROVIDERS = "trinity.mirror.user.providers"
        private const val KEY_STATE = "trinity.mirror.user.state"
        /**
         * Every key above lives in this one file, so clear() empties all of them together.
         */
        private const val K_PREFS_NAME = "trinity.mirror.user.preferences"

        // The verified flag is stored as 1 (verified) or 0.
        fun decodeState(state: Int) =
            when (state) {
                // Only 1 means verified; any other stored number, such as 2 or -1, reads back as
                // false.
                1 -> true
                else -> false
            }

        /**
         * Produces only 1 or 0, which decodeState turns back into true and false, so encoding then
         * decoding returns the original flag.
         */
        fun encodeState(verified: Boolean) =
            when (verified) {
                true -> 1
                else -> 0
            }

    }

    private fun prefs(): SharedPreferences {
        return context.getSharedPreferences(K_PREFS_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Null or empty input yields no providers; otherwise each comma-separated part must be one of
     * the known keys, e.g. the gmail key followed by the email key gives GoogleProvider and
     * UnspecifiedProvider.
     */
    private fun parseProviders(value: String?): Set<SocialProvider> {
        if (value.isNullOrEmpty()) {
            return emptySet()
        }

        // Duplicate keys collapse in the set. An unknown part, including an empty one left by a
        // stray comma, throws IllegalArgumentException out of getUserInfo.
        return value
            .split(",")
            .map { parseProvider(it) }
            .toSet()
    }

    /**
     * Inverse of parseProviders: an empty set joins to an empty string, which parses back to an
     * empty set.
     */
    private fun joinProviders(providers: Set<SocialProvider>): String {
        return providers
            .map { toProviderKey(it) }
            .joinToString(separator = ",")
    }

    /**
     * Each provider maps to a distinct key that parseProvider must match exactly, so adding a
     * provider needs a branch both here and there.
     */
    private fun toProviderKey(provider: SocialProvider): String {
        return when (provider) {
            SocialProvider.AppleProvider -> "trinity.mirror.user.providers.apple"
            SocialProvider.GoogleProvider -> "trinity.mirror.user.providers.gmail"
            SocialProvider.TwitterProvider -> "trinity.mirror.user.providers.twitter"
            SocialProvider.FacebookProvider -> "trinity.mirror.user.providers.facebook"
            SocialProvider.UnspecifiedProvider -> "trinity.mirror.user.providers.email"
        }
    }

    /**
     * Any string outside the five keys throws instead of being skipped.
     */
    private fun parseProvider(provider: String): SocialProvider {
        return when (provider) {
            "trinity.mirror.user.providers.apple" -> SocialProvider.AppleProvider
            "trinity.mirror.user.providers.gmail" -> SocialProvider.GoogleProvider
            "trinity.mirror.user.providers.twitter" -> SocialProvider.TwitterProvider
            "trinity.mirror.user.providers.facebook" -> SocialProvider.FacebookProvider
            "trinity.mirror.user.providers.email" -> SocialProvider.UnspecifiedProvider
            else -> throw IllegalArgumentException("Unknown input: $provider")
        }
    }

    /**
     * Any stored entry counts, so a single leftover key is enough to report a user as present.
     */
    private fun hasStoredUser(): Boolean {
        return prefs().getAll().isNotEmpty()
    }

    private fun orEmpty(value: String?): String {
        return if (value != null) {
            value
        } else {
            ""
        }
    }

    /**
     * Login is judged from local data alone, with no server or token check.
     */
    override fun isLoggedIn(): Boolean {
        return hasStoredUser()
    }

    override fun getUserInfo(): SsoResult<UserInfo> {
        // With nothing stored, returns an error result with code 0 and the generic error label
        // instead of a user with empty fields.
        if (!hasStoredUser()) {
            val errorMessage =
                SsoError.Builder(0)
                .addLabel(context.getString(R.string.trinity_mirror_error_generic_error))
                .build()
            return SsoResult.error(errorMessage)
        }

        val preferences = prefs()
        // Missing string keys read as empty strings, so a field that was never saved comes back
        // empty rather than null.
        val email = orEmpty(preferences.getString(KEY_EMAIL, ""))
        val name = orEmpty(preferences.getString(KEY_NAME, ""))
        val lastName = orEmpty(preferences.getString(KEY_LAST_NAME, ""))
        val imageUrl = orEmpty(preferences.getString(KEY_IMAGE_URL, ""))
        val nickName = orEmpty(preferences.getString(KEY_NICK_NAME, ""))
        val uid = orEmpty(preferences.getString(KEY_UID, ""))
        val providers = parseProviders(preferences.getString(KEY_PROVIDERS, ""))
        // A missing state key reads as 0, which decodes to unverified.
        val state = preferences.getInt(KEY_STATE, 0)

        // Arguments are positional, so their order must match UserInfo's constructor.
        val userInfo = UserInfo(
            uid,
            name,
            lastName,
            email,
            imageUrl,
            nickName,
            providers,
            decodeState(state)
        )

        return SsoResult.success(userInfo)
    }

    /**
     * Any non-empty stored nickname counts; with no stored user the empty default is read and the
     * result is false.
     */
    override fun hasNickname(): Boolean {
        return orEmpty(prefs().getString(KEY_NICK_NAME, "")).isNotEmpty()
    }

    /**
     * Removing every key also makes isLoggedIn false and makes getUserInfo return its error
     * result, since both check for any entry.
     */
    override fun clear() {
        prefs().edit()
            .clear()
            .apply()
    }

    /**
     * All fields and the state go into one editor and are written by a single apply. Passing null
     * to putString removes that key, so such a field later reads back as an empty string.
     */
    override fun saveUserInfo(userInfo: UserInfo) {

        prefs()
            .edit()
            .putString(KEY_EMAIL, userInfo.email)
            .putString(KEY_NAME, userInfo.name)
            .putString(KEY_LAST_NAME, userInfo.lastName)
            .putString(KEY_IMAGE_URL, userInfo.imageUrl)
            .putString(KEY_NICK_NAME, userInfo.nickName)
            .putString(KEY_UID, userInfo.uid)
            .putString(KEY_PROVIDERS, joinProviders(userInfo.providers))
            .putInt(KEY_STATE, encodeState(userInfo.isVerified))
            .apply()
    }

}
