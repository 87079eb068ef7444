/*
 * Opens the photo gallery activity for a content item, reached from a cover or from ContentRouter,
 * passing along the presenter's article id.
 */
package com.solrodor.news.ui.article.fragment.actions

import android.content.Context
import android.view.View
import com.solrodor.news.ui.article.fragment.ArticleContentPresenter
import com.solrodor.news.ui.article.fragment.content.holder.ArticleContentHolder
import com.solrodor.news.ui.article.fragment.cover2.ArticleCover
import com.solrodor.news.ui.gallery.list.PhotoGalleryActivity
import com.jaltevio.model.Content

class PhotoGalleryAction(private val controller: ArticleContentPresenter) : ArticleContentHolder.ContentActionListener {

    /**
     * Content goes into the intent as it is, even when null, and the activity is started whatever
     * the connectivity state.
     */
    override fun onContentAction(context: Context, content: Content?) {
        val intent = PhotoGalleryActivity.createIntent(context, content, controller.articleId)
        controller.startActivitySafely(intent)
    }

    fun onPhotoGalleryClick(view: View, coverController: ArticleCover?) {
        onContentAction(view.context, coverController?.content)
    }
}
