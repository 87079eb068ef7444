package com.solrodor.news.ui.article.fragment.adapter.content

import android.annotation.SuppressLint
import com.jaltevio.model.Content

/**
 * The gap after the last paragraph.
 */
@SuppressLint("ParcelCreator")
class LastParagraphSpacingContent : Content("article-detail-last-paragraph-spacing")
