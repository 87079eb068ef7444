/*
 * Shows an embedded-content button with an optional title. bindContent keeps the content and fills
 * the button label and the title. A tap opens the content's url through the hosting activity as a
 * WebLinkListener, then records the embed with its title through the tracker reached via the
 * activity's object graph.
 */
package com.solrodor.news.ui.article.fragment.content.holder

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.solrodor.news.taco.BaseTacoActivity
import com.solrodor.news.analytics.AppComponent
import com.solrodor.news.utils.WebLinkListener
import com.jaltevio.corkbeo.R
import com.jaltevio.model.ArticleUi
import com.jaltevio.model.Content
import com.jaltevio.shared.util.ViewUtils

class EmbeddedContentHolder(view: View) : ArticleContentHolder(view) {

  /**
   * Remembered from the last bind so the click handler can read its url and title.
   */
  private var content: Content? = null
  private val embeddedButton: Button =
      view.findViewById(R.id.web_embedded_button)

  init {
    embeddedButton.setOnClickListener { button -> openEmbedded(button) }
  }

  private val titleView: TextView =
      view.findViewById(R.id.lblWebEmbeddedContentTitle)

  override fun bindContent(
      articleUi: ArticleUi,
      content: Content
  ) {
    this.content = content
    val resources = embeddedButton.resources
    // A null text becomes an empty string before it fills the placeholder of
    // article_embedded_content_text.
    embeddedButton.text = getEmbeddedText(resources, content.text.orEmpty())
    // A null title hides the title a previous bind may have shown.
    content.title?.let { topicName ->
      titleView.text = topicName
      titleView.visibility = View.VISIBLE
    } ?: run { titleView.visibility = View.GONE }
  }

  private fun getEmbeddedText(resources: Resources, embeddedType: String) =
      resources.getString(R.string.article_embedded_content_text, embeddedType)

  private fun openEmbedded(view: View) {
    // The activity is found from the tapped view, not from the holder's item view.
    val activity = ViewUtils.findViewActivity(view)
    val url = content!!.url
    val topicName = content!!.title
    // The link opens before tracking runs. A null url throws before either happens; an embed
    // without a title is tracked without one, as bindContent shows it without one.
    showEmbeddedInDetail(url!!, activity)
    navigateToTopic(activity, topicName)
  }

  private fun showEmbeddedInDetail(url: String, context: Context?) {
    (context as WebLinkListener?)!!.openUrl(url, true)
  }

  private fun navigateToTopic(activity: Activity?, topicName: String?) {
    (activity as BaseTacoActivity?)!!
        .objectGraph
        .get(AppComponent::class.java)
        .tracker()
        .trackEmbeddedContent(topicName)
  }
}
