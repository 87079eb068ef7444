package com.solrodor.news

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens the app's store page, where a newer version can be installed.
 */
object PodcastNavigator : (Context) -> Unit {
    override fun invoke(context: Context) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
