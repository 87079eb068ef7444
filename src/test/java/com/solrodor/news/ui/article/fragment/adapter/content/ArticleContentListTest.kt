/*
 * Exercises ArticleContentList on rows built from ContentDb. Position -1 is the lead image row
 * carrying the credit, positions 1..n are text paragraphs, and each id is 100 plus the position.
 * One test checks the row classes around the stored body for a given set of constructor flags. The
 * other checks the indexes at which the two adverts are inserted.
 */
package com.solrodor.news.ui.article.fragment.adapter.content

import com.jaltevio.database.model.ContentDb
import com.jaltevio.model.Content
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ArticleContentListTest {

    /**
     * The id is 100 plus the position, so the lead image row at -1 gets id 99.
     */
    private fun row(position: Int, type: String, text: String? = null, credit: String? = null) =
        Content(ContentDb("news", "42", "7", position, type, text = text, credit = credit, id = 100L + position))

    private fun article(paragraphs: Int) =
        listOf(row(-1, "image", credit = "Ann Reader")) + (1..paragraphs).map { row(it, "text", "Paragraph $it") }

    @Test
    fun storedBodySitsBetweenTheLeadAndTheTrailingRows() {
        val list = ArticleContentList(true, true, true, false)
        assertFalse(list.isLoaded)

        // With flags (true, true, true, false), the nine rows are the lead, paragraphs 1 and 2 at
        // indexes 1 and 2, the image credit, and five trailing rows.
        list.setContents(article(2))

        assertTrue(list.isLoaded)
        val rows = (0 until list.size).map { list.getContent(it) }
        assertEquals(
            listOf(
                ArticleLeadContent::class, Content::class, Content::class, ImageCreditContent::class,
                CommentCountContent::class, LastParagraphSpacingContent::class, TaboolaContent::class,
                FooterContent::class, BottomSpacingContent::class
            ),
            rows.map { it::class }
        )
        assertEquals("Paragraph 2", rows[2].text)
        assertEquals("Ann Reader", rows[3].imageCredit)
    }

    @Test
    fun advertsGoAfterTheThirdAndTheSeventhParagraph() {
        val list = ArticleContentList(false, false, false, false)
        list.setContents(article(8))

        // With all flags false, index 0 is the lead and paragraphs 1 to 3 sit at 1 to 3, so the
        // MPU goes in at 4. Paragraphs 4 to 7 then shift to 5 to 8, and the banner lands at 9.
        assertEquals(4, list.addMpuAdvert())
        assertEquals("Paragraph 3", list.getContent(3).text)
        assertEquals(9, list.addBannerAdvert())
        assertEquals("Paragraph 7", list.getContent(8).text)
        assertTrue(list.bannerAdvert is ArticleContentBannerAdvert)
        assertTrue(list.mpuAdvert is ArticleContentMpuAdvert)
    }
}
