/*
 * Tests topic feed refreshes against the local content server. refresh runs a TopicRequest on the
 * test thread for the stored topic, and storedIds lists up to 20 of the topic's articles in stored
 * order. The tests cover several cases. An unchanged feed is answered as not modified and keeps
 * its rows. A changed feed replaces the list. A shorter feed is filled up with dropped articles,
 * newest first. refreshTacoIfOutdated skips a topic that was just loaded.
 */
package com.solrodor.library.data.network.topic;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.jaltevio.database.TacoObjectDataStore;
import com.jaltevio.database.dbhelper.articles.ArticleHelper;
import com.jaltevio.model.ArticleUi;
import com.solrodor.library.ContentSyncFixture;
import com.solrodor.library.data.network.UpdateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopicRequestTest {

    private ContentSyncFixture fixture;
    private ArticleHelper articles;

    @Before
    public void setUp() throws Exception {
        fixture = new ContentSyncFixture();
        UpdateManager.INSTANCE.getConfigRequestCompletable().blockingAwait();
        articles = fixture.graph.get(ArticleHelper.class);
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    private void refresh(String topicKey) {
        TacoObjectDataStore tacos = fixture.graph.get(TacoObjectDataStore.class);
        tacos.invalidate(topicKey);
        // Reads the topic from the store, builds the request input, and blocks until the request
        // completes.
        new TopicRequest(fixture.graph).execute(TopicRequestManager.createInput(tacos.read(topicKey))).blockingAwait();
    }

    private String storedIds(String topicKey) {
        return articles.getByTopic(topicKey, 20).stream()
                .map(ArticleUi::getArticleId).collect(Collectors.toList()).toString();
    }

    @Test
    public void storesFeedInOrderAndSendsEtagOnTheNextRefresh() {
        refresh("top_stories");
        assertEquals("[1001, 1002, 1003]", storedIds("top_stories"));
        long rows = articles.countRows();

        refresh("top_stories");

        // The second refresh is answered as not modified exactly once, and the stored rows stay
        // the same.
        assertEquals(1, fixture.server.getNotModified("topics/top_stories"));
        assertEquals(rows, articles.countRows());
        assertEquals("[1001, 1002, 1003]", storedIds("top_stories"));
    }

    @Test
    public void changedFeedReplacesTheList() {
        refresh("sport");
        assertEquals("[1005]", storedIds("sport"));

        fixture.server.setTopicArticles("sport", "1003");
        refresh("sport");

        assertEquals("[1003]", storedIds("sport"));
    }

    @Test
    public void shorterFeedIsFilledUpWithTheNewestDroppedArticles() {
        refresh("top_stories");

        fixture.server.setTopicArticles("top_stories", "1004", "1003");
        refresh("top_stories");

        // The new feed gives 1004 and 1003. The dropped articles 1002 and 1001 follow, newest
        // first.
        assertEquals("[1004, 1003, 1002, 1001]", storedIds("top_stories"));
    }

    @Test
    public void refreshIfOutdatedSkipsATopicJustRefreshed() throws Exception {
        UpdateManager.INSTANCE.refreshTaco("politics");
        awaitHits("topics/politics");
        waitUntilLoaded("politics");

        UpdateManager.INSTANCE.refreshTacoIfOutdated("politics");
        UpdateManager.INSTANCE.refreshTacoIfOutdated("sport");
        // The politics call is made before sport's, so once sport's request arrives, politics has
        // had its turn.
        awaitHits("topics/sport");

        // Politics was fetched once, by refreshTaco, and not again.
        assertEquals(1, fixture.server.getHits("topics/politics"));
    }

    private void awaitHits(String path) throws InterruptedException {
        // Polls up to 500 times at 20 ms until the path is hit, then requires exactly one hit.
        for (int i = 0; i < 500 && fixture.server.getHits(path) == 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, fixture.server.getHits(path));
    }

    private void waitUntilLoaded(String topicKey) throws InterruptedException {
        TopicRequestManager manager = fixture.graph.get(TopicRequestManager.class);
        // Waits until the manager records a last-request time for the topic. Otherwise
        // refreshTacoIfOutdated could treat the topic as never loaded.
        for (int i = 0; i < 500 && manager.getTacoLastRequestTimestamp(topicKey) <= 0; i++) {
            Thread.sleep(20);
        }
    }
}
