/*
 * Builds a content item of type "article-detail-image-credit" carrying the given credit. Because
 * the constructor is private, create is the only way to obtain one.
 */
package com.solrodor.news.ui.article.fragment.adapter.content

import com.jaltevio.model.Content
import com.jaltevio.model.ContentBuilder

internal class ImageCreditContent private constructor(content: Content) : Content(content) {
    companion object {
        fun create(credit: String?): ImageCreditContent {
            return ImageCreditContent(ContentBuilder()
                    .type("article-detail-image-credit")
                    .text("")
                    .credit(credit)
                    .build())
        }
    }
}
