/*
 * A layout behavior that ties a view's vertical offset to the AppBarLayout it depends on. It is
 * built from Context and AttributeSet when declared in layout XML. It moves the view by the same
 * fraction of its own height plus bottom margin that the app bar has moved of the action bar
 * height.
 */
package com.solrodor.news.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.jaltevio.shared.util.ViewUtils;

public class ScrollingFABBehavior extends CoordinatorLayout.Behavior<View> {

	private final int appBarHeight;

	public ScrollingFABBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The action bar height from the theme is taken as the app bar's full travel.
		appBarHeight = ViewUtils.getActionBarHeight(context.getResources(), context.getTheme());
	}

	@Override
	public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
		return dependency instanceof AppBarLayout;
	}

	@Override
	public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
		if (dependency instanceof AppBarLayout) {
			int fabBottomMargin = ((CoordinatorLayout.LayoutParams) child.getLayoutParams()).bottomMargin;
			int distanceToScroll = child.getHeight() + fabBottomMargin;
			// For example, a bar height of 56 and an app bar y of -28 give a ratio of -0.5. A
			// child 56 tall with a 16 margin has 72 to travel, so translationY = 36 and the view
			// is half hidden. Returning true signals that the child moved.
			float ratio = dependency.getY() / appBarHeight;
			child.setTranslationY(-distanceToScroll * ratio);
		}
		return true;
	}
}
