/*
 * A CoordinatorLayout behavior that turns nested vertical scrolling into up and down callbacks,
 * chosen by the sign of the scroll distance the scrolling child consumed.
 */
package com.solrodor.news.utils;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class NestedScrollViewBehavior <V extends View> extends CoordinatorLayout.Behavior<V> {

    private final ScrollListener listener;

    public NestedScrollViewBehavior(ScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // A positive dyConsumed means content moved for a downward scroll; zero calls neither
        // method, and unconsumed distance is ignored.
        if (dyConsumed > 0) {
            listener.onScrollDown();
        } else if (dyConsumed < 0) {
            listener.onScrollUp();
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // It accepts only when the axes are exactly vertical; otherwise it defers to the base
        // behavior, which declines by default.
        return nestedScrollAxes == View.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);
    }

    public interface ScrollListener {
        void onScrollUp();

        void onScrollDown();
    }
}
