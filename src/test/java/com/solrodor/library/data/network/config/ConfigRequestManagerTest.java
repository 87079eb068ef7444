/*
 * Tests the config request against the local server. A full config stores four topics, two of them
 * selected, and three onboarding pages. It also sets the article and icon font URLs from the
 * server base. Truncated JSON posts an error event and stores no topics or onboarding pages. The
 * last test disposes a config request while its icon font download hangs, then checks that a
 * second request can still write the database.
 */
package com.solrodor.library.data.network.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jaltevio.database.dbhelper.OnboardingHelper;
import com.jaltevio.database.dbhelper.TacoHelper;
import com.jaltevio.database.model.TopicDb;
import com.jaltevio.model.tacos.OnBoarding;
import com.solrodor.library.ContentSyncFixture;
import com.solrodor.library.data.config.Configuration;
import com.solrodor.library.data.config.ConfigurationStorage;
import com.solrodor.library.data.network.UpdateManager;
import com.solrodor.library.event.ConfigRequestErrorEvent;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigRequestManagerTest {

    private ContentSyncFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new ContentSyncFixture();
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    @Test
    public void firstLaunchStoresTopicsOnboardingPagesAndUrls() {
        UpdateManager.INSTANCE.getConfigRequestCompletable().blockingAwait();

        TacoHelper tacoHelper = fixture.graph.get(TacoHelper.class);
        assertEquals(4, tacoHelper.countRows());
        assertEquals("[top_stories, politics]",
                tacoHelper.getSelectedTopics().stream().map(TopicDb::getKey).collect(Collectors.toList()).toString());
        OnBoarding onBoarding = fixture.graph.get(OnboardingHelper.class).getOnBoarding();
        assertEquals(3, onBoarding.size());
        assertEquals("Sport", onBoarding.getNext(onBoarding.getFirst()).getSettingsTitle());
        String base = fixture.server.getBaseUrl();
        assertEquals(base + "articles/1001", Configuration.buildArticleUrl("1001"));
        assertEquals(base + "fonts/icons.ttf", fixture.graph.get(ConfigurationStorage.class).getIconsFontUrl());
    }

    @Test
    public void malformedConfigPostsErrorEventAndStoresNothing() throws Exception {
        // Truncated JSON makes parsing fail.
        fixture.server.put("config/app.json", "{\"topicGroups\": [{\"key\": ");

        // Called on the manager directly. The failure is seen only through the event it posts.
        fixture.graph.get(ConfigRequestManager.class).requestConfig();

        assertTrue(fixture.awaitEvent(ConfigRequestErrorEvent.class).throwable != null);
        assertEquals(0, fixture.graph.get(TacoHelper.class).countRows());
        assertEquals(0, fixture.graph.get(OnboardingHelper.class).countRows());
    }

    @Test
    public void configDisposedWhileTheIconFontLoadsLeavesTheDatabaseWritable() throws Exception {
        // The icon font is asked of a host that accepts the request and never answers, so the
        // config is still being processed when the splash gives up on it.
        try (ServerSocket silentFontHost = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // If no font request arrives within 10 seconds, accept throws and the test fails
            // instead of hanging.
            silentFontHost.setSoTimeout(10_000);
            String config = new String(Files.readAllBytes(Paths.get("stubs/server/data/config/app.json")), StandardCharsets.UTF_8);
            // The font-specific "{base}fonts/" must be replaced before the general "{base}".
            // Otherwise the font URL would already point at the content server.
            fixture.server.put("config/app.json", config
                    .replace("{base}fonts/", "http://127.0.0.1:" + silentFontHost.getLocalPort() + "/fonts/")
                    .replace("{base}", fixture.server.getBaseUrl()));
            // The empty handlers mean the first request's outcome is not checked, and an error
            // from it is not rethrown.
            Disposable splash = UpdateManager.INSTANCE.getConfigRequestCompletable()
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(() -> { }, error -> { });
            // accept returns once the font request connects. At that point the config is still
            // being processed, and it is disposed.
            try (Socket fontRequest = silentFontHost.accept()) {
                splash.dispose();
            }
        }
        // Resets the server so the second request does not get the overridden config.
        fixture.server.reset();

        // The timed blockingAwait returns false after 10 seconds, so a blocked database write
        // fails the assertion rather than hanging the test.
        assertTrue(UpdateManager.INSTANCE.getConfigRequestCompletable()
                .subscribeOn(Schedulers.newThread())
                .blockingAwait(10, TimeUnit.SECONDS));
        assertEquals(4, fixture.graph.get(TacoHelper.class).countRows());
    }
}
