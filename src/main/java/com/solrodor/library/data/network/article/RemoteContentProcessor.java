/*
 * Turns an article's cached serialised response into content rows in SQLite, one per usable block,
 * plus extra rows for photo galleries and fetched Instagram HTML. process first checks whether the
 * payload for the article's prefixed table id is still cached; if not, it only invalidates the
 * content store and posts a non-error done event. Otherwise processContent deletes earlier rows,
 * stores each non-ignored block at a zero-based position, then deletes the payload, invalidates
 * the content store and notifies the UI. A storing failure instead logs, calls assignTopic,
 * invalidates the topic's article list and posts error and topic-update events. Each instance is
 * bound to one topic key and article.
 */
package com.solrodor.library.data.network.article;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.network.article.mapper.RemoteContentMapper;
import com.solrodor.library.event.ContentJobProcessDoneEvent;
import com.solrodor.library.event.TacoUpdateEvent;
import com.jaltevio.database.ArticleContentDataStore;
import com.jaltevio.database.MirrorDatabaseHelper;
import com.jaltevio.database.TacoArticlesDataStore;
import com.jaltevio.database.dbhelper.CompositeId;
import com.jaltevio.database.dbhelper.ContentTypeHelper;
import com.jaltevio.database.dbhelper.GalleryImageContentTypeHelper;
import com.jaltevio.database.dbhelper.PhotoGalleryContentTypeHelper;
import com.jaltevio.database.dbhelper.articles.ArticleHelper;
import com.jaltevio.database.model.ContentDb;
import com.jaltevio.database.processor.article.ArticleCache;
import com.jaltevio.database.processor.article.ArticleContentException;
import com.jaltevio.model.ContentType2;
import com.jaltevio.model.StringPair;
import com.jaltevio.shared.CrashlyticsLogger;
import com.jaltevio.shared.EventBus;
import com.alsazo.remote.model.ArticleResponse;
import com.alsazo.remote.model.content.ArticleContent;
import com.alsazo.remote.model.content.ContentEmbed;
import com.alsazo.remote.model.content.ContentFactbox;
import com.alsazo.remote.model.content.ContentGallery;
import com.alsazo.remote.model.content.ContentIgnored;
import com.alsazo.remote.model.content.ContentImage;
import com.alsazo.remote.model.content.ContentInstagram;
import com.alsazo.remote.model.content.ContentLiveEvent;
import com.alsazo.remote.model.content.ContentParagraph;
import com.alsazo.remote.model.content.ContentPodcast;
import com.alsazo.remote.model.content.ContentTweet;
import com.alsazo.remote.model.content.ContentVideo;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import timber.log.Timber;

/**
 * Processes and stores the serialised article content into the SQLite database
 */
public class RemoteContentProcessor {

    private final MirrorDatabaseHelper mirrorDatabaseHelper;
    private final ArticleHelper articleHelper;
    /**
     * topicKey and the origin server articleId identify the article in content rows, in the
     * content-store key and in events; articleTableId's prefixed id keys the serialised-payload
     * cache, and its numeric id goes into each content row.
     */
    private final String topicKey;
    private final String articleId;
    private final CompositeId articleTableId;

    private final ContentTypeHelper contentTypeHelper;
    private final PhotoGalleryContentTypeHelper photoGalleryContentTypeHelper;
    private final GalleryImageContentTypeHelper galleryImageContentTypeHelper;

    private final ArticleCache  articleContentCache;
    private final InstagramProcessor instagramProcessor;
    private final RemoteContentMapper contentMapper;

    private final TacoArticlesDataStore tacoArticlesDataStore;
    private final ArticleContentDataStore articleContentDataStore;
    private final CrashlyticsLogger crashlyticsLogger;


