package com.solrodor.news.ui.article.fragment.adapter.content

import android.annotation.SuppressLint
import com.jaltevio.model.Content

/**
 * The Teads in-read advert slot.
 */
@SuppressLint("ParcelCreator")
class ArticleContentTeadsAdvert : Content("article-detail-ad-teads")
