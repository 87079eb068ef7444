/*
 * Lays out a horizontal row of equal-width toolbar buttons and exposes their taps as one stream of
 * item ids. setItems rebuilds both the child views and the per-item click streams, so getClicks
 * must be called after setItems and called again after any later setItems. ItemFactory builds the
 * share, bookmark, comments and text resize items with drawables resolved through ColorwayResolver
 * for the article style. Its visibility and activation helpers reach items by child index, so they
 * rely on the toolbar being filled in getToolbarItems order.
 */
package com.solrodor.news.ui.article.shared.bottom_toolbar

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.TooltipCompat
import com.google.android.material.elevation.ElevationOverlayProvider
import com.jakewharton.rxbinding3.view.clicks
import com.solrodor.news.theme.colorway.ColorwayResolver
import com.jaltevio.corkbeo.R
import com.jaltevio.sharedui.ext.getDrawableWithTheme
import com.jaltevio.sharedui.ext.isNightMode
import io.reactivex.Observable

class BottomToolbarView : LinearLayout {

    /**
     * Read from resources the first time an item is laid out, then reused for every later item.
     */
    private val itemHeightLazy = lazy { resources.getDimensionPixelSize(R.dimen.article_bottom_toolbar_height) }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * label may be null here, but createItemView forces it non-null, so an item without a label
     * throws when added.
     */
    class ToolbarItem(
        val id: Int,
        val label: CharSequence?,
        val contentDescription: CharSequence,
        val tooltip: CharSequence,
        val drawable: Drawable
    )

    /**
     * In night mode, the background becomes the Material elevation overlay for an elevation equal
     * to the viewMargin dimension. In day mode, the background is left unchanged.
     */
    init {
        orientation = HORIZONTAL
        if (context.isNightMode()) {
            val elevation = resources.getDimensionPixelSize(R.dimen.viewMargin).toFloat()
            setBackgroundColor(
                ElevationOverlayProvider(context).compositeOverlayWithThemeSurfaceColorIfNeeded(
                    elevation
                )
            )
        }
    }

    private val clickObservables: MutableList<Observable<Int>> = ArrayList()

    private fun addItem(item: ToolbarItem, articleStyle: String) {
        val view = createItemView(item, articleStyle)
        // Each tap emits Unit from RxBinding, which is mapped to the item's id so subscribers can
        // tell items apart in the merged stream.
        val interv: Observable<Int> = view.clicks().map { mapItemId(item, it) }
        clickObservables.add(interv)

        addView(view, createItemLayoutParams())
    }

    private fun mapItemId(item: ToolbarItem, event: Unit): Int {
        return item.id
    }

    /**
     * Zero width with weight 1 makes all items share the row equally, for example a quarter each
     * for four items.
     */
    private fun createItemLayoutParams(): LayoutParams {
        val itemParams =
            LayoutParams(
                0,
                itemHeight
            )
        itemParams.weight = 1f
        return itemParams
    }

    private val itemHeight: Int
        get() = itemHeightLazy.value

    /**
     * The view takes the item's id, so the toolbar's children can be found by these ids.
     */
    private fun createItemView(item: ToolbarItem, articleStyle: String): BottomToolbarItemView {
        val context1 = context
        val toolbarItemView = BottomToolbarItemView(context1, null)
        toolbarItemView.id = item.id
        val label1 = item.label!!
        toolbarItemView.setLabel(label1)
        toolbarItemView.applyStyle(item.drawable, articleStyle)
        toolbarItemView.contentDescription = item.contentDescription
        TooltipCompat.setTooltipText(toolbarItemView, item.tooltip)
        return toolbarItemView
    }

    /**
     * Clearing the click streams along with the views keeps one stream per current item. A stream
     * taken from getClicks earlier still refers to the removed views, so take a new one
     * afterwards.
     */
    fun setItems(items: List<ToolbarItem>, articleStyle: String) {
        clickObservables.clear()
        removeAllViews()
        for (item: ToolbarItem in items) {
            addItem(item, articleStyle)
        }
    }

    /**
     * An empty item list gives a stream that completes without emitting.
     */
    fun getClicks(): Observable<Int> {
        val merge: Observable<Int> = Observable.merge(clickObservables)
        return merge
    }

    /**
     * This object builds the [ToolbarItem]s of the bottom toolbar from resources.
     */
    object ItemFactory {

        /**
         * The single drawable is resolved by ColorwayResolver for the article style, and
         * getThemedDrawable loads the resource under whatever theme the resolver chooses.
         */
        private fun createToolbarItem(
            context: Context,
            id: Int,
            textResId: Int,
            contentDescriptionResId: Int,
            tooltipResId: Int,
            drawableResId: Int,
            articleStyle: String
        ): ToolbarItem {
            val colorwayResolver = ColorwayResolver(articleStyle)

            val drawable = colorwayResolver.resolveDrawable(context, drawableResId, ::getThemedDrawable)

            return buildToolbarItem(
                context,
                id,
                textResId,
                contentDescriptionResId,
                tooltipResId,
                drawable
            )
        }

        private fun getThemedDrawable(context: Context, drawableResId: Int, themeResId: Int): Drawable? {
            return context.getDrawableWithTheme(drawableResId, themeResId)
        }