    /**
     * Every collaborator is taken from the object graph, except InstagramProcessor, which each
     * instance builds from that graph.
     */
    public RemoteContentProcessor(ObjectGraph objectGraph, String topicKey,
                                  String originServerArticleId, CompositeId articleTableId) {
        this.topicKey = topicKey;
        this.articleId = originServerArticleId;
        this.articleTableId = articleTableId;

        this.mirrorDatabaseHelper = objectGraph.get(MirrorDatabaseHelper.class);

        this.articleHelper = objectGraph.get(ArticleHelper.class);
        this.photoGalleryContentTypeHelper = objectGraph.get(PhotoGalleryContentTypeHelper.class);
        this.galleryImageContentTypeHelper = objectGraph.get(GalleryImageContentTypeHelper.class);
        this.contentTypeHelper = objectGraph.get(ContentTypeHelper.class);

        this.contentMapper = objectGraph.get(RemoteContentMapper.class);

        this.articleContentCache = objectGraph.get(ArticleCache.class);
        this.articleContentDataStore = objectGraph.get(ArticleContentDataStore.class);
        this.tacoArticlesDataStore = objectGraph.get(TacoArticlesDataStore.class);

        crashlyticsLogger = objectGraph.get(CrashlyticsLogger.class);
        this.instagramProcessor = new InstagramProcessor(objectGraph);
    }

    public Completable process() {
        // The writable database is obtained when process is called, before subscription, and the
        // same handle is used for the existence check, the read, the transaction and every insert.
        SQLiteDatabase db = mirrorDatabaseHelper.getWritableDatabase();
        return hasSerialisedContent(db).flatMapCompletable(
                hasSerialisedContent -> {
                    // When the payload is absent the result is still a normal completion, and the
                    // UI gets the same error=false event it gets after a successful run.
                    if (hasSerialisedContent) {
                        return processContent(db);
                    } else {
                        onContentAlreadyProcessed();
                    }
                    return Completable.complete();
                }
        );
    }

    // serialised content is deleted once it has been processed
    private Single<Boolean> hasSerialisedContent(SQLiteDatabase db) {

        // fromCallable defers the cache lookup until subscription, so it runs on whatever
        // scheduler the caller subscribes on.
        return Single.fromCallable(
                () -> articleContentCache.contains(db, articleTableId.getPrefixedId())
        );
    }

    /**
     * Shared by the no-payload path and the ArticleContentException path of the read; it
     * invalidates only the per-article content store, not the topic's article list, and reports no
     * error.
     */
    private void onContentAlreadyProcessed() {
        Timber.i("Job already processed, stopping now articleId[%s], tableId[%s]",
                articleId, articleTableId.getPrefixedId());
        invalidateContentCache();
        notifyUi(false);
    }

    private void invalidateTacoArticlesCache() {
        tacoArticlesDataStore.invalidate(topicKey);
    }

    /**
     * deleteAllContent removes the article's earlier content rows, so stored positions are not
     * duplicated. onError is attached only to the storing step, so a failure while reading the
     * serialised response never reaches it.
     * The delete and every insert run in one transaction. It is marked successful only on
     * completion and ended before onError runs, so a failure rolls the writes back while
     * onError's dirty mark is still kept.
     */
    private Completable processContent(SQLiteDatabase db) {
        return readSerialisedContent(db)
                .flatMapCompletable(response ->
                        Completable.fromAction(() -> this.deleteAllContent(db))
                                .andThen(processArticle(db, response))
                                .doOnComplete(() -> this.postProcess(db))
                                .doOnSubscribe(disposable -> db.beginTransaction())
                                .doOnComplete(db::setTransactionSuccessful)
                                .doOnTerminate(db::endTransaction)
                                .doOnError(this::onError));
    }

    /**
     * Positions are numbered after filtering, so for included = [paragraph, ignored, image] the
     * paragraph gets 0 and the image 1, with no gap. flatMapCompletable merges the per-block
     * stores, and the first failing block terminates the whole Completable.
     */
    private Completable processArticle(SQLiteDatabase db, ArticleResponse article) {
        return Observable.fromIterable(article.getIncluded())
                .filter(this::isParsingSuccessful)
                .zipWith(Observable.range(0, Integer.MAX_VALUE), Pair::new)
                .flatMapCompletable(p -> storeContent(db, p.first, p.second));
    }

