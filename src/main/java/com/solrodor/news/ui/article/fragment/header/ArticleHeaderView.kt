/*
 * Defines what the header presenter drives. It extends AuthorTimestampView so that one
 * implementation also receives the byline and timestamp. isLiveEnabled defaults to false, which
 * keeps the live, breaking and exclusive headline treatments off unless an implementation
 * overrides it.
 */
package com.solrodor.news.ui.article.fragment.header

import com.solrodor.news.theme.colorway.ColorwayResolver

interface ArticleHeaderView : ArticleAuthorController.AuthorTimestampView {
    fun showOpinionFlag()
    fun hideFlag()
    fun setFlagText(s: CharSequence?, colorwayWidgetPainter: ColorwayResolver)
    fun isLiveEnabled(): Boolean = false
    fun setTagLabel(tagLabel: String, colorInt: Int)
    fun showColorway(colorwayWidgetPainter: ColorwayResolver)
    fun hideColorway()
    fun showArticleIcon()
    fun showPhotoGalleryIcon()
    fun showVideoIcon()
    fun setSectionLabel(sectionTag: CharSequence, colorwayWidgetPainter: ColorwayResolver, linkable: Boolean)
    fun showLiveLabel()
    fun showBreakingLabel()
    fun getTagStyle(colorwayWidgetPainter: ColorwayResolver): Int
    fun setHeadline(headlineText: CharSequence, textSize: Float)
    fun setVideoId(videoId: Int)
    /**
     * circleShaped receives the presenter's rounded-corner decision.
     */
    fun setLeadImage(imageUrl: String?, circleShaped: Boolean)
    fun hideLeadImage(imgUrl: String?)
    fun setLeadText(leadText: CharSequence, textSize: Float)
    fun hideLeadText()
}
