package com.solrodor.news;

import com.solrodor.news.features.account.SsoProvider;

import kotlin.g0.c.a;

public final class StartupAction implements a {
    public final MirrorApp app;
    public final SsoProvider config;

    public StartupAction(MirrorApp mirrorApp, SsoProvider ssoProvider) {
        this.app = mirrorApp;
        this.config = ssoProvider;
    }

    @Override
    public final Object invoke() {
        // Subscribes the stored SsoProvider again each time this action is invoked.
        this.app.subscribeSsoListener(this.config);
        return null;
    }
}
