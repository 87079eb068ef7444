package com.solrodor.news.ui.article.fragment.adapter.content

import android.annotation.SuppressLint
import com.jaltevio.model.Content

/**
 * Stands in the list while the article body is loading.
 */
@SuppressLint("ParcelCreator")
class LoadingContent : Content("article-detail-loading")