        /**
         * All three texts come from string resources. A null drawable makes the final non-null
         * assertion throw.
         */
        private fun buildToolbarItem(
            context: Context,
            id: Int,
            textResId: Int,
            contentDescriptionResId: Int,
            tooltipResId: Int,
            drawable: Drawable?
        ): ToolbarItem {
            val text = context.getString(textResId)
            val contentDescription = context.getString(contentDescriptionResId)
            val tooltip = context.getString(tooltipResId)
            return ToolbarItem(id, text, contentDescription, tooltip, drawable!!)
        }

        // region Bookmark item
        /**
         * Bookmark is a special case and has [StateListDrawable].
         */
        @SuppressLint("PrivateResource")
        private fun createBookmarkDrawable(context: Context, articleStyle: String): StateListDrawable {
            // Both bookmark icons are resolved separately so the state list can swap between them.
            // Fading in takes the long animation time and fading out the short one.
            val colorwayResolver = ColorwayResolver(articleStyle)
            val activatedDrawable = colorwayResolver.resolveDrawable(
                context,
                R.drawable.ic_bottom_toolbar_bookmarked
            ) { itemContext, drawableResId, themeResId ->
                getThemedDrawable(itemContext, drawableResId, themeResId)
            }

            val notActivatedDrawable = colorwayResolver.resolveDrawable(
                context,
                R.drawable.ic_bottom_toolbar_unbookmarked
            ) { itemContext, drawableResId, themeResId ->
                getThemedDrawable(itemContext, drawableResId, themeResId)
            }

            val drawable = StateListDrawable()
            drawable.apply {
                this.setEnterFadeDuration(
                    context.resources.getInteger(
                        android.R.integer.config_longAnimTime
                    )
                )
                this.setExitFadeDuration(
                    context.resources.getInteger(
                        android.R.integer.config_shortAnimTime
                    )
                )
                // The activated entry is listed first, and the negated entry matches any view that
                // is not activated.
                this.addState(intArrayOf(android.R.attr.state_activated), activatedDrawable)
                this.addState(
                    intArrayOf(-android.R.attr.state_activated),
                    notActivatedDrawable
                )
            }

            return drawable
        }
        // endregion

        fun getToolbarItems(context: Context, articleStyle: String): List<ToolbarItem> {
            // This order fixes the child indices the helpers below use: share 0, bookmark 1,
            // comments 2, text resize 3. Bookmark goes straight to buildToolbarItem because its
            // drawable is the state list, not one resolved resource.
            return listOf(
                createToolbarItem(
                    context = context,
                    id = R.id.article_detail_bottom_toolbar_share,
                    textResId = R.string.article_bottom_toolbar_share_text,
                    contentDescriptionResId = R.string.article_bottom_toolbar_share_content_desc,
                    tooltipResId = R.string.article_bottom_toolbar_share_tooltip,
                    drawableResId = R.drawable.ic_bottom_toolbar_share,
                    articleStyle = articleStyle,
                ),
                buildToolbarItem(
                    context = context,
                    id = R.id.article_detail_bottom_toolbar_bookmarks,
                    textResId = R.string.article_bottom_toolbar_bookmarks_text,
                    contentDescriptionResId = R.string.article_bottom_toolbar_bookmarks_content_desc,
                    tooltipResId = R.string.article_bottom_toolbar_bookmarks_tooltip,
                    drawable = createBookmarkDrawable(
                        context = context,
                        articleStyle = articleStyle,
                    )
                ),
                createToolbarItem(
                    context = context,
                    id = R.id.article_detail_bottom_toolbar_comments,
                    textResId = R.string.article_bottom_toolbar_comments_text,
                    contentDescriptionResId = R.string.article_bottom_toolbar_comments_content_desc,
                    tooltipResId = R.string.article_bottom_toolbar_comments_tooltip,
                    drawableResId = R.drawable.ic_bottom_toolbar_comment,
                    articleStyle = articleStyle,
                ),
                createToolbarItem(
                    context = context,
                    id = R.id.article_detail_bottom_toolbar_text_resize,
                    textResId = R.string.article_bottom_toolbar_text_resize_text,
                    contentDescriptionResId = R.string.article_bottom_toolbar_text_resize_content_desc,
                    tooltipResId = R.string.article_bottom_toolbar_text_resize_tooltip,
                    drawableResId = R.drawable.ic_bottom_toolbar_text_resize,
                    articleStyle = articleStyle
                )
            )
        }

        /**
         * Activating child 1 switches its state list drawable to the bookmarked icon, provided the
         * toolbar was filled in getToolbarItems order.
         */
        fun setBookmarkActivated(bottomToolbar: BottomToolbarView, activates: Boolean) {
            val viewAtIndex = bottomToolbar.getChildAt(1)
            viewAtIndex.isActivated = activates
        }

        /**
         * GONE rather than INVISIBLE lets the remaining weighted items widen to fill the row.
         */
        fun setShareVisible(bottomToolbar: BottomToolbarView, visible: Boolean) {
            val visibility = if (visible) View.VISIBLE else View.GONE
            bottomToolbar.getChildAt(0).visibility = visibility
        }

        fun setBookmarkVisible(bottomToolbar: BottomToolbarView, visible: Boolean) {
            val visibility = if (visible) View.VISIBLE else View.GONE
            val bookmarkView = bottomToolbar.getChildAt(1)
            bookmarkView.visibility = visibility
        }

        fun setCommentsVisible(bottomToolbar: BottomToolbarView, visible: Boolean) {
            val visibility = if (visible) View.VISIBLE else View.GONE
            val commentsView = bottomToolbar.getChildAt(2)
            commentsView.visibility = visibility
        }

    }

}
