/*
 * Writes one topic response into the local database inside a single transaction. process first
 * reads the current flags, the per-topic order and title data, and the expected article count. It
 * then runs processTopic, which hands each included article to RemoteArticleProcessor with its
 * position, stores the new ETag, reapplies saved article flags and tops the topic up to its
 * expected size. MetadataParserInput carries the database and these snapshots to every step, and
 * any error is logged with the topic key and response.
 */
package com.solrodor.library.data.network.topic;

import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.network.article.RemoteArticleProcessor;
import com.jaltevio.database.MirrorDatabaseHelper;
import com.jaltevio.database.dbhelper.ArticleFlags;
import com.jaltevio.database.dbhelper.TacoHelper;
import com.jaltevio.database.dbhelper.articles.ArticleHelper;
import com.jaltevio.model.ArticleUi;
import com.jaltevio.shared.CrashlyticsLogger;
import com.alsazo.remote.model.ArticleResponse;
import com.alsazo.remote.model.TopicResponse;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class RemoteTopicProcessor {

    private final TacoHelper tacoHelper;
    private final ArticleHelper articleHelper;
    private final RemoteArticleProcessor articleProcessor;
    private final CrashlyticsLogger crashlyticsLogger;
    private final MirrorDatabaseHelper mirrorDatabaseHelper;

    public RemoteTopicProcessor(ObjectGraph objectGraph) {
        this.mirrorDatabaseHelper = objectGraph.get(MirrorDatabaseHelper.class);
        this.articleHelper = objectGraph.get(ArticleHelper.class);
        this.tacoHelper = objectGraph.get(TacoHelper.class);
        this.articleProcessor = RemoteArticleProcessor.create(objectGraph);
        this.crashlyticsLogger = objectGraph.get(CrashlyticsLogger.class);
    }

    private Completable applyFlags(MetadataParserInput input) {
        // Uses the flags snapshot taken in createInput, before the articles were rewritten, so the
        // saved flags are put back after processArticles has run.
        return Completable.fromAction(() -> articleHelper.updateFlags(input.db, input.flagsList.get(input.topicKey)));
    }

    // Fills the topic up to its expected article count with stored articles not returned in the response
    private Completable buildCorrectAmountOfArticles(MetadataParserInput param) {
        return Completable.fromAction(() -> {
            // Example: with topicArticlesCount 10 and 7 ordered articles found, diff is 3, so up
            // to 3 other stored article ids of the topic, excluding those 7, get positions 7, 8
            // and 9. When the query returns the full 10, nothing changes.
            List<ArticleUi> articles = articleHelper.queryTopicArticles(param.db, param.topicKey, param.topicArticlesCount);
            int startPosition = articles.size();
            int diff = param.topicArticlesCount - startPosition;
            if (diff > 0) {
                List<String> missingArticles = articleHelper.getArticleIdsExcluding(param.db, param.topicKey, diff, mapArticleIds(articles));
                for (String id : missingArticles) {
                    articleHelper.updateOrderInTopic(param.db, id, startPosition);
                    startPosition++;
                }
            }
        });
    }

    private List<String> mapArticleIds(List<ArticleUi> articles) {
        // blockingGet returns at once because fromIterable over an in-memory list emits
        // synchronously.
        return Observable
                .fromIterable(articles)
                .map(ArticleUi::getArticleId)
                .toList()
                .blockingGet();
    }

    private MetadataParserInput createInput(String topicKey, SQLiteDatabase db, TopicResponse topicResponse, String finalETag) {
        // These reads run when process is called, not when the returned Completable is subscribed,
        // so they happen on the caller's thread and outside the transaction.
        Map<String, List<ArticleFlags>> flagsList = articleHelper.getFlagsByTopic();
        Map<String, Pair<Integer, String>> contentHashesByTopic = articleHelper.getOrderAndTitlesByTopic(topicKey);

        int topicArticlesCount = tacoHelper.getTopicArticlesCount(topicKey);

        return new MetadataParserInput(db, topicKey, flagsList, contentHashesByTopic, topicResponse, finalETag, topicArticlesCount);
    }

    public Completable process(String topicKey, TopicResponse topicResponse, String eTag) {
        SQLiteDatabase db = mirrorDatabaseHelper.getWritableDatabase();
        MetadataParserInput input = createInput(topicKey, db, topicResponse, eTag);
        Completable topic = processTopic(input);

        // The transaction is begun and ended in one action, on the thread that runs it, so it is
        // ended even when the chain is disposed while the writes run.
        return Completable.fromAction(() -> {
            db.beginTransaction();
            try {
                // If any step fails, blockingAwait throws and setTransactionSuccessful is skipped,
                // so endTransaction rolls back every write made for this topic and the error
                // reaches doOnError.
                topic.blockingAwait();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        })
                .doOnError(error -> logError(topicKey, topicResponse, error));
    }

    private void logError(String topicKey, TopicResponse topicResponse, Throwable error) {
        crashlyticsLogger.log("Error processing topic, topicKey: " + topicKey);
        crashlyticsLogger.log("Error processing topic, topicResponse: " + topicResponse);
        Timber.e(error);
    }

    public Completable processTopic(MetadataParserInput param) {
        // concatArray runs the steps strictly in this order and stops at the first error. The ETag
        // is stored only after all articles were processed, and the top-up sees the article order
        // they left behind.
        return Completable.concatArray(processArticles(param), updateEtag(param), applyFlags(param), buildCorrectAmountOfArticles(param));
    }

    private Completable updateEtag(MetadataParserInput param) {
        return Completable.fromAction(() -> tacoHelper.updateEtag(param.db, param.topicKey, param.eTag));
    }

    private Completable processArticles(MetadataParserInput param) {
        logWhenIncludedIsEmpty(param);

        // Ignored entries are dropped before indexing, so indexes count only kept articles: for
        // included entries [A, IGNORED, B], A gets 0 and B gets 1.
        return Observable.fromIterable(param.topicResponse.getIncludedSafe())
                .filter(articleResponse -> articleResponse != ArticleResponse.IGNORED)
                .zipWith(Observable.range(0, Integer.MAX_VALUE), IndexedArticleResponse::new)
                .map(indexedResult -> RemoteArticleProcessor.Input.create(param, indexedResult))
                .flatMapCompletable(articleInput -> articleProcessor.process(articleInput));
    }

    private void logWhenIncludedIsEmpty(MetadataParserInput param) {
        // An empty list is logged as an error but not thrown, so processing goes on with the ETag,
        // flag and top-up steps.
        if (param.topicResponse.getIncludedSafe().isEmpty()) {
            logError(param.topicKey, param.topicResponse, new IllegalArgumentException("Topic included is null or empty: " + param.topicKey));
        }
    }

    /**
     * Holds the database handle and the snapshots read before the transaction, shared by every
     * step of one topic's processing.
     */
    public static class MetadataParserInput {
        public final SQLiteDatabase db;
        public final int topicArticlesCount;
        public final String topicKey;
        public final Map<String, List<ArticleFlags>> flagsList;
        public final Map<String, Pair<Integer, String>> contentHashes;
        public final TopicResponse topicResponse;
        public final String eTag;

        public MetadataParserInput(SQLiteDatabase db, String topicKey, Map<String, List<ArticleFlags>> flagsList,
                                   Map<String, Pair<Integer, String>> contentHashes, TopicResponse topicResponse, String eTag,
                                   int topicArticlesCount) {
            this.db = db;
            this.topicKey = topicKey;
            this.flagsList = flagsList;
            this.contentHashes = contentHashes;
            this.topicResponse = topicResponse;
            this.eTag = eTag;
            this.topicArticlesCount = topicArticlesCount;
        }
    }

    /**
     * Pairs an article with its position among the non-ignored included articles. The
     * constructor's argument order matches zipWith's (item, index) arguments.
     */
    public static class IndexedArticleResponse {

        public final Integer index;
        public final ArticleResponse articleResponse;

        public IndexedArticleResponse(ArticleResponse articleResponse, Integer index) {
            this.index = index;
            this.articleResponse = articleResponse;
        }
    }
}
