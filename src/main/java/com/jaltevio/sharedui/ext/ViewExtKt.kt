package com.jaltevio.sharedui.ext

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import com.jaltevio.sharedui.R

fun View.getMarginRect(): Rect {
    // Large margin on the left and right, standard margin on top and bottom.
    val horizontal = resources.getDimensionPixelSize(R.dimen.viewMarginLarge)
    val vertical = resources.getDimensionPixelSize(R.dimen.viewMargin)
    return Rect(horizontal, vertical, horizontal, vertical)
}

fun View.hide() {
    visibility = View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}

fun Boolean.toVisibility(): Int =
    if (this) {
        View.VISIBLE
    } else {
        // false maps to GONE, so the view also frees its layout space.
        View.GONE
    }

/**
 * call only works if called after inflation and reflects that the ViewStub no longer exists
 */
fun View.hideInflatedView(stubView: ViewStub, @IdRes inflatedId: Int) {
    // An inflated ViewStub removes itself from its parent, so a null parent means the inflated
    // view exists; before inflation nothing happens.
    if (stubView.parent == null) {
        findViewById<View>(inflatedId).hide()
    }
}

/**
 * shows the inflated view once the ViewStub no longer exists, otherwise inflates the ViewStub
 */
fun View.showInflatedView(stubView: ViewStub, @IdRes inflatedId: Int) {
    if (stubView.parent == null) {
        findViewById<View>(inflatedId).show()
    } else {
        // Inflating shows the layout, so no extra show call is needed.
        stubView.inflate()
    }
}

/**
 * With attachToRoot false this group only supplies layout params.
 */
fun ViewGroup.inflateView(@LayoutRes resource: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(resource, this, attachToRoot)
