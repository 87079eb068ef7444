/*
 * Dispatches each article click item to the matching action by its subtype, passing the clicked
 * view and, for video and gallery covers, the cover controller. Each action is created lazily on
 * first use and then kept for the handler's lifetime, so it is built at most once per handler.
 * Actions that take a presenter all share this handler's controller.
 */
package com.solrodor.news.ui.article.fragment.actions

import com.solrodor.news.articledetail.ArticleDetailComponent.ArticleMediaItem
import com.solrodor.news.ui.article.fragment.ArticleContentPresenter
import io.reactivex.functions.Consumer

class ArticleClickHandler(val controller: ArticleContentPresenter) : Consumer<ArticleMediaItem> {

    private val contentRouter by lazy { ContentRouter(controller) }
    private val navigationAction by lazy { NavigationAction(controller) }
    private val brightcoveAction by lazy { BrightcoveVideoAction(controller) }
    private val jwPlayerAction by lazy { JwPlayerAction(controller) }
    private val youtubeAction by lazy { YoutubeVideoAction(controller) }
    private val photoGalleryAction by lazy { PhotoGalleryAction(controller) }
    private val closeAction by lazy { CloseClickAction() }
    private val authorAction by lazy { AuthorClickAction() }
    private val shareAction by lazy { ShareAction() }

    override fun accept(click: ArticleMediaItem) {
        when (click) {
            is ArticleMediaItem.LeadMedia -> contentRouter.onContentClick(click.view, null)

            is ArticleMediaItem.LeadMediaTag -> navigationAction.navigateBack(click.view)
            is ArticleMediaItem.Brightcove -> brightcoveAction.onBrightcoveClick(click.view, click.coverViewController)
            is ArticleMediaItem.JwVideo -> jwPlayerAction.onJwPlayerClick(click.view, click.coverViewController)
            is ArticleMediaItem.YouTube -> youtubeAction.onYoutubeClick(click.view, click.coverViewController)
            is ArticleMediaItem.Gallery -> photoGalleryAction.onPhotoGalleryClick(click.view, click.coverViewController)
            is ArticleMediaItem.OpenComments -> closeAction.closeActivity(click.view)

            is ArticleMediaItem.AuthorsBlock -> authorAction.showAuthors(click.view, click.authors)
            is ArticleMediaItem.ShareContent -> {
                // Sharing needs only a Context, taken from the clicked view, plus the article
                // model carried by the click.
                val view = click.view
                val context = view.context
                shareAction.shareArticle(context, click.articleUi)
            }
        }
    }
}
