package com.jaltevio.shared.insets;

import android.content.res.Resources;
import android.view.View;

import io.reactivex.Single;

/**
 * Status bar height, from the framework dimension or from the view's window insets.
 */
public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    /**
     * 0 when the framework has no status_bar_height dimension.
     */
    public static int getStatusBarHeight(Resources resources) {
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * Emits the view's top system window inset once.
     */
    public static Single<Integer> observeStatusBarHeight(View view) {
        return InsetTopSource.observeTopInset(view);
    }
}