    private Single<ArticleResponse> readSerialisedContent(SQLiteDatabase db) {
        // An ArticleContentException from the read is handled like a missing payload, posting a
        // non-error done event, but the error itself still propagates to whoever subscribed to
        // process.
        return Single.fromCallable(
                () -> articleContentCache.read(db, articleTableId.getPrefixedId())
        ).doOnError(t -> {
            if (t instanceof ArticleContentException) {
                this.onContentAlreadyProcessed();
            }
        });
    }

    /**
     * Used as a filter predicate: ContentIgnored blocks are logged with their kind and dropped
     * before positions are assigned. Every other block passes here even if invalid; validity is
     * checked later in storeContentAndReturnId.
     */
    private boolean isParsingSuccessful(ArticleContent content) {
        boolean ignored = content instanceof ContentIgnored;
        if (ignored) {
            Timber.i("[%s][%s] Skipping ignored content: %s",  topicKey, articleId, ((ContentIgnored) content).getData().getKind());
        }
        return !ignored;
    }

    private Completable storeContent(SQLiteDatabase db, ArticleContent content, int contentPosition) {
        // The main row is inserted first because its returned CompositeId is the parent of any
        // gallery row. concatArray then runs the gallery step before the Instagram step, and for a
        // block of neither type both complete at once.
        return Single
                .fromCallable(() -> storeContentAndReturnId(db, content, contentPosition))
                .flatMapCompletable(tableId -> Completable.concatArray(
                        storeGalleryContent(db, content, contentPosition, tableId),
                        storeInstagramContent(db, content)
                ));
    }

    private CompositeId storeContentAndReturnId(SQLiteDatabase db, ArticleContent content, int contentPosition) {
        // An invalid block throws IllegalStateException before its row is inserted, failing the
        // Single and with it the whole article.
        validate(content, contentPosition);

        ContentDb record = map(content, topicKey, articleId, articleTableId,
                contentPosition);
        return contentTypeHelper.insert(db, record);
    }

    private Completable storeGalleryContent(SQLiteDatabase db, ArticleContent content,  int contentPosition, CompositeId tableId) {
        if(!ContentType2.PHOTO_GALLERY.equalsValueIgnoreCase(content.getType())) {
            return Completable.complete();
        }

        return Completable.fromAction(() -> {
            ContentGallery gallery = (ContentGallery)content;

            // The gallery row is linked to the parent content id and shares its position; the id
            // it returns in turn becomes the parent of every image in the gallery.
            CompositeId tableIdGallery = photoGalleryContentTypeHelper.insert(db, gallery,
                    tableId, contentPosition);

            galleryImageContentTypeHelper.insertAll(gallery.getIncluded(), tableIdGallery);
        });
    }

    private Completable storeInstagramContent(SQLiteDatabase db, ArticleContent content) {
        if(!ContentType2.INSTAGRAM.equalsValueIgnoreCase(content.getType())) {
            return Completable.complete();
        }
        String instagramId = ((ContentInstagram)content).getInstagramId();

        // An Instagram block with a null or empty id is stored as a plain row with no HTML fetch.
        // Otherwise the fetch's value is discarded by ignoreElement; only its completion or error
        // matters, and an error fails the article.
        if(TextUtils.isEmpty(instagramId) ) {
            return Completable.complete();
        }
        return instagramProcessor.getInstagramHtml(db, topicKey, articleId, instagramId).ignoreElement();
    }

    private void validate(ArticleContent content, int position) {
        if (!content.isValid()) {
            throw new IllegalStateException(
                    String.format("[%s:%s] Invalid content at pos=%s, %s", topicKey, articleId, position, content));
        }
    }

