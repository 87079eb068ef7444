package com.solrodor.news.ui.article.fragment.adapter.content

import android.annotation.SuppressLint
import com.jaltevio.model.Content

/**
 * The whole body shown as the article's web page.
 */
@SuppressLint("ParcelCreator")
class ArticleWebContent : Content("article-detail-web")
