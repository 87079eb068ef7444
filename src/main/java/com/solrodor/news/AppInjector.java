/*
 * Declares the single injection call that MirrorBaseApplication.onCreate makes with the running
 * MirrorApp.
 */
package com.solrodor.news;

public interface AppInjector {
    void inject(MirrorApp mirrorApp);
}
