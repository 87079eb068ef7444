/*
 * Bridges a view's window-insets callback to a Single by emitting the top system window inset and
 * returning the insets as received.
 */
package com.jaltevio.shared.insets;

import android.view.View;
import android.view.WindowInsets;

import io.reactivex.SingleEmitter;

public final class InsetsListener implements View.OnApplyWindowInsetsListener {
    public final SingleEmitter<Integer> emitter;

    public InsetsListener (SingleEmitter<Integer> emitter) {
        this.emitter = emitter;
    }

    @Override public final WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        emitter.onSuccess(insets.getSystemWindowInsetTop());
        return insets;
    }
}
