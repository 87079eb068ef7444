/*
 * Checks how NextArticlesPresenter fills an article footer. After setArticles sets its list,
 * showNextArticles picks the articles that follow the given id and hands them to a recording
 * ArticleFooter, which keeps what it was given and whether show or hide ran.
 */
package com.solrodor.news.ui.article.fragment.footer

import com.jaltevio.model.ArticleUi
import org.junit.Assert.assertEquals
import org.junit.Test

class NextArticlesPresenterTest {

    private fun article(id: String) = ArticleUi(
        contentId = "c$id", articleId = id, id = id, socialHeadline = null, largeImageUrl = null,
        smallImageUrl = null, lastModified = 0, published = 0, authors = emptyList(), heading = "Heading $id",
        leadText = null, type = null, mediaType = "", title = "Title $id", url = null, ownerUrl = null,
        flagType = "", topicKey = "news", tags = emptyList(), commaTags = "", commentsEnabled = false,
        isBookmarked = false, isRead = false
    )

    /**
     * Records calls instead of drawing. teaserCardsCount caps how many articles are offered, and a
     * null field means that call never came.
     */
    private class Footer(override val teaserCardsCount: Int) : ArticleFooter {
        var shown: List<String>? = null
        var visible: Boolean? = null
        override fun showArticles(footerArticles: List<ArticleUi>) {
            shown = footerArticles.map { it.articleId }
        }
        override fun hide() { visible = false }
        override fun show() { visible = true }
    }

    @Test
    fun footerOffersTheFollowingArticlesWrappingAroundTheList() {
        val presenter = NextArticlesPresenter()
        presenter.setArticles(listOf("1", "2", "3", "4").map(::article))

        val footer = Footer(teaserCardsCount = 2)
        // Id 4 is the last of four, so with two cards the choice wraps to ids 1 and 2.
        presenter.showNextArticles("4", footer)
        assertEquals(listOf("1", "2"), footer.shown)
        assertEquals(true, footer.visible)

        val alone = Footer(teaserCardsCount = 2)
        presenter.setArticles(listOf(article("1")))
        // When the list holds only the current article, nothing follows it, so the footer is
        // hidden instead of shown.
        presenter.showNextArticles("1", alone)
        assertEquals(false, alone.visible)
    }
}
