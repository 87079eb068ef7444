package com.jaltevio.shared.util;

import android.content.Context;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.jaltevio.sharedui.R;
import com.jaltevio.sharedui.ext.ColorExtKt;

/**
 * Shows Material snackbars from a view. All variants except the anchored action one use
 * LENGTH_LONG.
 */
public class SnackbarUtils {
    public interface SnackbarCallbacks {
        /**
         * Show a generic message
         *
         * @param message the message
         */
        void showMessage(String message);

        /**
         * Show a generic error
         *
         * @param message the message
         */
        void showFailure(String message);

        /**
         * Show a message with an action
         *
         * @param message the message
         * @param action the action text
         * @param listener the callback of the action
         */
        void showActionMessage(String message, String action, View.OnClickListener listener);
    }

    /**
     * Plain, error and non-anchored action snackbars all take their LENGTH_LONG duration from
     * here.
     */
    private static Snackbar makeSnackbar(View view, String message) {
        return Snackbar.make(view, message, Snackbar.LENGTH_LONG);
    }

    /**
     * Shows a SnackBar anchored to another view
     * @param view the view to show the SnackBar from
     * @param anchorView the view to anchor the SnackBar to
     * @param message message to show in the SnackBar
     */

    public static void showAnchoredSnackbar(View view, View anchorView, String message) {
        // The anchor places the snackbar above anchorView instead of at the bottom of the parent.
        makeSnackbar(view, message)
                .setAnchorView(anchorView)
                .show();
    }

    public static void showSnackbar(View view, String message) {
        makeSnackbar(view, message).show();
    }

    /**
     * Error variants resolve their colors from the theme attributes colorErrorSurface and
     * colorOnError, so the view's theme must define both.
     */
    public static void showAnchoredErrorSnackbar(View view, View anchorView, String message) {
        Context context = view.getContext();
        makeSnackbar(view, message)
                .setBackgroundTint(ColorExtKt.resolveAttrColor(context, R.attr.colorErrorSurface))
                .setTextColor(ColorExtKt.resolveAttrColor(context, R.attr.colorOnError))
                .setAnchorView(anchorView)
                .show();
    }

    public static void showErrorSnackbar(View view, String message) {
        Context context = view.getContext();
        makeSnackbar(view, message)
                .setBackgroundTint(ColorExtKt.resolveAttrColor(context, R.attr.colorErrorSurface))
                .setTextColor(ColorExtKt.resolveAttrColor(context, R.attr.colorOnError))
                .show();
    }

    /**
     * Uses LENGTH_INDEFINITE, so it stays up until the action is tapped or it is dismissed
     * elsewhere.
     */
    public static void showAnchoredSnackbarWithAction(View view, View anchorView, String message, String actionMessage, View.OnClickListener listener) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAnchorView(anchorView);
        // The snackbar is dismissed before the listener runs. A null listener still gives a button
        // that only dismisses.
        snackbar.setAction(actionMessage, (v) -> {
            snackbar.dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
        snackbar.show();
    }

    /**
     * Uses LENGTH_LONG, so the snackbar can time out before the action is tapped.
     */
    public static void showSnackbarWithAction(View view, View anchorView, String message, String actionMessage, View.OnClickListener listener) {
        Snackbar snackbar = makeSnackbar(view, message)
                .setAnchorView(anchorView);
        snackbar.setAction(actionMessage, (v) -> {
            snackbar.dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
        snackbar.show();
    }
}
