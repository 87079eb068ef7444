/*
 * Defines what a screen must provide to act as an article detail view. It combines the base
 * article view with the web link, author follow and comments callbacks. It exposes contexts, the
 * fragment manager, presenters and an optional taco, along with methods that bind content and show
 * loading, refresh and error states. Instances also serve as keys in ArticleDetailComponent's
 * scope map.
 */
package com.solrodor.news.articledetail

import android.content.Context
import android.content.Intent

import androidx.fragment.app.FragmentManager

import com.solrodor.news.ui.article.fragment.authorbio.AuthorBioDialogFragment
import com.solrodor.news.ui.article.fragment.footer.NextArticlesPresenter
import com.solrodor.news.ui.article.fragment.taboola.TaboolaNotifier
import com.solrodor.news.utils.WebLinkListener
import com.jaltevio.model.Author
import com.jaltevio.model.Taco

import app.comments.web.CommentsFragment
import app.sso.core.UserEvent

interface ArticleDetailView2 :
    ArticleDetailView,
    WebLinkListener,
    AuthorBioDialogFragment.OnFollowedListener,
    CommentsFragment.CommentsCallback {
    val activityContext: Context

    val displayContext: Context

    fun getSupportFragmentManager(): FragmentManager

    val isReady: Boolean

    val contentPresenter: TaboolaNotifier

    val relatedController: NextArticlesPresenter

    val taco: Taco?

    fun bindArticle(articleViewState: ArticleViewState)

    fun showAuthors(authors: List<Author>)

    fun reload()

    fun hideLoading()

    fun setRefreshing(refreshing: Boolean)

    /**
     * The origin of the failed user event tells the screen which error to show.
     */
    fun showError(origin: UserEvent.EventOrigin)

    fun startActivity(intent: Intent?)

    fun setLoading(loading: Boolean)

    fun finishScreen()

    fun notifyDataChanged()
}
