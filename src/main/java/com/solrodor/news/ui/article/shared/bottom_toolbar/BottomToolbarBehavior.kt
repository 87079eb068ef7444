package com.solrodor.news.ui.article.shared.bottom_toolbar

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar
import com.solrodor.news.utils.NestedScrollViewBehavior

/**
 * Behavior for the article detail bottom toolbar.
 * It also handles gravity and anchor for [Snackbar] when it appears.
 */
class BottomToolbarBehavior(callback: NestedScrollViewBehavior.ScrollListener) :
  NestedScrollViewBehavior<LinearLayout>(callback) {

  override fun layoutDependsOn(
    parent: CoordinatorLayout,
    child: LinearLayout,
    dependency: View
  ): Boolean {
    // CoordinatorLayout calls this for each sibling, which makes it the hook for placing a
    // snackbar; a hidden toolbar leaves the snackbar unanchored.
    if (child.visibility == View.VISIBLE && dependency is Snackbar.SnackbarLayout) {
      alignSnackbar(child, dependency)
    }
    return super.layoutDependsOn(parent, child, dependency)
  }

  /**
   * Set anchor and gravity for [Snackbar], so that it appears above the toolbar.
   */
  private fun alignSnackbar(child: LinearLayout, snackbarLayout: Snackbar.SnackbarLayout) {
    // Only CoordinatorLayout params support anchors; other params are left untouched.
    val layoutParams = snackbarLayout.layoutParams
    if (layoutParams is CoordinatorLayout.LayoutParams) {
      layoutParams.apply {
        anchorId = child.id
        anchorGravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
        gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
      }
      // Setting the params back requests a new layout, so the anchor takes effect.
      snackbarLayout.layoutParams = layoutParams
    }
  }
}
