package com.solrodor.news;

/**
 * MirrorApp as the tests start it. Robolectric creates the application again for every test in one
 * process, while Glide takes the app's view tag id only once per process: the later tests' apps
 * keep the id the first one set.
 */
public class TestMirrorApp extends MirrorApp {
    @Override
    protected void initGlide() {
        try {
            super.initGlide();
        } catch (IllegalArgumentException setByAnEarlierTestsApp) {
            // The id is already the app's glide_tag.
        }
    }
}
