/*
 * Shows one embedded tweet per item, loaded asynchronously by id through TweetUtils into a
 * TweetView with actions disabled, which replaces the layout's children. boundTweetId records the
 * latest requested id, so a callback that arrives after the holder was rebound to another tweet is
 * dropped. A failed load shows a placeholder tweet whose text reports either no network or an
 * unavailable tweet, and the style follows night mode.
 */
package com.solrodor.news.ui.article.fragment.content.holder

import timber.log.Timber

import android.content.Context
import android.widget.LinearLayout
import com.jaltevio.corkbeo.R
import com.jaltevio.model.ArticleUi
import com.jaltevio.model.Content
import com.jaltevio.shared.util.NetworkUtils
import com.jaltevio.sharedui.ext.isNightMode
import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.Result
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.models.Tweet
import com.twitter.sdk.android.core.models.TweetBuilder
import com.twitter.sdk.android.tweetui.TweetUtils
import com.twitter.sdk.android.tweetui.TweetView

class TweetContentHolder(layout: LinearLayout) : ArticleContentHolder(layout) {
  private val layout: LinearLayout get() = itemView as LinearLayout
  /**
   * The last id requested by loadTweet; both callbacks compare against it.
   */
  private var boundTweetId: Long? = null

  private fun buildErrorTweet(context: Context): Tweet {
    val resources = context.resources
    val description = if (NetworkUtils.isOnline(context)) resources.getString(R.string.error_tweet_not_available) else resources.getString(R.string.error_tweet_no_network)
    return TweetBuilder().setText(description).build()
  }

  private fun createTweetView(tweet: Tweet): TweetView = TweetView(itemView.context, tweet, getTweetStyle()).apply {
    setTweetActionsEnabled(false)
  }

  private fun getTweetStyle(): Int {
    val context = this.itemView.context
    val isNightMode = context.isNightMode()
    return if (isNightMode) R.style.tw__TweetDarkStyle else R.style.tw__TweetLightStyle
  }

  private fun showTweet(tweet: Tweet) {
    val tweetView = createTweetView(tweet)

    layout.removeAllViews()
    layout.addView(tweetView)
  }

  /**
   * True only when the first child is a TweetView for this id, which lets a rebind to the same
   * tweet skip the network call.
   */
  private fun isTweetShown(id: Long): Boolean {
    val tweetView = layout.getChildAt(0) as? TweetView
    return tweetView?.tweetId == id
  }

  private fun loadTweet(id: Long) {
    // Set before the shown check, so an earlier pending request for another id is ignored when it
    // returns.
    boundTweetId = id
    if (isTweetShown(id)) {
      return
    }
    Timber.d("Loading tweet %s", id)
    TweetUtils.loadTweet(id, object : Callback<Tweet>() {
      override fun failure(exception: TwitterException) {
        Timber.w("impossible to load tweet: %s", id)
        if (boundTweetId != id) return
        val context = itemView.context
        showTweet(buildErrorTweet(context))
      }

      override fun success(result: Result<Tweet>) {
        Timber.d("Tweet loaded: %s", id)
        if (boundTweetId != id) return
        showTweet(result.data)
      }
    })
  }

  override fun bindContent(articleUi: ArticleUi, content: Content) {
    // contentValue must hold a numeric tweet id; null throws NullPointerException and non-numeric
    // text throws NumberFormatException.
    loadTweet(content.contentValue!!.toLong())
  }
}
