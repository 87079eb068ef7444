/*
 * Inserts an author marked as followed, requests the bio through UpdateManager, and waits for
 * AuthorBioRequestEvent on the event bus. It then checks that the description and job title came
 * from the server while the followed flag was kept.
 */
package com.solrodor.library.data.network.author;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jaltevio.database.dbhelper.AuthorHelper;
import com.jaltevio.model.Author;
import com.solrodor.library.ContentSyncFixture;
import com.solrodor.library.data.network.UpdateManager;
import com.solrodor.library.event.AuthorBioRequestEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthorBioRequestTest {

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
    public void storesTheBioAndKeepsTheFollowedFlag() throws Exception {
        AuthorHelper authors = fixture.graph.get(AuthorHelper.class);
        // The final true is the followed flag that isFollowed reads back below.
        authors.insertOrUpdate(new Author("501", "Ada Lind", "", "", "", true));

        UpdateManager.INSTANCE.requestAuthorBio("501");

        // awaitEvent runs the main looper and polls up to 500 times at 20 ms, failing after about
        // 10 seconds.
        AuthorBioRequestEvent event = fixture.awaitEvent(AuthorBioRequestEvent.class);
        assertEquals("501", event.authorId);
        Author stored = authors.getAuthor("501");
        assertEquals("Ada writes about the city and its council.", stored.getDescription());
        assertEquals("Reporter", stored.getJobTitle());
        assertTrue(stored.isFollowed());
    }
}
