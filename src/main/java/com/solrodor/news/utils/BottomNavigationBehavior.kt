/*
 * Slides a bottom bar down as content scrolls and keeps snackbars above it. CoordinatorLayout
 * calls layoutDependsOn for each sibling, and that is where any snackbar gets anchored to the bar.
 * Vertical nested scrolls then move the bar through onNestedPreScroll.
 */
package com.solrodor.news.utils

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.google.android.material.snackbar.Snackbar.SnackbarLayout
import kotlin.math.max
import kotlin.math.min

class BottomNavigationBehavior<V : View>(context: Context?, attrs: AttributeSet?) :
        CoordinatorLayout.Behavior<V>(context, null) {

    override fun layoutDependsOn(parent: CoordinatorLayout, child: V, dependency: View): Boolean {
        if (dependency is SnackbarLayout) {
            // Anchoring happens as a side effect of the dependency query, and the super result is
            // returned, so no dependency is declared.
            anchorToSnackbar(child, dependency)
        }
        return super.layoutDependsOn(parent, child, dependency)
    }

    override fun onStartNestedScroll(
            coordinatorLayout: CoordinatorLayout,
            child: V,
            directTargetChild: View,
            target: View,
            axes: Int,
            type: Int
    ): Boolean {
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL
    }

    override fun onNestedPreScroll(
            coordinatorLayout: CoordinatorLayout,
            child: V,
            target: View,
            dx: Int,
            dy: Int,
            consumed: IntArray,
            type: Int
    ) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
        // Translation is clamped to 0..height. With height 150 and translation 140, dy 20 stops it
        // at 150, and dy -200 brings it back to 0. consumed is left alone, so the list still
        // scrolls fully.
        child.translationY = max(0f, min(child.height.toFloat(), child.translationY + dy))
    }

    private fun anchorToSnackbar(child: View, snackBarLayout: SnackbarLayout) {
        if (snackBarLayout.layoutParams is CoordinatorLayout.LayoutParams) {
            val params = snackBarLayout.layoutParams as CoordinatorLayout.LayoutParams
            params.anchorId = child.id
            params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            params.anchorGravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL

            snackBarLayout.layoutParams = params
        }
    }

}
