package com.solrodor.news.ui.article.fragment.adapter.content

import android.annotation.SuppressLint
import com.jaltevio.model.Content

/**
 * The lead header row: a copy of the article's first content item, or an empty lead while nothing
 * is loaded.
 */
@SuppressLint("ParcelCreator")
class ArticleLeadContent : Content {
    constructor() : super("article-detail-lead")

    constructor(lead: Content) : super(lead)
}
