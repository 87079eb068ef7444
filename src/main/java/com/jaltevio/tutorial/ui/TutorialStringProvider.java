/*
 * Acts as the Dagger factory for the tutorial string. Both get and the static accessor call
 * TutorialModule.provideTutorialString and fail if it returns null.
 */
package com.jaltevio.tutorial.ui;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provides the tutorial string from {@link TutorialModule}.
 */
public final class TutorialStringProvider implements Factory<String> {
    @Override
    public String get() {
        return getTutorialString();
    }

    public static String getTutorialString() {
        return Preconditions.checkNotNullFromProvides(TutorialModule.provideTutorialString());
    }
}
