/*
 * Lifts a view, such as a floating button, above a snackbar. Declaring the snackbar a dependency
 * makes CoordinatorLayout call back when it moves or is removed.
 */
package com.solrodor.news.utils

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar.SnackbarLayout

class BottomNavigationFABBehavior(context: Context?, attrs: AttributeSet) : CoordinatorLayout.Behavior<View>(context, attrs) {

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return dependency is SnackbarLayout
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return updateTranslation(child, dependency)
    }

    override fun onDependentViewRemoved(parent: CoordinatorLayout, child: View, dependency: View) {
        child.translationY = 0f
    }

    private fun updateTranslation(child: View, dependency: View): Boolean {
        var updated = false
        if (dependency is SnackbarLayout) {
            val oldTranslation = child.translationY
            // A snackbar 100 high with translation 40, so partly shown, gives -60 and raises the
            // view by the visible 60 pixels.
            val translationY: Float = dependency.translationY - dependency.height
            child.translationY = translationY
            // Returning true only on a change tells CoordinatorLayout that the view moved.
            updated = oldTranslation != translationY
        }
        return updated
    }
}