    /**
     * The serialised payload is not deleted on this path, so it stays cached and
     * hasSerialisedContent returns true on a later run. The message bundles topic, origin id,
     * prefixed id and error text, and Crashlytics receives it wrapped around the original error.
     */
    private void onError(Throwable error) {
        String message = "Skipped article: taco=" + topicKey + ", originServerArticleId=" + articleId
                + ", articleId.prefixed_id=" + articleTableId.getPrefixedId() +
                ", error: " + error.getMessage();
        Timber.i(message);

        crashlyticsLogger.logException(new Exception(message, error));

        markArticleAsDirty();
        invalidateTacoArticlesCache();
        notifyUi(true);

        EventBus.INSTANCE.getBus()
                .post(new TacoUpdateEvent(topicKey, false));


    }

    private void markArticleAsDirty() {
        // Marking dirty consists solely of this call, passing the numeric table id as a string
        // together with the topic key.
        articleHelper.assignTopic(String.valueOf(articleTableId.id), topicKey);
    }

    /**
     * cleans up the fields that won't be used after processing them
     * @param db Database
     */
    private void postProcess(SQLiteDatabase db) {
        // Because this doOnComplete sits upstream of setTransactionSuccessful, the payload
        // deletion commits together with the new rows, and the cache invalidation and done event
        // happen before the transaction is ended.
        deleteSerialisedContent(db);

        invalidateContentCache();
        notifyUi(false);
    }

    private void deleteSerialisedContent(SQLiteDatabase db) {
        articleContentCache.delete(db, articleTableId.getPrefixedId());
    }

    private void invalidateContentCache() {
        // The content store is keyed by the pair (topic key, origin article id), unlike the
        // serialised cache, which uses the prefixed table id.
        StringPair key = StringPair.of(topicKey, articleId);
        articleContentDataStore.invalidate(key);
    }

    private void notifyUi(boolean error) {
        EventBus.INSTANCE.getBus()
                .post(new ContentJobProcessDoneEvent(articleId, error));
    }

    private int deleteAllContent(SQLiteDatabase db) {

        // Deletes by origin article id and topic key; the caller ignores the returned count.
        return contentTypeHelper.deleteContent(db, articleId, topicKey);
    }

    private ContentDb map(ArticleContent content, String topicKey, String originServerArticleId,
                                      CompositeId articleId, int pos) {
        // Here the parameter articleId is the CompositeId table id, not the origin-id field; its
        // numeric id, as a string, and the position go into Input. The instanceof chain picks the
        // mapper overload for the concrete class, and any unlisted class throws
        // IllegalArgumentException, failing the article.
        RemoteContentMapper.Input in = new RemoteContentMapper.Input(topicKey,
                originServerArticleId, String.valueOf(articleId.id), pos);

        if(content instanceof ContentParagraph) {
            return contentMapper.map(in, (ContentParagraph)content);
        } else if(content instanceof ContentImage) {
            return contentMapper.map(in, (ContentImage)content);
        } else if(content instanceof ContentVideo) {
            return contentMapper.map(in, (ContentVideo)content);
        } else if(content instanceof ContentGallery) {
            return contentMapper.map(in, (ContentGallery)content);
        } else if(content instanceof ContentTweet) {
            return contentMapper.map(in, (ContentTweet)content);
        } else if(content instanceof ContentInstagram) {
            return contentMapper.map(in, (ContentInstagram)content);
        } else if(content instanceof ContentEmbed ) {
            return contentMapper.map(in, (ContentEmbed)content);
        } else if(content instanceof ContentLiveEvent) {
            return contentMapper.map(in, (ContentLiveEvent)content);
        } else if(content instanceof ContentPodcast) {
            return contentMapper.map(in, (ContentPodcast)content);
        } else if(content instanceof ContentFactbox) {
            return contentMapper.map(in, (ContentFactbox)content);
        }
        throw new IllegalArgumentException("Unknown content type: " + content);
    }
}
