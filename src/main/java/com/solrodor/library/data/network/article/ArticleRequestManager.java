/*
 * Builds the article URL, runs ArticleRequest on the io scheduler, and reports the outcome on the
 * shared EventBus: a content event on success, an error event on failure. Successes are also
 * counted on NetworkTracker under "article".
 */
package com.solrodor.library.data.network.article;

import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.config.Configuration;
import com.solrodor.library.data.network.tracker.NetworkTracker;
import com.solrodor.library.event.ArticleRequestContentEvent;
import com.solrodor.library.event.ArticleRequestErrorEvent;
import com.jaltevio.shared.EventBus;
import com.jaltevio.shared.util.SchedulerProvider;

import io.reactivex.Scheduler;

/**
 * Request manager responsible for requesting and persisting an article.
 */
public class ArticleRequestManager {
    public static final String TAG = "ArticleRequestManager";

    private final ArticleRequest articleRequest;

    private final Scheduler ioScheduler;

    private final ObjectGraph objectGraph;

    public ArticleRequestManager(ObjectGraph objectGraph) {
        this.objectGraph = objectGraph;
        articleRequest = new ArticleRequest(objectGraph);
        ioScheduler = objectGraph.inject(SchedulerProvider.class).io();
    }

    /**
     * Fire-and-forget: the subscription is not kept, so nothing here cancels it, and results
     * arrive only as bus events.
     */
    public void requestArticle(String articleId) {
        String articleRequestUrl = Configuration.buildArticleUrl(articleId);
        articleRequest
                .execute(articleRequestUrl, articleId)
                .subscribeOn(ioScheduler)
                .subscribe(this::onResponse, e -> onErrorResponse(articleId, e));
    }

    private void onErrorResponse(String articleId, Throwable error) {
        // Carries the requested articleId so that listeners can match the error to their request.
        EventBus.INSTANCE.getBus().post(new ArticleRequestErrorEvent(articleId, error));
    }

    private void onResponse(ArticleRequestResult requestResult) {
        EventBus.INSTANCE.getBus().post(new ArticleRequestContentEvent(requestResult));
        objectGraph.inject(NetworkTracker.class).onResponse("article");
    }
}
