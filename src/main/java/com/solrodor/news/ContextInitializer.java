/*
 * Stateless singleton Kotlin function that casts its argument to Context, passes it to
 * MirrorApp.initialize and returns null. A non-Context argument throws ClassCastException.
 */
package com.solrodor.news;

import android.content.Context;

import kotlin.jvm.functions.Function1;

public final class ContextInitializer implements Function1<Object, Object> {
    public static final ContextInitializer INSTANCE = new ContextInitializer();

    private ContextInitializer() {
    }

    @Override
    public final Object invoke(Object context) {
        MirrorApp.initialize((Context) context);
        return null;
    }
}
