package com.solrodor.news.features.notifications;

import com.solrodor.library.data.config.Configuration;
import com.solrodor.news.TestMirrorApp;
import com.solrodor.news.privacy.PrivacyPreferences;

import java.io.IOException;
import java.io.UncheckedIOException;

import contentserver.ContentServer;
import io.reactivex.Completable;

/**
 * The app as the tests start it (TestMirrorApp), for a user who has allowed push notifications,
 * with its content server setting pointed at the content server stand-in on a free port (started
 * once for the test run).
 */
public class PushTestApp extends TestMirrorApp {

    static final ContentServer SERVER = start();

    private static ContentServer start() {
        try {
            return ContentServer.start(0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void onCreate() {
        new PrivacyPreferences(this).setNotificationsEnabled(true);
        super.onCreate();
    }

    /** The base URL setting is read into the core modules here, after MirrorApp has set it. */
    @Override
    protected Completable initCoreModules() {
        Configuration.setBaseUrl(SERVER.getBaseUrl());
        return super.initCoreModules();
    }
}
