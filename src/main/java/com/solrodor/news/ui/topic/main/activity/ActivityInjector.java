package com.solrodor.news.ui.topic.main.activity;

/**
 * The object returned by generatedComponent must implement this, or inject fails with a ClassCastException.
 */
public interface ActivityInjector {

    void inject(MainMirrorActivity activity);

}
