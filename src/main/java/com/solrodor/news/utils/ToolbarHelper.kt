/*
 * Configures app toolbars: status-bar padding, colors, title, back navigation and an optional
 * scroll-to-hide behavior. The public setup methods lead either into styleSurfaceToolbar or into
 * the status-bar path. styleToolbar does the actual coloring for both styleSurfaceToolbar and
 * styleOnPrimaryToolbar. setupToolbar applies the status bar height once at call time, while
 * setupStatusBarToolbar subscribes to height changes and reapplies padding on the UI scheduler for
 * each emitted height.
 */
package com.solrodor.news.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.solrodor.news.taco.BaseTacoActivity
import com.solrodor.news.articledetail.ToolbarAnimator
import com.jaltevio.corkbeo.R
import com.jaltevio.shared.insets.StatusBarUtils
import com.jaltevio.shared.util.SchedulerProvider
import com.jaltevio.sharedui.ext.getDrawableWithTheme
import com.jaltevio.sharedui.ext.readColorAttr

object ToolbarHelper {
    private fun attachScrollBehavior(toolbar: androidx.appcompat.widget.Toolbar) {
        // This cast throws ClassCastException if the toolbar's layout params are not
        // CoordinatorLayout params, that is, if its parent is not a CoordinatorLayout.
        val lp = toolbar.layoutParams as CoordinatorLayout.LayoutParams
        // Replaces any existing behavior, so that scrolling up shows the toolbar and scrolling
        // down hides it through ToolbarAnimator.
        lp.setBehavior(
            NestedScrollViewBehavior<View>(object : NestedScrollViewBehavior.ScrollListener {
                override fun onScrollUp() {
                    ToolbarAnimator.showToolbar(toolbar)
                }

                override fun onScrollDown() {
                    ToolbarAnimator.hideToolbar(toolbar)
                }
            })
        )
    }

    private fun applyNavigationIcon(view: View) {
        // Casts unconditionally, so only a Toolbar may be passed in.
        val toolbar = view as Toolbar
        toolbar.apply {
            val context = toolbar.context
            navigationIcon = context.getDrawableWithTheme(R.drawable.ic_arrow_back, R.style.AppTheme)
        }
    }

    @JvmStatic
    fun setupToolbar(
        toolbar: androidx.appcompat.widget.Toolbar,
        activity: AppCompatActivity,
        activityTitle: String
    ) {
        // Padding and height both grow by the status bar height, so the content area keeps its
        // height. The height is added rather than set, so calling this twice on one toolbar adds
        // it twice.
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(activity.resources)
        toolbar.setPadding(0, statusBarHeight, 0, 0)
        val layoutParams = toolbar.layoutParams
        layoutParams.height += statusBarHeight
        styleSurfaceToolbar(toolbar, activity, activityTitle)
        // Styling runs first; then the toolbar becomes the activity's support action bar and its
        // navigation click calls onBackPressed.
        activity.setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { navigateBack(activity, it) }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun navigateBack(activity: AppCompatActivity, view: View) {
        activity.onBackPressed()
    }

    /**
     * Apply the status bar height to the toolbar and styles accordingly.
     */
    @JvmStatic
    @SuppressLint("CheckResult")
    fun setupStatusBarToolbar(
        activity: BaseTacoActivity,
        toolbar: androidx.appcompat.widget.Toolbar
    ) {
        // The scheduler comes from the activity's object graph, so that padding updates are
        // applied on its UI scheduler.
        val schedulerProvider = activity.objectGraph.getDependency(SchedulerProvider::class.java)
        val contentLayout = activity.findViewById<View>(android.R.id.content)

        // The returned subscription is not stored, which is what the CheckResult suppression
        // covers. Each emitted height reapplies the padding.
        StatusBarUtils.observeStatusBarHeight(contentLayout)
            .observeOn(schedulerProvider.ui())
            .subscribe { it ->
                applyStatusBarPadding(toolbar, contentLayout, it)
            }

        // The title is cleared and the themed back arrow set once, independent of any height
        // emission.
        toolbar.title = ""
        applyNavigationIcon(toolbar)
    }

    private fun applyStatusBarPadding(
        toolbar: androidx.appcompat.widget.Toolbar,
        contentLayout: View,
        statusBarHeight: Int
    ) {
        toolbar.setPadding(0, statusBarHeight, 0, 0)
        // When this boolean resource is true, every emission attaches a fresh scroll behavior that
        // replaces the previous one.
        val isTabletNestedScrollingEnabled =
            contentLayout.resources.getBoolean(R.bool.isToolbarNestedScrollingEnabled)
        if (isTabletNestedScrollingEnabled) {
            attachScrollBehavior(toolbar)
        }
    }

    @JvmStatic
    fun setupDeveloperToolbar(toolbar: Toolbar, context: Context) {
        val title = context.getString(R.string.developer_options_title)
        styleSurfaceToolbar(toolbar, context, title)
    }

    @JvmStatic
    fun setupTitleToolbar(toolbar: Toolbar, context: Context, title: String) {
        styleSurfaceToolbar(toolbar, context, title)
    }

    private fun styleToolbar(
        context: Context,
        toolbar: Toolbar,
        title: String,
        @ColorRes backgroundColor: Int,
        navigationIcon: Drawable?,
        @ColorRes overflowIconColor: Int,
        @StringRes contentDescription: Int
    ) {
        toolbar.title = title
        // The title color always comes from the colorOnBackground theme attribute, whatever
        // background color is passed in.
        toolbar.setTitleTextColor(context.readColorAttr(R.attr.colorOnBackground))
        toolbar.setBackgroundColor(
            ResourcesCompat.getColor(
                context.resources,
                backgroundColor,
                context.theme
            )
        )
        // A supplied icon is tinted colorPrimary with SRC_IN and installed. With null, as in
        // styleOnPrimaryToolbar, the toolbar keeps its current navigation icon.
        navigationIcon?.let {
            it.colorFilter =
                    PorterDuffColorFilter(
                        ContextCompat.getColor(
                            context,
                            R.color.colorPrimary
                        ), PorterDuff.Mode.SRC_IN
                    )
            toolbar.navigationIcon = it
        }
        // The overflow icon is tinted only if the toolbar already has one.
        toolbar.overflowIcon?.let {
            it.setColorFilter(
                ContextCompat.getColor(
                    context,
                    overflowIconColor
                ), PorterDuff.Mode.SRC_IN
            )
        }
        // The content description is set even when no new navigation icon was supplied.
        toolbar.setNavigationContentDescription(contentDescription)
    }

    /**
     * Uses the surface background and R.drawable.arrow_back. If ContextCompat.getDrawable returns
     * null, the navigation icon is left unchanged.
     */
    fun styleSurfaceToolbar(toolbar: Toolbar, context: Context, title: String) {
        styleToolbar(
            context,
            toolbar,
            title,
            R.color.colorSurface,
            ContextCompat.getDrawable(context, R.drawable.arrow_back),
            R.color.colorPrimary,
            R.string.toolbar_navigation_content_desc
        )
    }

    fun styleOnPrimaryToolbar(toolbar: Toolbar, context: Context, title: String) {
        styleToolbar(
            context,
            toolbar,
            title,
            R.color.colorOnPrimary,
            null,
            R.color.colorPrimary,
            R.string.toolbar_navigation_content_desc
        )
    }
}
