package com.jaltevio.tutorial.ui;

/**
 * The key under which the app's view-model map holds {@link TutorialViewModel}: its class name.
 */
public final class TutorialModule {

    private TutorialModule() {
    }

    public static String provideTutorialString() {
        return "com.jaltevio.tutorial.ui.TutorialViewModel";
    }
}
