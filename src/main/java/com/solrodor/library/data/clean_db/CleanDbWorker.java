/*
 * Runs the database cleanup as a deferred Completable: nothing happens until subscription, and any
 * exception becomes the Completable's error. Services come from the process-wide ObjectGraph, the
 * database work shares one write transaction, and CleanDbStats frames it with attempt and success
 * stamps.
 */
package com.solrodor.library.data.clean_db;

import android.database.sqlite.SQLiteDatabase;

import com.jaltevio.database.MirrorDatabaseHelper;
import com.jaltevio.database.dbhelper.ContentTypeHelper;
import com.jaltevio.database.dbhelper.articles.ArticleHelper;
import com.jaltevio.model.StringPair;
import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.jobs.TMJob;
import com.solrodor.library.data.network.topic.TopicLocker;

import io.reactivex.Completable;

/**
 * The periodic database cleanup: deletes the content rows of articles that are only left as dirty
 * rows, then the dirty, unbookmarked article rows outside the topic the user is paging through.
 */
public class CleanDbWorker implements TMJob {

    private static final String KEY = "CleanDbWorker";

    public static CleanDbWorker create() {
        return new CleanDbWorker();
    }

    @Override
    public String getKey() {
        return KEY;
    }

    @Override
    public Completable run() {
        return Completable.fromAction(() -> {
            ObjectGraph objectGraph = new ObjectGraph();
            CleanDbStats stats = objectGraph.get(CleanDbStats.class);
            // Stamped before any database work, so a run that throws still leaves an attempt with
            // no later success.
            stats.onAttempt(System.currentTimeMillis());

            ArticleHelper articleHelper = objectGraph.get(ArticleHelper.class);
            ContentTypeHelper contentTypeHelper = objectGraph.get(ContentTypeHelper.class);
            SQLiteDatabase db = objectGraph.get(MirrorDatabaseHelper.class).getWritableDatabase();
            // Both steps share one transaction: if either throws, setTransactionSuccessful is
            // skipped and endTransaction rolls both back.
            db.beginTransaction();
            try {
                for (StringPair staleArticle : articleHelper.getArticleRecords(db)) {
                    contentTypeHelper.deleteContent(db, staleArticle.second, staleArticle.first);
                }
                articleHelper.countArticlesOutsideTopic(db, objectGraph.get(TopicLocker.class).getLockedTopic());
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            // Reached only once the transaction has committed; an exception skips it and leaves
            // the success stamp from the previous run.
            stats.onSuccess(System.currentTimeMillis());
        });
    }
}
