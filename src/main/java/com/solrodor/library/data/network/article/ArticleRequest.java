/*
 * Fetches one article from the remote service, stores it through RemoteArticleProcessor, then
 * reads the stored ArticleUi back and wraps it with the caller's article id in an
 * ArticleRequestResult. The public constructor pulls its collaborators from the object graph. The
 * package-private one takes them directly.
 */
package com.solrodor.library.data.network.article;

import com.solrodor.library.ObjectGraph;
import com.jaltevio.database.MirrorDatabaseHelper;
import com.jaltevio.database.dbhelper.articles.ArticleHelper;
import com.jaltevio.model.ArticleUi;
import com.alsazo.remote.RemoteService;
import com.alsazo.remote.model.ArticleResponse;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;

public class ArticleRequest {
    /**
     * Topic under which articles fetched this way are stored and flagged.
     */
    private static final String TOPIC_KEY = "general_taco";
    private final RemoteService.Endpoints remoteService;
    private final ArticleHelper articleHelper;
    private final MirrorDatabaseHelper mirrorDatabaseHelper;
    private final RemoteArticleProcessor remoteArticleProcessor;

    public ArticleRequest(ObjectGraph objectGraph) {
        this(
                RemoteService.create(),
                objectGraph.inject(ArticleHelper.class),
                objectGraph.inject(MirrorDatabaseHelper.class),
                RemoteArticleProcessor.create(objectGraph)
        );
    }

    private Single<RemoteArticleProcessor.Input> createInput(
            String articleRequestUrl,
            ArticleResponse articleResponse
    ) {
        // The flags are read lazily when the response arrives, so they reflect the database at
        // that point rather than at construction.
        return Single.fromCallable(articleHelper::getFlagsByTopic)
                .map(flagsByTopic -> RemoteArticleProcessor.Input.create(
                        mirrorDatabaseHelper.getWritableDatabase(),
                        TOPIC_KEY,
                        articleResponse,
                        flagsByTopic,
                        articleRequestUrl
                ));
    }

    private long getArticleId(RemoteArticleProcessor.Input input) {
        // Numeric id from the response data. It is the key for reading the stored article back
        // after processing.
        return input.getResponse().getData().getId();
    }

    private Maybe<ArticleUi> getArticleUiFromDb(Long articleId) {
        String id = String.valueOf(articleId);
        // Completes empty when getArticle yields null, which leaves the stream below with no item.
        return Maybe.fromCallable(() -> articleHelper.getArticle(id));
    }

    private Completable processArticle(RemoteArticleProcessor.Input input) {
        return remoteArticleProcessor.process(input);
    }

    /**
     * retry(2) resubscribes to the request up to two more times, so there are at most three
     * attempts. The processor may drop an invalid article, or swallow a store error, and still
     * complete. In that case the read-back can find nothing, and singleOrError then fails with
     * NoSuchElementException instead of emitting. The result carries the caller's articleId as
     * passed, not the id from the response.
     */
    public Single<ArticleRequestResult> execute(String articleRequestUrl, String articleId) {
        return remoteService
                .getArticle(articleRequestUrl)
                .retry(2)
                .flatMapSingle(articleResponse -> createInput(articleRequestUrl, articleResponse))
                .flatMapSingle(inputData -> processArticle(inputData).toSingle(() -> getArticleId(inputData)))
                .flatMapMaybe(this::getArticleUiFromDb)
                .map(articleUi -> new ArticleRequestResult(articleId, articleUi))
                .singleOrError();
    }

    ArticleRequest(RemoteService.Endpoints remoteService, ArticleHelper articleHelper,
                   MirrorDatabaseHelper mirrorDatabaseHelper,
                   RemoteArticleProcessor remoteArticleProcessor) {
        this.remoteService = remoteService;
        this.articleHelper = articleHelper;
        this.mirrorDatabaseHelper = mirrorDatabaseHelper;
        this.remoteArticleProcessor = remoteArticleProcessor;
    }
}
