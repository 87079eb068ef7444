package com.solrodor.news.ui.article.fragment.adapter.content

import android.annotation.SuppressLint
import com.jaltevio.model.Content

/**
 * The MPU advert slot, placed after the 3rd body paragraph.
 */
@SuppressLint("ParcelCreator")
class ArticleContentMpuAdvert : Content("article-detail-ad-mpu")
