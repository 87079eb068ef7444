/*
 * Lets the presenter drive the article screen: it can close the screen, report content and loading
 * state, show contents, a web view or a background image, and host scroll listeners.
 */
package com.solrodor.news.ui.article.fragment

import android.app.Activity
import com.solrodor.news.utils.scroll.ScrollDepthTracker
import com.jaltevio.model.Content

interface ArticleView : ScrollDepthTracker.ScrollHost {
    fun closeScreen()

    fun getActivity(): Activity?

    fun getContent(): Content?

    fun isContentLoaded(): Boolean

    fun isOptionEnabled(optionId: Int): Boolean

    fun isSupportedRequest(requestCode: Int): Boolean

    fun showBackgroundImage(image: String)

    fun showContents(contents: List<Content>)

    fun showWebView()
}
