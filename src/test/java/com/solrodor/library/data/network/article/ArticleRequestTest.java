/*
 * Runs ArticleRequest against the local content server set up by ContentSyncFixture. The job
 * manager is replaced so that body jobs are collected and run by the test itself. The tests check
 * four things. A fetch stores the article. The body job writes its items in order, including
 * gallery rows. A refetch with new lead media keeps a single lead row. A body with an invalid item
 * leaves no content and hides the article.
 */
package com.solrodor.library.data.network.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.jaltevio.database.MirrorDatabaseHelper;
import com.jaltevio.database.dbhelper.ContentTypeHelper;
import com.jaltevio.database.dbhelper.articles.ArticleHelper;
import com.jaltevio.database.model.ContentDb;
import com.jaltevio.database.processor.article.ArticleCache;
import com.jaltevio.model.ArticleUi;
import com.solrodor.library.ContentSyncFixture;
import com.solrodor.library.data.config.Configuration;
import com.solrodor.library.data.jobs.TMJob;
import com.solrodor.library.data.jobs.TMJobManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ArticleRequestTest {

    private ContentSyncFixture fixture;
    private final List<TMJob> queuedJobs = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        fixture = new ContentSyncFixture();
        // Keeps the body jobs the article store queues, so the test runs them itself.
        fixture.graph.register(TMJobManager.class, new TMJobManager() {
            public void addJobInBackground(TMJob job) {
                queuedJobs.add(job);
            }

            // Periodic jobs and cancellations are ignored, because these tests only inspect body
            // jobs.
            public void addUniquePeriodicJob(TMJob job, String name) {
            }

            public void cancelJob(String key) {
            }
        });
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    private ArticleRequestResult fetch(String articleId) {
        // Builds the URL from the configured base URL and waits for the result on the test thread.
        return new ArticleRequest(fixture.graph).execute(Configuration.buildArticleUrl(articleId), articleId).blockingGet();
    }

    @Test
    public void fetchesAndStoresOneArticleById() {
        ArticleRequestResult result = fetch("1004");

        assertEquals("1004", result.articleId);
        assertEquals("Election date announced", result.articleUi.getTitle());
        assertEquals("general_taco", result.articleUi.getTopicKey());
        assertNotNull(fixture.graph.get(ArticleHelper.class).getArticle("1004"));
    }

    @Test
    public void bodyJobStoresParagraphsImagesGalleryAndEmbedInOrder() {
        fetch("1003");
        // One fetched article queues exactly one body job.
        assertEquals(1, queuedJobs.size());

        // Runs the body job on the test thread and waits until it completes.
        queuedJobs.get(0).run().blockingAwait();

        List<ContentDb> rows = fixture.graph.get(ContentTypeHelper.class).getContents("general_taco", "1003");
        assertEquals("[text, image, gallery, embed, text]",
                rows.stream().map(ContentDb::getType).collect(Collectors.toList()).toString());
        assertEquals("<p>First paragraph of Heavy snow expected this weekend.</p>", rows.get(0).getText());
        SQLiteDatabase db = fixture.graph.get(MirrorDatabaseHelper.class).getReadableDatabase();
        // The gallery item's two images are stored as two rows in gallery_image.
        assertEquals(2, android.database.DatabaseUtils.queryNumEntries(db, "gallery_image"));
        // After the job, the cache no longer holds an entry under the job's key.
        assertFalse(fixture.graph.get(ArticleCache.class).contains(db, queuedJobs.get(0).getKey()));
    }

    @Test
    public void anUpdatedArticleKeepsOneLeadMediaRow() throws Exception {
        fetch("1001");
        // Reads the stub article from the working directory. The {base} placeholder is replaced
        // with the server URL, and c1001-1 becomes c1001-2, so the second fetch sees different
        // lead media.
        String stored = new String(Files.readAllBytes(Paths.get("stubs/server/data/articles/1001.json")), StandardCharsets.UTF_8);
        fixture.server.put("articles/1001", stored.replace("{base}", fixture.server.getBaseUrl()).replace("c1001-1", "c1001-2"));
        fetch("1001");

        List<ContentDb> rows = fixture.graph.get(ContentTypeHelper.class).getContents("general_taco", "1001", -1);
        // Position -1 is the lead media slot this test checks. Exactly one row may sit there after
        // the update.
        assertEquals(1, rows.stream().filter(row -> row.getPosition() == -1).count());
    }

    @Test
    public void bodyWithAnInvalidItemStoresNoContentAndHidesTheArticle() throws Exception {
        // The last paragraph is empty, so the body fails after its first four items were written.
        String stored = new String(Files.readAllBytes(Paths.get("stubs/server/data/articles/1003.json")), StandardCharsets.UTF_8);
        fixture.server.put("articles/1003", stored.replace("{base}", fixture.server.getBaseUrl())
                .replace("<p>Last paragraph of Heavy snow expected this weekend.</p>", ""));
        fetch("1003");
        ArticleHelper articles = fixture.graph.get(ArticleHelper.class);
        // Before the body job runs, the article is listed under its topic.
        assertEquals(1, articles.getByTopic("general_taco", 20).size());

        // Completable.blockingGet returns the error the job ended with, or null on success.
        // Non-null here means the body failed.
        assertNotNull(queuedJobs.get(0).run().blockingGet());

        // The four items written before the failure are gone, along with their gallery images.
        assertEquals(0, fixture.graph.get(ContentTypeHelper.class).getContents("general_taco", "1003").size());
        SQLiteDatabase db = fixture.graph.get(MirrorDatabaseHelper.class).getReadableDatabase();
        assertEquals(0, android.database.DatabaseUtils.queryNumEntries(db, "gallery_image"));
        // The failed article is dropped from its topic's list.
        assertTrue(articles.getByTopic("general_taco", 20).stream().map(ArticleUi::getArticleId).noneMatch("1003"::equals));
    }
}
