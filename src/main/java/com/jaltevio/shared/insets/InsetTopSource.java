/*
 * Emits a view's top system window inset once. The first value is stored in a static field, so
 * later subscriptions can answer at once without waiting for an insets pass.
 */
package com.jaltevio.shared.insets;

import android.annotation.TargetApi;
import android.view.View;

import io.reactivex.Single;
import io.reactivex.android.MainThreadDisposable;

class InsetTopSource {
    private static int cachedTopInset = -1;

    @TargetApi(20)
    static Single<Integer> observeTopInset(final View view) {
        return Single.<Integer>create(emitter -> {
            // A cached zero or the initial -1 is not reused, so those cases go through the
            // listener each time.
            if (cachedTopInset > 0) {
                emitter.onSuccess(cachedTopInset);
            } else {
                view.setOnApplyWindowInsetsListener(new InsetsListener(emitter));
                emitter.setDisposable(new MainThreadDisposable() {
                    @Override protected void onDispose() {
                        view.setOnApplyWindowInsetsListener(null);
                    }
                });
            }
        }).doOnSuccess(inset -> cachedTopInset = inset);
    }
}
