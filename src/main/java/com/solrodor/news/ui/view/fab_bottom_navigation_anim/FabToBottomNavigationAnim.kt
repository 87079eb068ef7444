package com.solrodor.news.ui.view.fab_bottom_navigation_anim

import android.os.Bundle
import android.view.View

/**
 * Swaps the article screen's floating button and its bottom navigation: one shows while the other
 * is away. The button leaves by moving down its own height plus [fabMargin]; the navigation slides
 * below the screen edge.
 */
class FabToBottomNavigationAnim(
    private val fab: View,
    private val navigationView: View,
    private val fabMargin: Int
) {

    var isNavigationViewVisible: Boolean = navigationView.visibility == View.VISIBLE
        private set

    fun showNavigationView() {
        isNavigationViewVisible = true
        fab.animate().translationY((fab.height + fabMargin).toFloat())
            .withEndAction { fab.visibility = View.GONE }
        navigationView.visibility = View.VISIBLE
        navigationView.animate().translationY(0f)
    }

    fun hideNavigationView() {
        isNavigationViewVisible = false
        navigationView.animate().translationY(navigationView.height.toFloat())
            .withEndAction { navigationView.visibility = View.GONE }
        fab.visibility = View.VISIBLE
        fab.animate().translationY(0f)
    }

    fun cancel() {
        fab.animate().cancel()
        navigationView.animate().cancel()
    }

    fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(KEY_NAVIGATION_VISIBLE, isNavigationViewVisible)
    }

    fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        if (savedInstanceState?.getBoolean(KEY_NAVIGATION_VISIBLE) == true) {
            showNavigationView()
        } else if (savedInstanceState != null) {
            hideNavigationView()
        }
    }

    private companion object {
        const val KEY_NAVIGATION_VISIBLE = "fab_navigation_visible"
    }
}
