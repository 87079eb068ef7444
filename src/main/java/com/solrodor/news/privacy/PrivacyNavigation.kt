/*
 * Declares the privacy screens a flow can open, each started from the given Context.
 */
package com.solrodor.news.privacy

import android.content.Context

interface PrivacyNavigation {

    fun openTerms(context: Context)

    fun openPrivacyPolicy(context: Context)

    fun openMandatorySetup(context: Context)

    fun openAdsPrivacy(context: Context)

    fun openContactUs(context: Context)

    fun openOptionalSetup(context: Context)
}
