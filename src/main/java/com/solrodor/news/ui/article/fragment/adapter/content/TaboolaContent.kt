package com.solrodor.news.ui.article.fragment.adapter.content

import android.annotation.SuppressLint
import com.jaltevio.model.Content

/**
 * The Taboola recommendations row.
 */
@SuppressLint("ParcelCreator")
class TaboolaContent : Content("article-detail-taboola")
