/*
 * Wraps one article's body processing as a TMJob: create captures the topic, article id and table
 * row id, getKey turns the row id into the job's key, and run hands all three to a
 * RemoteContentProcessor when the job is subscribed.
 */
package com.solrodor.library.data.jobs;

import com.jaltevio.database.dbhelper.CompositeId;
import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.network.article.RemoteContentProcessor;

import io.reactivex.Completable;

/**
 * Processes a stored article's body into content rows (RemoteContentProcessor).
 */
public class ArticleContentWorker implements TMJob {

    private final String topicKey;
    private final String articleId;
    private final CompositeId articleTableId;
    private final boolean persist;

    private ArticleContentWorker(String topicKey, String articleId, CompositeId articleTableId, boolean persist) {
        this.topicKey = topicKey;
        this.articleId = articleId;
        this.articleTableId = articleTableId;
        this.persist = persist;
    }

    /**
     * persist asks for the job to outlive the process; TMJobManagerImpl runs jobs in-process only.
     */
    public static ArticleContentWorker create(String topicKey, String articleId, CompositeId articleTableId, boolean persist) {
        return new ArticleContentWorker(topicKey, articleId, articleTableId, persist);
    }

    @Override
    public String getKey() {
        // Two workers for the same article row share this key, so in TMJobManagerImpl a later one
        // replaces the earlier in the running map.
        return articleTableId.getPrefixedId();
    }

    @Override
    public Completable run() {
        // defer builds the processor, with a fresh ObjectGraph, only at subscription, so no work
        // starts until the job manager subscribes.
        return Completable.defer(() ->
                new RemoteContentProcessor(new ObjectGraph(), topicKey, articleId, articleTableId).process());
    }
}
