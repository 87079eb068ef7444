/*
 * Kotlin no-argument callback that, when invoked, passes the held SsoProvider to the MirrorApp's
 * subscribeSsoListener and returns null.
 */
package com.solrodor.news;

import com.solrodor.news.features.account.SsoProvider;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class StartupAction implements Function0<Unit> {
    public final MirrorApp app;
    public final SsoProvider config;

    public StartupAction(MirrorApp mirrorApp, SsoProvider ssoProvider) {
        this.app = mirrorApp;
        this.config = ssoProvider;
    }

    @Override
    public final Unit invoke() {
        this.app.subscribeSsoListener(this.config);
        return null;
    }
}
