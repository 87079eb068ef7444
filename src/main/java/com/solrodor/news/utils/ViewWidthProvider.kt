package com.solrodor.news.utils

import android.content.res.Configuration
import android.content.res.Resources
import android.view.View
import androidx.core.view.ViewCompat

interface ViewWidthProvider {
    /**
     * Returns the width recorded for [viewId] in the current orientation, or 0 if none is known yet.
     */
    fun getWidth(resources: Resources, viewId: String): Int

    /**
     * Records the measured width of [view] under [viewId] once it has been laid out, unless a width
     * for the current orientation is already known.
     */
    fun observeWidth(viewId: String, view: View)

    /**
     * Caches the widths of views per orientation and looks them up when needed.
     */
    class ViewWidthCache(
        private val orientation: (Resources) -> Int = { it.configuration.orientation }
    ) : ViewWidthProvider {
        // Each entry holds both orientations, so after rotating back the width already recorded
        // for that orientation is reused without measuring again.
        private val widthsById: MutableMap<String, ViewWidth> = mutableMapOf()

        override fun getWidth(resources: Resources, viewId: String): Int =
            widthsById[viewId]?.resolveWidth(resources) ?: 0

        override fun observeWidth(viewId: String, view: View) {
            val resources = view.resources

            // A width of 0 or less counts as unknown: a missing entry resolves to 0, and the
            // ViewWidth defaults are -1.
            if (getWidth(resources, viewId) <= 0) {
                // A view that has not been laid out, or has a layout pending, may report a stale
                // measuredWidth, so recording waits for its next layout pass.
                if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested) {
                    recordWidth(resources, viewId, view.measuredWidth)
                } else {
                    // An object rather than a lambda, so that the listener can remove itself.
                    view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            changedView: View,
                            left: Int, top: Int, right: Int, bottom: Int,
                            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                        ) {
                            // Removed before recording so the width is taken from one layout only;
                            // later layout changes never overwrite it through this listener.
                            changedView.removeOnLayoutChangeListener(this)
                            recordWidth(resources, viewId, view.measuredWidth)
                        }
                    })
                }
            }
        }

        // Replaces the width for the current orientation and keeps the other one. For example,
        // portrait 1080 then landscape 1920 gives ViewWidth(1080, 1920). A missing other width is
        // stored as 0, not -1.
        fun recordWidth(resources: Resources, viewId: String, measuredWidth: Int) {
            // Any orientation other than portrait or landscape, such as undefined, throws
            // IllegalArgumentException here and in resolveWidth.
            widthsById[viewId] = when (val currentOrientation = resources.orientation()) {
                Configuration.ORIENTATION_PORTRAIT ->
                    ViewWidth(measuredWidth, widthsById[viewId].landscapeWidth())
                Configuration.ORIENTATION_LANDSCAPE ->
                    ViewWidth(widthsById[viewId].portraitWidth(), measuredWidth)
                else -> throw IllegalArgumentException("Unknown orientation $currentOrientation")
            }
        }

        private fun Resources.orientation() = orientation(this)

        private fun ViewWidth.resolveWidth(resources: Resources) =
            when (val currentOrientation = resources.orientation()) {
                Configuration.ORIENTATION_PORTRAIT -> portraitWidth()
                Configuration.ORIENTATION_LANDSCAPE -> landscapeWidth()
                else -> throw IllegalArgumentException("Unknown orientation $currentOrientation")
            }

        private fun ViewWidth?.portraitWidth() = this?.portraitWidth ?: 0

        private fun ViewWidth?.landscapeWidth() = this?.landscapeWidth ?: 0
    }

    data class ViewWidth(
        val portraitWidth: Int = -1,
        val landscapeWidth: Int = -1
    )
}
