/*
 * Downloads the icon font from the local server with IconsRequest and waits for it on the test
 * thread. It checks that the font was saved as icons_dynamic.ttf and has the same byte length as
 * the stub file. It also checks that TypefaceCache can load it and that the download URL was
 * stored in ConfigurationStorage.
 */
package com.solrodor.library.data.network.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alsazo.remote.RemoteService;
import com.jaltevio.shared.font.FontFiles;
import com.jaltevio.shared.font.TypefaceCache;
import com.solrodor.library.ContentSyncFixture;
import com.solrodor.library.data.config.ConfigurationStorage;
import com.solrodor.library.data.network.tracker.NetworkTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IconsRequestTest {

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
    public void downloadsSavesAndLoadsTheIconFont() {
        ConfigurationStorage storage = fixture.graph.get(ConfigurationStorage.class);
        String url = fixture.server.getBaseUrl() + "fonts/icons.ttf";

        new IconsRequest(fixture.app, RemoteService.create(), storage, fixture.graph.get(NetworkTracker.class))
                .execute(url).blockingAwait();

        assertTrue(FontFiles.fontExists(fixture.app, "icons_dynamic.ttf"));
        // A length match shows the whole stub file was written, not a partial download.
        assertEquals(new File("stubs/server/data/fonts/icons.ttf").length(),
                new File(FontFiles.getFontDir(fixture.app), "icons_dynamic.ttf").length());
        assertNotNull(TypefaceCache.loadTypeface(fixture.app, "icons_dynamic.ttf"));
        assertEquals(url, storage.getIconsFontUrl());
    }
}
