/*
 * An activity implementing ArticleDetailView2 whose whole content is one vertical RecyclerView, so
 * tests can attach an article adapter and lay it out. Most view callbacks do nothing. openArticle
 * and openUrl record "article <id>" and "url <link>" entries in links, and showAuthors appends to
 * shownAuthors. relatedController is a real NextArticlesPresenter that tests fill before binding
 * content. contentPresenter is lateinit and not assigned here, so reading it before a caller sets
 * it throws.
 */
package com.solrodor.news.ui.article.fragment.articlecontent

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.sso.core.UserEvent
import com.jaltevio.corkbeo.R
import com.jaltevio.model.Author
import com.jaltevio.model.Taco
import com.solrodor.news.articledetail.ArticleDetailView2
import com.solrodor.news.articledetail.ArticleViewState
import com.solrodor.news.ui.article.fragment.footer.NextArticlesPresenter
import com.solrodor.news.ui.article.fragment.taboola.TaboolaNotifier
import io.reactivex.Observable

/**
 * The article screen's part the body needs: a list for the body, the next-articles presenter, and
 * the links and authors the body hands over (kept for the tests).
 */
class ArticleBodyHost : AppCompatActivity(), ArticleDetailView2 {
    lateinit var list: RecyclerView
    val links = mutableListOf<String>()
    val shownAuthors = mutableListOf<Author>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate so that AppCompat views created afterwards
        // resolve AppTheme attributes.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        // list exists only after onCreate, so tests read it after building the activity with
        // setup().
        list = RecyclerView(this).apply { layoutManager = LinearLayoutManager(this@ArticleBodyHost) }
        setContentView(list)
    }

    override val activityContext: Context get() = this
    override val displayContext: Context get() = this
    override val isReady: Boolean get() = true
    override lateinit var contentPresenter: TaboolaNotifier
    override val relatedController = NextArticlesPresenter()
    /**
     * There is no current taco, so code reading it here gets null.
     */
    override val taco: Taco? get() = null
    override fun bindArticle(articleViewState: ArticleViewState) = Unit
    override fun showAuthors(authors: List<Author>) { shownAuthors += authors }
    override fun reload() = Unit
    override fun hideLoading() = Unit
    override fun setRefreshing(refreshing: Boolean) = Unit
    override fun showError(origin: UserEvent.EventOrigin) = Unit
    override fun setLoading(loading: Boolean) = Unit
    override fun finishScreen() = Unit
    override fun notifyDataChanged() = Unit
    override fun showBookmarkAdded() = Unit
    /**
     * The stream never emits, so no toolbar click ever arrives.
     */
    override fun bottomToolbarClicks(): Observable<Int> = Observable.never()
    override fun setBookmarked(bookmarked: Boolean) = Unit
    override fun setCommentsEnabled(enabled: Boolean) = Unit
    override fun setShareEnabled(enabled: Boolean) = Unit
    override fun setToolbarEnabled(enabled: Boolean) = Unit
    override fun showBookmarkRemoved() = Unit
    /**
     * Records the article id only; the link argument is dropped.
     */
    override fun openArticle(link: String, articleId: String) { links += "article $articleId" }
    override fun openUrl(link: String, isExternal: Boolean) { links += "url $link" }
    override fun onFollowed() = Unit
    override fun onUnfollowed() = Unit
    override fun onSignInRequired() = Unit
    override fun openCommunityStandards(url: String) = Unit
}
