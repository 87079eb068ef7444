/*
 * Lists the supported social networks with the resources used to show each one. Every entry gives
 * its name string, icon and colour. labelRes defaults to android.R.color.white and tintRes to -1;
 * only APPLE overrides both with colorOnPrimary. socialAppName is a var on enum singletons, so a
 * change to it is shared app-wide and is read by socialLogin.
 */
package f.f.k.social

import app.sso.SsoColors
import app.sso.SsoDrawables
import app.sso.SsoStrings

enum class SocialNetwork(val nameRes: Int, var socialAppName: String = "", val labelRes: Int = android.R.color.white, val iconRes: Int, val tintRes: Int = -1, val colorRes: Int) {

    GOOGLE(SsoStrings.trinity_mirror_social_network_google, iconRes = SsoDrawables.ic_sso_google, colorRes = SsoColors.trinity_mirror_google_color),
    FACEBOOK(SsoStrings.trinity_mirror_social_network_facebook,  iconRes = SsoDrawables.ic_sso_facebook, colorRes = SsoColors.trinity_mirror_facebook_color),
    TWITTER(SsoStrings.trinity_mirror_social_network_twitter,  iconRes = SsoDrawables.ic_sso_twitter, colorRes = SsoColors.trinity_mirror_twitter_color),
    APPLE(SsoStrings.trinity_mirror_social_network_apple, labelRes = SsoColors.colorOnPrimary, iconRes = SsoDrawables.ic_sso_apple, tintRes = SsoColors.colorOnPrimary, colorRes = SsoColors.trinity_mirror_apple_color)
}
