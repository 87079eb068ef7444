/*
 * Wraps the view of an in-read ad as a list row; binding changes nothing.
 */
package com.solrodor.news.ui.article.fragment.content.holder

import app.ads.teads.InReadAd
import com.jaltevio.model.ArticleUi
import com.jaltevio.model.Content

class TeadsAdHolder(teadsAdView: InReadAd) : ArticleContentHolder(teadsAdView.getView()) {

  override fun bindContent(articleUi: ArticleUi, content: Content) {
    // nothing to bind here
  }
}
