/*
 * Returns an item view to its untransformed state so that a reused view keeps nothing from an
 * interrupted animation.
 */
package com.solrodor.news.utils.animation;

import android.view.View;

import androidx.core.view.ViewCompat;

public final class ViewResetter {

    // Restores the view's default alpha, scale, translation, rotation and pivot
    public static void resetView(View view) {
        ViewCompat.setAlpha(view, 1.0f);
        ViewCompat.setScaleY(view, 1.0f);
        ViewCompat.setScaleX(view, 1.0f);
        ViewCompat.setTranslationY(view, 0.0f);
        ViewCompat.setTranslationX(view, 0.0f);
        ViewCompat.setRotation(view, 0.0f);
        ViewCompat.setRotationY(view, 0.0f);
        ViewCompat.setRotationX(view, 0.0f);
        // The pivot goes back to the centre of the measured size, and integer division drops any
        // half pixel: a height of 101 gives a pivot of 50.
        ViewCompat.setPivotY(view, view.getMeasuredHeight() / 2);
        ViewCompat.setPivotX(view, view.getMeasuredWidth() / 2);
        // Also clears the interpolator and start delay on the view's property animator.
        ViewCompat.animate(view).setInterpolator(null).setStartDelay(0L);
    }

}
