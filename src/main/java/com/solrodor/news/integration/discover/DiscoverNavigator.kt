/*
 * Implements DiscoverActions by starting screens from the held Activity. onTopicsOpened opens the
 * followed-content screen for authors and onBack opens it for tags. onOpenUrl opens topic detail
 * for a key and name, and each call uses the same slide transition.
 */
package com.solrodor.news.integration.discover

import android.app.Activity
import android.content.Intent
import app.DiscoverActions
import app.model.FollowedItem.ItemType
import com.solrodor.news.ui.topic.detail.TopicDetailActivity
import com.jaltevio.corkbeo.R

class DiscoverNavigator(private val activity: Activity) : DiscoverActions {
  override fun onTopicsOpened() {
    val intent = FollowedContentActivity.createIntent(activity, ItemType.AUTHOR)
    activity.startActivity(intent)
    // overridePendingTransition must follow startActivity directly to replace the default
    // animation for that start.
    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
  }
  override fun onBack() {
    val intent = FollowedContentActivity.createIntent(activity, ItemType.TAG)
    activity.startActivity(intent)
    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
  }

  override fun onOpenUrl(topicKey: String, topicName: String) {
    // The topic key and name are passed straight through to the detail screen's intent.
    val intent: Intent = TopicDetailActivity.buildIntent(activity, topicKey, topicName)
    activity.startActivity(intent)
    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
  }
}
