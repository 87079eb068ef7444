package com.solrodor.library;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alsazo.remote.util.RemoteImageAlternatesUtil;
import com.jaltevio.shared.EventBus;
import com.jaltevio.shared.util.SchedulerProvider;
import com.solrodor.library.data.config.Configuration;
import com.squareup.otto.Subscribe;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import contentserver.ContentServer;
import io.reactivex.Completable;
import okhttp3.OkHttpClient;

/**
 * Starts the content server stand-in on a free port and the data layer against it, as MirrorApp
 * does: the graph holds an OkHttpClient and the flavour settings, then MirrorInitializer registers
 * everything else.
 */
public final class ContentSyncFixture {

    public final ContentServer server;
    public final ObjectGraph graph = new ObjectGraph();
    public final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> events = new ArrayList<>();

    public ContentSyncFixture() throws IOException {
        server = ContentServer.start(0);
        Configuration.setBaseUrl(server.getBaseUrl());
        graph.put(OkHttpClient.class, new OkHttpClient());
        graph.put(FlavorConfig.class, new TestFlavorConfig());
        MirrorInitializer initializer = new MirrorInitializer(app, graph, false, graph.get(FlavorConfig.class),
                new DeviceConfig(false), "localhost");
        initializer.initializeAsync().blockingAwait();
        // TopicRequestManager subscribes to its request queue on the sequential scheduler; waiting
        // for that scheduler lets the subscription be made before the first request.
        Completable.complete().subscribeOn(graph.get(SchedulerProvider.class).sequential()).blockingAwait();
        EventBus.getBus().register(this);
    }

    public void stop() {
        EventBus.getBus().unregister(this);
        server.stop();
    }

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    /** Waits (running the main looper, where events arrive) for the first event of the type. */
    public <T> T awaitEvent(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Object event : events) {
                if (type.isInstance(event)) {
                    return type.cast(event);
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("No " + type.getSimpleName() + " in " + events);
    }

    /** The flavour settings of a phone build with podcasts; the config is "app" on the content server. */
    static final class TestFlavorConfig implements FlavorConfig {
        public String getApiVersion() { return "1"; }
        public String getPublisherName() { return "Test"; }
        public RemoteImageAlternatesUtil.Config getImageAlternatesConfig() { return new RemoteImageAlternatesUtil.Config(false, false, 1, 3); }
        public boolean isBookmarksEnabled() { return true; }
        public int getPublicationId() { return 1; }
        public String getBrightcoveAccountId() { return ""; }
        public String getPublisherPrefix() { return "Test:"; }
        public int getAppVersionCode() { return 1; }
        public String getPlatform() { return "android"; }
        public String getApplicationId() { return "com.solrodor.news"; }
        public boolean isSsoEnabled() { return false; }
        public boolean isCommentingEnabled() { return false; }
        public boolean isPodcastsEnabled() { return true; }
        public String getGoogleAnalyticsOwnerSite() { return ""; }
        public String getGoogleAnalyticsAppName() { return ""; }
        public String getFacebookClientToken() { return "token"; }
        public String getFacebookAppId() { return "app"; }
        public String getAppVersionName() { return "1.0"; }
        public String getConfigHost() { return ""; }
        public String getConfigName() { return "app"; }
    }
}
