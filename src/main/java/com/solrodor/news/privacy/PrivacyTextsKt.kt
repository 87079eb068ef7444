/*
 * Provides text helpers for PrivacySetupActivity and PrivacyDialogFragment. Each one calls
 * getString on every access. The intro and footer properties format a template with the link
 * texts, so those exact texts can later be located in the result and made clickable.
 */
package com.solrodor.news.privacy

import com.jaltevio.corkbeo.R

/**
 * The terms text is substituted into the template's single placeholder.
 */
internal val PrivacySetupActivity.introText: String
    get() = String.format(getString(R.string.privacy_privacy_footer_intro), termsText)

/**
 * The footer embeds the exact strings later passed to setTextLinks. If they differ from the
 * formatted text, that link cannot be matched.
 */
internal val PrivacyDialogFragment.alertFooterText: String
    get() = String.format(
        getString(R.string.privacy_alert_footer_intro),
        alertTermsText, privacyPolicyText
    )

internal val PrivacySetupActivity.termsText: String
    get() = getString(R.string.privacy_alert_footer_terms_conditions)

/**
 * Reads the same resource as termsText, so both screens show identical terms wording.
 */
internal val PrivacyDialogFragment.alertTermsText: String
    get() = getString(R.string.privacy_alert_footer_terms_conditions)

internal val PrivacySetupActivity.hereText: String
    get() = getString(R.string.privacy_here)

internal val PrivacySetupActivity.personalisedText: String
    get() = getString(R.string.privacy_consent_personalised_description)

/**
 * This text fills the second placeholder of alertFooterText and is matched again in setTextLinks.
 */
internal val PrivacyDialogFragment.privacyPolicyText: String
    get() = getString(R.string.privacy_privacy_policy)

internal val PrivacySetupActivity.videoText: String
    get() = getString(R.string.privacy_consent_video_description)
