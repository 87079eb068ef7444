package com.jaltevio.tutorial.ui;

/**
 * Injects dependencies into {@link TutorialActivity}.
 */
public interface TutorialActivityInjector {
    /**
     * Sets the activity's injected members. It is called once from BaseTutorialActivity.
     */
    void injectTutorialActivity(TutorialActivity activity);
}
