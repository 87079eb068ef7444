/*
 * Makes the content server fail a topic refresh and checks the TacoUpdateErrorEvent posted on the
 * event bus. A 500 is reported with httpClientError false and leaves no articles stored. A 404 is
 * reported with httpClientError true.
 */
package com.solrodor.library.data.network.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jaltevio.database.dbhelper.articles.ArticleHelper;
import com.solrodor.library.ContentSyncFixture;
import com.solrodor.library.data.network.UpdateManager;
import com.solrodor.library.event.TacoUpdateErrorEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopicRequestManagerTest {

    private ContentSyncFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new ContentSyncFixture();
        // Loads the config first so the topics are stored before one is refreshed.
        UpdateManager.INSTANCE.getConfigRequestCompletable().blockingAwait();
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    @Test
    public void serverErrorPostsTheErrorEventAndStoresNothing() throws Exception {
        // Every request for the politics topic now gets a 500 response.
        fixture.server.fail("topics/politics", 500);

        UpdateManager.INSTANCE.refreshTaco("politics");

        TacoUpdateErrorEvent event = fixture.awaitEvent(TacoUpdateErrorEvent.class);
        assertEquals("politics", event.tacoKey);
        assertFalse(event.httpClientError);
        assertEquals(0, fixture.graph.get(ArticleHelper.class).countRows());
    }

    @Test
    public void refusedRequestIsReportedAsClientError() throws Exception {
        fixture.server.fail("topics/politics", 404);

        UpdateManager.INSTANCE.refreshTaco("politics");

        assertTrue(fixture.awaitEvent(TacoUpdateErrorEvent.class).httpClientError);
    }
}
