/*
 * Hides a toolbar by sliding it up by its measured height and shows it by returning to 0, 300 ms
 * each.
 */
package com.solrodor.news.articledetail

import android.view.View

object ToolbarAnimator {

    fun hideToolbar(toolbar: View) {
        toolbar.animate().setDuration(300L)
            .translationY(-toolbar.measuredHeight.toFloat())
    }

    fun showToolbar(toolbar: View) {
        toolbar.animate()
            .setDuration(300L)
            .translationY(0f)
    }
}
