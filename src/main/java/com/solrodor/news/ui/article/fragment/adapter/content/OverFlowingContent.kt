/*
 * Bundles body paragraphs, one overflowing paragraph and an image into a single
 * "overflowing-content" item. Equality and hashing cover all three parts plus the hash value,
 * which is also handed to the Content constructor. Builders with equal fields therefore produce
 * equal items.
 */
package com.solrodor.news.ui.article.fragment.adapter.content

import com.jaltevio.model.Content
import com.jaltevio.model.ContentType2

class OverFlowingContent(paragraphs: List<Content>,
                         overFlowParagraph: Content,
                         image: Content,
                         private val hash: Int) : Content("overflowing-content",
                                                          hash) {

    val paragraphs: List<Content> = paragraphs
    val overFlowParagraph: Content = overFlowParagraph
    val image: Content = image

    /**
     * Two items are equal only if all three parts and hash match. Identical content built from
     * different hash values counts as different.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is OverFlowingContent) return false

        if (paragraphs != o.paragraphs) return false
        if (overFlowParagraph != o.overFlowParagraph) return false
        if (image != o.image) return false
        return hash == o.hash
    }

    override fun hashCode(): Int {
        var result = paragraphs.hashCode()
        result = 31 * result + overFlowParagraph.hashCode()
        result = 31 * result + image.hashCode()
        // Standard 31-multiplier combination over the same fields used by equals.
        result = 31 * result + hash
        return result
    }

    override fun toString(): String {
        return "OverFlowingContent(paragraphs=$paragraphs, overFlowParagraph=$overFlowParagraph, image=$image, hash=$hash)"
    }


    data class Builder(
            var paragraphs: List<Content> = emptyList(),
            var overFlowParagraph: Content = Content(ContentType2.PARAGRAPH.name),
            var image: Content = Content("image")) {

        fun build(): OverFlowingContent {
            // The data class hashCode covers the three builder properties at call time. Changing
            // the builder afterwards does not affect an item already built.
            return OverFlowingContent(paragraphs, overFlowParagraph, image, hashCode())
        }
    }
}
