/*
 * Lists the pages TermsPolicyActivity can show; fromOrdinal maps an unknown ordinal, such as 9, to
 * TERMS_AND_CONDITIONS.
 */
package com.solrodor.news.ui.terms_policy

enum class TermsPolicyType {
    TERMS_AND_CONDITIONS,
    PRIVACY_POLICY,
    CONTACT_US,
    GOOGLE_ADS_POLICY,
    TEADS_POLICY;

    companion object {
        fun fromOrdinal(ordinal: Int): TermsPolicyType {
            return values().firstOrNull { it.ordinal == ordinal } ?: TERMS_AND_CONDITIONS
        }
    }
}
