/*
 * Serves as the CustomTabActivityHelper fallback by opening the URI in ExternalLinkActivity,
 * passing its string form and an intent built from the application context.
 */
package com.solrodor.news.articledetail

import android.app.Activity
import android.net.Uri

import com.solrodor.news.ui.externallink.ExternalLinkActivity

import org.chromium.customtabsclient.shared.CustomTabActivityHelper

class ChromeTabsCallback : CustomTabActivityHelper.CustomTabFallback {

    override fun openUri(activity: Activity, uri: Uri) {
        activity.startActivity(
            ExternalLinkActivity.newIntent(uri.toString(), activity.applicationContext)
        )
    }
}
