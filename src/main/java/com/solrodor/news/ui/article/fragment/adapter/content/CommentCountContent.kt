package com.solrodor.news.ui.article.fragment.adapter.content

import android.annotation.SuppressLint
import com.jaltevio.model.Content

/**
 * The comment count row under the body.
 */
@SuppressLint("ParcelCreator")
class CommentCountContent : Content("article-detail-comment-count")
