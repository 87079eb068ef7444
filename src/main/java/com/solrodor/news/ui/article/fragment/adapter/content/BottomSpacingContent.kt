package com.solrodor.news.ui.article.fragment.adapter.content

import android.annotation.SuppressLint
import com.jaltevio.model.Content

/**
 * The gap at the bottom of the list.
 */
@SuppressLint("ParcelCreator")
class BottomSpacingContent : Content("article-detail-bottom-spacing")
