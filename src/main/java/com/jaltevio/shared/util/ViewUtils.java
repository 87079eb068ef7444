/*
 * Provides small view helpers: enlarging a view's touch area, walking context wrappers to find the
 * hosting activity, reading action bar height and orientation, deferring work until a condition
 * holds on layout, and tinting bitmaps. runWhenVisible builds on runWhenCondition, and
 * findViewActivity builds on findActivity.
 */
package com.jaltevio.shared.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import io.reactivex.functions.Function;

public class ViewUtils {
    /**
     * Grows the view's hit rectangle on each side, so a hit rect of (10,10,50,50) with padding 5
     * all round becomes (5,5,55,55). The rectangle is in the parent's coordinates.
     */
    public static TouchDelegate touchDelegateWithPadding(View view, Rect padding) {
        Rect bounds = new Rect();
        view.getHitRect(bounds);
        bounds.right += padding.right;
        bounds.bottom += padding.bottom;
        bounds.left -= padding.left;
        bounds.top -= padding.top;
        return new TouchDelegate(bounds, view);
    }

    @Nullable
    public static Activity findActivity(Context context) {
        // Peels ContextWrapper layers until an Activity is found. Returns null for a context chain
        // with no activity, such as an application context.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }

        return null;
    }

    @Nullable
    public static Activity findViewActivity(View view) {
        return findActivity(view.getContext());
    }

    public static int getActionBarHeight(Resources resources, Resources.Theme theme) {
        TypedValue tv = new TypedValue();
        // Converts the theme's actionBarSize to pixels, or returns 0 when the theme does not
        // define it.
        if (theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, resources.getDisplayMetrics());
        }
        return 0;
    }

    public static boolean isLandscape(Resources resources) {
        return Configuration.ORIENTATION_LANDSCAPE == resources.getConfiguration().orientation;
    }

    public static boolean isVisibleOpaque(View view) {
        // Only fully opaque views count, so an alpha of 0.99 returns false.
        return View.VISIBLE == view.getVisibility() && view.getAlpha() == 1;
    }

    // Runs the action at once if the condition holds, otherwise on the first layout pass where it does.
    public static void runWhenCondition(View view, Function<View, Boolean> condition, Runnable action) {
        try {
            if (condition.apply(view)) {
                action.run();
            } else {
                // The layout listener rechecks the condition on every global layout and removes
                // itself before running the action, so the action runs at most once. If the
                // observer is no longer alive, the action never runs.
                ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
                if (viewTreeObserver.isAlive()) {
                    viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override public void onGlobalLayout() {
                            try {
                                if (condition.apply(view)) {
                                    // The observer is fetched again because the one captured
                                    // earlier may have been replaced since.
                                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    action.run();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void runWhenVisible(View view, Runnable action) {
        runWhenCondition(view, ViewCompat::isLaidOut, action);
    }

    public static Bitmap tint(Bitmap bitmap, int color) {
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        // Draws the source through an SRC_IN filter onto a new ARGB_8888 bitmap, so every pixel
        // takes the given color while keeping the source alpha.
        Bitmap bitmapResult = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmapResult);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return bitmapResult;
    }
}
