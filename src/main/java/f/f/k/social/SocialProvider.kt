/*
 * Marks which social providers a user is linked to, as singleton objects.
 */
package f.f.k.social

sealed class SocialProvider {
    object FacebookProvider : SocialProvider()
    object GoogleProvider: SocialProvider()
    object TwitterProvider: SocialProvider()
    object AppleProvider: SocialProvider()
    object UnspecifiedProvider : SocialProvider()

    companion object SocialProviderFactory {
        /**
         * Maps each network one-to-one. The exhaustive when has no else branch, so a new
         * SocialNetwork entry must be added here before the code compiles. UnspecifiedProvider is
         * never returned.
         */
        fun fromSocialNetwork(socialNetwork: SocialNetwork): SocialProvider {
            return when (socialNetwork) {
                SocialNetwork.GOOGLE -> GoogleProvider
                SocialNetwork.FACEBOOK -> FacebookProvider
                SocialNetwork.TWITTER -> TwitterProvider
                SocialNetwork.APPLE -> AppleProvider
            }
        }
    }
}
