/*
 * Opens privacy-related screens. Terms, policy and contact pages are TermsPolicyActivity intents
 * keyed by a policy type, and consent setup opens in mandatory or optional mode. The system ads
 * privacy settings open when available, with a web page as fallback. The companion builds terms
 * and privacy intents for callers that start them themselves.
 */
package com.solrodor.news.privacy

import android.content.Context
import android.content.Intent
import android.content.Intent.ACTION_VIEW
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.net.Uri
import com.solrodor.news.ui.terms_policy.TermsPolicyActivity
import com.solrodor.news.ui.terms_policy.TermsPolicyType.CONTACT_US
import com.solrodor.news.ui.terms_policy.TermsPolicyType.GOOGLE_ADS_POLICY
import com.solrodor.news.ui.terms_policy.TermsPolicyType.PRIVACY_POLICY
import com.solrodor.news.ui.terms_policy.TermsPolicyType.TEADS_POLICY
import com.solrodor.news.ui.terms_policy.TermsPolicyType.TERMS_AND_CONDITIONS

class PrivacyNavigator : PrivacyNavigation {

    override fun openTerms(context: Context) =
        context.startActivity(TermsPolicyActivity.createIntent(context, TERMS_AND_CONDITIONS))

    override fun openPrivacyPolicy(context: Context) =
        context.startActivity(TermsPolicyActivity.createIntent(context, PRIVACY_POLICY))

    /**
     * true starts setup in mandatory mode, which cannot be left with Back until Finish is pressed.
     */
    override fun openMandatorySetup(context: Context) =
        PrivacySetupActivity.start(context, true)

    override fun openAdsPrivacy(context: Context) {
        // The new-task flag lets this intent start from a Context that is not an Activity.
        val intent = Intent("com.google.android.gms.settings.ADS_PRIVACY")
            .addFlags(FLAG_ACTIVITY_NEW_TASK)
        // resolveActivity returns null when no installed activity handles the ads settings action,
        // so the web page is opened instead.
        if (context.packageManager.resolveActivity(intent, 0) != null) {
            context.startActivity(intent)
        } else {
            // fallback to web
            context.startActivity(Intent(ACTION_VIEW, Uri.parse("http://www.google.com/settings/ads/authenticated")))
        }
    }

    override fun openContactUs(context: Context) =
        context.startActivity(TermsPolicyActivity.createIntent(context, CONTACT_US))

    override fun openOptionalSetup(context: Context) =
        PrivacySetupActivity.start(context, false)

    fun openGoogleAdsPolicy(context: Context) =
        context.startActivity(TermsPolicyActivity.createIntent(context, GOOGLE_ADS_POLICY))

    fun openTeadsPolicy(context: Context) =
        context.startActivity(TermsPolicyActivity.createIntent(context, TEADS_POLICY))

    /**
     * Utilities for resolving policy intents.
     */
    companion object PolicyIntents {
        // The new-task flag lets callers start this intent outside an Activity; @JvmStatic exposes
        // it to Java as a static method on the class.
        @JvmStatic
        fun createPrivacyPolicyIntent(context: Context) =
                TermsPolicyActivity.createIntent(context, PRIVACY_POLICY)
                        .addFlags(FLAG_ACTIVITY_NEW_TASK)

        @JvmStatic
        fun createTermsIntent(context: Context) =
                TermsPolicyActivity.createIntent(context, TERMS_AND_CONDITIONS)
                        .addFlags(FLAG_ACTIVITY_NEW_TASK)
    }
}
