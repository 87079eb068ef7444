package com.solrodor.news.ui.article.fragment.adapter.content

import android.annotation.SuppressLint
import com.jaltevio.model.Content

/**
 * The next-articles footer.
 */
@SuppressLint("ParcelCreator")
class FooterContent : Content("article-detail-footer")
