/*
 * Validates a parsed article response and writes it into the SQLite database held by Input. When
 * the cached checksum for the article matches the response, it only relinks the article to the
 * topic and drops its pending flag. Otherwise it inserts the article row and its lead media, fills
 * the content cache and queues a background content job. process() validates first and only then
 * stores; validation failures and store errors both end in normal completion, with the error
 * logged. Input comes either from a single-article request or from the topic processor with
 * indexes and known hashes.
 */
package com.solrodor.library.data.network.article;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.solrodor.library.FlavorConfig;
import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.jobs.ArticleContentWorker;
import com.solrodor.library.data.jobs.TMJobManager;
import com.solrodor.library.data.network.article.mapper.RemoteContentMapper;
import com.solrodor.library.data.network.topic.RemoteTopicProcessor;
import com.jaltevio.database.dbhelper.ArticleFlags;
import com.jaltevio.database.dbhelper.CompositeId;
import com.jaltevio.database.dbhelper.ContentTypeHelper;
import com.jaltevio.database.dbhelper.GalleryImageContentTypeHelper;
import com.jaltevio.database.dbhelper.PhotoGalleryContentTypeHelper;
import com.jaltevio.database.dbhelper.articles.ArticleHelper;
import com.jaltevio.database.model.ContentDb;
import com.jaltevio.database.processor.article.ArticleCache;
import com.jaltevio.shared.util.AppLogger;
import com.alsazo.remote.model.ArticleMetadata;
import com.alsazo.remote.model.ArticleResponse;
import com.alsazo.remote.model.content.ArticleContent;
import com.alsazo.remote.model.content.ContentGallery;
import com.alsazo.remote.model.content.ContentImage;
import com.alsazo.remote.model.content.ContentPodcast;
import com.alsazo.remote.model.content.ContentVideo;
import com.alsazo.remote.model.content.LeadMediaContent;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class RemoteArticleProcessor {
    private final ArticleHelper articleHelper;
    private final TMJobManager contentJobManager;
    private final ArticleCache articleContentCache;
    private final ContentTypeHelper contentTypeHelper;
    private final PhotoGalleryContentTypeHelper photoGalleryContentTypeHelper;
    private final GalleryImageContentTypeHelper galleryImageContentTypeHelper;
    private final RemoteContentMapper mapper;
    private final FlavorConfig flavorConfig;

    /**
     * Bundle of everything one store needs. contentHashes maps an article id to a pair whose
     * second element is the stored checksum. flagsList maps a topic key to the flags pending for
     * that topic.
     */
    public static class Input {

        final SQLiteDatabase db;
        final String topicKey;
        final Map<String, List<ArticleFlags>> flagsList;
        final Map<String, Pair<Integer, String>> contentHashes;
        final ArticleResponse articleResponse;
        final Integer index;
        final String articleRequestUrl;

        /**
         * Single-article form: index 0 and an empty hash map, so there is no cached checksum to
         * match against.
         */
        public static Input create(
                SQLiteDatabase db,
                String topicKey,
                ArticleResponse response,
                Map<String, List<ArticleFlags>> flagsList,
                String articleRequestUrl
        ) {
            return new Input(
                    db,
                    topicKey,
                    0,
                    response,
                    flagsList,
                    Collections.emptyMap(),
                    articleRequestUrl
            );
        }

        /**
         * Topic-batch form: takes db, topic, flags and hashes from the topic processor's shared
         * input and the position from the indexed response. The request URL is null, so validation
         * errors from this path report no URL.
         */
        public static Input create(
                RemoteTopicProcessor.MetadataParserInput input,
                RemoteTopicProcessor.IndexedArticleResponse indexedArticleResponse
        ) {
            ArticleResponse articleResponse = indexedArticleResponse.articleResponse;
            return new Input(
                    input.db,
                    input.topicKey,
                    indexedArticleResponse.index,
                    articleResponse,
                    input.flagsList,
                    input.contentHashes,
                    null
            );
        }

        public Input(SQLiteDatabase db,
                     String topicKey,
                     Integer index,
                     ArticleResponse articleResponse,
                     Map<String, List<ArticleFlags>> flagsList,
                     Map<String, Pair<Integer, String>> contentHashes,
                     String articleRequestUrl) {
            this.db = db;
            this.topicKey = topicKey;
            this.index = index;
            this.articleResponse = articleResponse;
            this.flagsList = flagsList;
            this.contentHashes = contentHashes;
            this.articleRequestUrl = articleRequestUrl;
        }

        public ArticleResponse getResponse() {
            return articleResponse;
        }
    }

    private RemoteArticleProcessor(
            ArticleHelper articleHelper,
            ContentTypeHelper contentTypeHelper,
            PhotoGalleryContentTypeHelper photoGalleryContentTypeHelper,
            GalleryImageContentTypeHelper galleryImageContentTypeHelper,
            RemoteContentMapper mapper,
            TMJobManager contentJobManager,
            ArticleCache articleContentCache,
            FlavorConfig flavorConfig
    ) {
        this.articleHelper = articleHelper;
        this.contentTypeHelper = contentTypeHelper;
        this.photoGalleryContentTypeHelper = photoGalleryContentTypeHelper;
        this.galleryImageContentTypeHelper = galleryImageContentTypeHelper;
        this.mapper = mapper;
        this.contentJobManager = contentJobManager;
        this.articleContentCache = articleContentCache;
        this.flavorConfig = flavorConfig;
    }

    /**
     * The constructor is private; this is the only way to build an instance, with all helpers
     * pulled from the object graph.
     */
    public static RemoteArticleProcessor create(ObjectGraph objectGraph) {
        return new RemoteArticleProcessor(
                objectGraph.inject(ArticleHelper.class),
                objectGraph.inject(ContentTypeHelper.class),
                objectGraph.inject(PhotoGalleryContentTypeHelper.class),
                objectGraph.inject(GalleryImageContentTypeHelper.class),
                objectGraph.inject(RemoteContentMapper.class),
                objectGraph.inject(TMJobManager.class),
                objectGraph.inject(ArticleCache.class),
                objectGraph.inject(FlavorConfig.class)
        );
    }

    /**
     * Only logs, never throws. For example, two flags with isLead true give leadCount 2 and are
     * reported, but buildArticleFlags still uses the first flag.
     */
    private void validateDistinctFlags(List<ArticleFlags> flagsForArticleId) {
        long leadCount = AppLogger.count(flagsForArticleId, ArticleFlags::isLead);
        long mostReadCount = AppLogger.count(flagsForArticleId, ArticleFlags::isMostRead);
        if (leadCount > 1 || mostReadCount > 1) {
            Timber.e(new IllegalStateException("Inconsistent flags: " + flagsForArticleId));
        }
    }

    /**
     * onErrorComplete turns a failed store into completion, so one bad article neither fails
     * process() nor, in a batch, the other articles.
     */
    private Completable safeStoreArticle(Input input) {
        return storeArticle(input).doOnError(e -> logError(input, e))
                .onErrorComplete();
    }

    private void logError(Input input, Throwable error) {
        Timber.e(error,
                "[%s][%s]: ArticleId=%s",
                input.topicKey,
                input.index,
                String.valueOf(input.articleResponse.getData().getId())
        );
    }

    /**
     * Flattens the flags of every topic, not only input.topicKey, and keeps those whose article id
     * equals the key. blockingGet returns at once because an Observable over an in-memory iterable
     * emits synchronously.
     */
    private List<ArticleFlags> queryFlagsForArticleId(String lastModifyDateKey, Map<String, List<ArticleFlags>> markedArticles) {
        return Observable.fromIterable(markedArticles.values())
                .flatMap(Observable::fromIterable)
                .filter(articleFlag -> lastModifyDateKey.equals(articleFlag.getArticleId()))
                .toList()
                .blockingGet();
    }

    /**
     * Removes only the first flag matching both article and topic. A topic with no list (null) is
     * ignored. The list is changed in place, so anyone holding the same map sees the removal.
     */
    private void removeArticleFromFlagsList(
            List<ArticleFlags> flagsList,
            String lastModifyKey,
            String topicKey
    ) {
        if (flagsList == null) {
            return;
        }

        for (Iterator<ArticleFlags> iterator = flagsList.iterator(); iterator.hasNext(); ) {
            ArticleFlags flags = iterator.next();
            if (flags.getArticleId().equals(lastModifyKey) && flags.getTopicKey().equals(topicKey)) {
                iterator.remove();
                break;
            }
        }
    }

    private Completable storeArticle(Input input) {
        // The key is the response's article id as a string, and it is used for the hash lookup,
        // flags and content rows.
        String lastModifyDateKey = String.valueOf(input.articleResponse.getData().getId());

        if (checkContentHash(input, lastModifyDateKey)) {
            return updatePreviousArticle(lastModifyDateKey, input);
        } else {
            return saveArticleInDatabase(lastModifyDateKey, input);
        }
    }

    /**
     * Example: contentHashes holds "42" -> (3, "abc") and the response checksum is "abc", so this
     * returns true and takes the update path. A null response checksum never matches, so the
     * article is fully saved.
     */
    private boolean checkContentHash(Input input, String lastModifyDateKey) {
        String contentHash = "";
        Pair<Integer, String> cachedArticle = input.contentHashes.get(lastModifyDateKey);
        if (cachedArticle != null && cachedArticle.second != null) {
            contentHash = cachedArticle.second;
        }
        String articleBodyChecksum = input.articleResponse.getData().getAttributes().getChecksum();
        return contentHash.equals(articleBodyChecksum);
    }

    private Completable saveArticleInDatabase(String lastModifyDateKey, Input input) {
        return Single.fromCallable(() -> buildArticleFlags(lastModifyDateKey, input))
                .flatMapCompletable(flags -> saveArticleInDatabase(input, flags));
    }

    /**
     * Unchanged article: only its topic link at this index is written, and its flag is removed
     * from the pending list. The body, media and cache are left as stored.
     */
    private Completable updatePreviousArticle(String lastModifyKey, Input input) {
        return Completable.fromAction(() -> {
            articleHelper.insertTopicArticle(
                    input.db,
                    lastModifyKey,
                    input.topicKey,
                    input.index
            );
            List<ArticleFlags> flagsForArticleId = input.flagsList.get(input.topicKey);
            removeArticleFromFlagsList(flagsForArticleId, lastModifyKey, input.topicKey);
        });
    }

    /**
     * The order matters: the inserted CompositeId is needed for the lead media rows, for the
     * prefixed cache key and for the content job. Any exception inside the action fails the
     * Completable, and safeStoreArticle logs and swallows it.
     */
    private Completable saveArticleInDatabase(Input input, ArticleFlags flags) {
        return Completable.fromAction(() -> {
            ArticleMetadata articleData = input.articleResponse.getData();
            CompositeId insertedResult = articleHelper.insertArticle(
                    input.db,
                    articleData,
                    input.topicKey,
                    input.index,
                    flags.isLead(),
                    flags.isMostRead()
            );

            LeadMediaContent leadMedia = articleData.getAttributes().getLeadMedia();
            // The article id here comes from the flags, and buildArticleFlags always gives one
            // equal to the response id key.
            storeLeadMediaContent(input, flags.getArticleId(), insertedResult, leadMedia);

            articleContentCache.put(input.db, input.articleResponse, insertedResult.getPrefixedId());

            contentJobManager.addJobInBackground(
                    ArticleContentWorker.create(input.topicKey, flags.getArticleId(), insertedResult, true)
            );
        });
    }

    /**
     * With no flag for the article, it defaults to neither lead nor most read. With several, the
     * first found wins after the consistency check.
     */
    private ArticleFlags buildArticleFlags(String lastModifyDateKey, Input input) {
        List<ArticleFlags> flagsForArticleId = queryFlagsForArticleId(lastModifyDateKey, input.flagsList);
        validateDistinctFlags(flagsForArticleId);
        if (flagsForArticleId.isEmpty()) {
            return new ArticleFlags(null, input.topicKey, lastModifyDateKey, false, false);
        } else {
            return flagsForArticleId.get(0);
        }
    }

    private void storeLeadMediaContent(
            Input input,
            String lastModifyDateKey,
            CompositeId insertedResult,
            ArticleContent leadMedia
    ) {
        // Existing lead media is deleted before insertion so a re-save cannot leave a stale one. A
        // null lead media, or a type matched by none of the branches below, leaves the article
        // with none.
        contentTypeHelper.deleteLeadMedia(input.db, lastModifyDateKey, input.topicKey);
        if (leadMedia == null) {
            return;
        }

        // The content row is tied to the topic, the article key and the numeric id of the newly
        // inserted article.
        RemoteContentMapper.Input mapperInput = new RemoteContentMapper.Input(
                input.topicKey, lastModifyDateKey, String.valueOf(insertedResult.id), -1);
        if (leadMedia instanceof ContentImage) {
            ContentImage contentImage = (ContentImage) leadMedia;
            ContentDb contentDb = mapper.map(mapperInput, contentImage);

            contentTypeHelper.insert(input.db, contentDb);
        } else if (leadMedia instanceof ContentVideo) {
            ContentVideo contentVideo = (ContentVideo) leadMedia;
            ContentDb contentDb = mapper.map(mapperInput, contentVideo);

            contentTypeHelper.insert(input.db, contentDb);
        } else if (leadMedia instanceof ContentGallery) {
            ContentGallery contentGallery = (ContentGallery) leadMedia;

            // A gallery is written at three levels: the content row, then a photo gallery row
            // keyed by that row's id, then every included image keyed by the photo gallery row.
            ContentDb contentDb = mapper.map(mapperInput, contentGallery);
            CompositeId galleryInsertedResult = contentTypeHelper.insert(input.db, contentDb);

            CompositeId photoGalleryResult =
                    photoGalleryContentTypeHelper.insert(
                            input.db,
                            contentGallery,
                            galleryInsertedResult,
                            -1
                    );

            galleryImageContentTypeHelper.insertAll(
                    contentGallery.getIncluded(),
                    photoGalleryResult
            );
        } else if (leadMedia instanceof ContentPodcast) {
            ContentPodcast podcast = (ContentPodcast) leadMedia;
            ContentDb contentDb = mapper.map(mapperInput, podcast);

            contentTypeHelper.insert(input.db, contentDb);
        }
    }

    private boolean isPodcastEnabled() {
        return flavorConfig.isPodcastsEnabled();
    }

    /**
     * Checks run in this order, and the first failure logs and returns false: a positive id with a
     * non-empty type, then a supported type, then the podcast switch, then non-empty
     * last-modified, published and created dates. Example: type "podcast" with podcasts disabled
     * is logged at info level and skipped rather than reported as an error.
     */
    private boolean validate(Input input) throws IOException {
        String topicKey = input.topicKey;
        String articleRequestUrl = input.articleRequestUrl;
        ArticleResponse remoteArticleResponse = input.articleResponse;
        ArticleMetadata remoteArticle = remoteArticleResponse.getData();
        if (remoteArticle.getId() <= 0 || TextUtils.isEmpty(remoteArticle.getType())) {
            // The included count is added to the error report only as diagnostic detail. A missing
            // list counts as 0.
            int includedCount = remoteArticleResponse.getIncluded() == null
                    ? 0
                    : remoteArticleResponse.getIncluded().size();
            Timber.e(new MissingBasicDataException(
                    topicKey,
                    articleRequestUrl,
                    remoteArticle.getId(),
                    remoteArticle.getType(),
                    includedCount));
            return false;
        }

        String type = remoteArticle.getType();
        if (!RemoteArticleProcessor.isSupportedContentType(type)) {
            Timber.e(new UnsupportedArticleTypeException(
                    topicKey,
                    articleRequestUrl,
                    remoteArticle.getId(),
                    type));
            return false;
        }

        if (!isPodcastEnabled() && type.equals("podcast")) {
            Timber.i("Podcasts disabled, ignoring article: %s", remoteArticle.getId());
            return false;
        }

        String lastModifiedDate = remoteArticle.getAttributes().getLastModifiedDate();
        String publishedDate = remoteArticle.getAttributes().getPublishedDate();
        String createdDate = remoteArticle.getAttributes().getCreatedDate();

        // The names and values arrays are parallel, so the report names the first date field found
        // empty.
        String[] fields = {"lastModifiedDate", "publishedDate", "createdDate"};
        String[] values = {lastModifiedDate, publishedDate, createdDate};
        for (int i = 0; i < values.length; i++) {
            if (TextUtils.isEmpty(values[i])) {
                Timber.e(new MissingMandatoryFieldException(
                        topicKey,
                        articleRequestUrl,
                        remoteArticle.getId(),
                        fields[i]));
                return false;
            }
        }

        return true;
    }

    public Completable process(Input input) {
        // A false result from validate filters out the single item, so flatMapCompletable sees
        // nothing and completes without storing.
        return Observable.just(Integer.MIN_VALUE) /* Placeholder value, only used to trigger the next operations */
                .filter(ignored -> validate(input))
                .flatMapCompletable(ignored -> safeStoreArticle(input));
    }

    /**
     * Case-insensitive match against five article types. A null type would throw here, but
     * validate rejects an empty type before calling this.
     */
    public static boolean isSupportedContentType(String type) {
        return type.equalsIgnoreCase("news")
                || type.equalsIgnoreCase("opinion")
                || type.equalsIgnoreCase("live-event")
                || type.equalsIgnoreCase("live-event-clone")
                || type.equalsIgnoreCase("podcast");
    }
}
