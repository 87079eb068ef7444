/*
 * Supplies podcast lists built from stored articles. getAll converts every article on each
 * subscription. search reads a per-topic Guava LoadingCache whose loader fetches up to 20 articles
 * for the topic, with entries expiring three minutes after being written; remove drops one topic's
 * entry. Both paths share transformer, which keeps only real articles and turns each of an
 * article's contents into a Podcast through articleMapper.
 */
package com.solrodor.news.features.topic;

import timber.log.Timber;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.jaltevio.database.dbhelper.ContentTypeHelper;
import com.jaltevio.database.dbhelper.articles.ArticleHelper;
import com.jaltevio.model.ArticleUi;
import com.jaltevio.model.Content;

import app.podcasts.playback.data.Podcast;
import app.playback.repository.PodcastRepository;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class TopicCacheRepository implements PodcastRepository {

  private final ArticleHelper articleHelper;
  private final ContentTypeHelper contentTypeHelper;
  private final ArticleMapper articleMapper;
  protected LoadingCache<String, List<Podcast>> cache;

  public TopicCacheRepository(
      ArticleHelper articleHelper,
      ContentTypeHelper contentTypeHelper,
      ArticleMapper articleMapper
  ) {
    this.articleHelper = articleHelper;
    this.contentTypeHelper = contentTypeHelper;
    this.articleMapper = articleMapper;

    this.cache = CacheBuilder.newBuilder()
      .expireAfterWrite(3L, TimeUnit.MINUTES)
      .build(new CacheLoader<String, List<Podcast>>() {
        @Override
        public List<Podcast> load(String topic) throws Exception {
          // The loader blocks its calling thread until the article query and mapping finish, since
          // Guava's loader must return a value synchronously.
          return loadTopic(topic).blockingGet();
        }
      });
  }

  @Override
  public void remove(String topic) {
    cache.invalidate(topic);
  }

  @Override
  public Observable<List<Podcast>> getAll() {
    return Single.fromCallable(articleHelper::getAllArticles)
      .compose(transformer)
      .toObservable();
  }

  @Override
  public Observable<List<Podcast>> search(String query) {
    // Runs the cache lookup, and any load it triggers, when subscribed; Guava wraps a loader's
    // checked exception in ExecutionException, which reaches the subscriber as the error.
    return Observable.fromCallable(() -> getCachedTopic(query));
  }

  private Single<List<Podcast>> loadTopic(String topic) {
    return Single.fromCallable(() -> fetchTopicArticles(topic))
      .doOnSuccess(list -> Timber.d("#getByTopic[%s]: %s", topic, list))
      .compose(transformer);
  }

  /**
   * An article with three contents yields three Podcasts; an error is logged and passed on, so one
   * failing article fails the whole list.
   */
  private Observable<Podcast> buildItems(ArticleUi ui) {
    return fetchContents(ui)
      .flatMap(Observable::fromIterable)
      .map(content -> toTopicItem(ui, content))
      .doOnError(Timber::e);
  }

  private Observable<List<Content>> fetchContents(ArticleUi ui) {
    return Observable.fromCallable(() -> loadContents(ui));
  }

  private Podcast toTopicItem(ArticleUi ui, Content content) throws Exception {
    return articleMapper.map(ui, content);
  }

  private List loadContents(ArticleUi ui) throws Exception {
    return Observable.fromIterable(contentTypeHelper.getContents(
      ui.getTopicKey(),
      ui.getArticleId()
    )).map(Content::new).toList().blockingGet();
  }

  private List getCachedTopic(String topic) throws Exception {
    return cache.get(topic);
  }

  private List<ArticleUi> fetchTopicArticles(String topic) throws Exception {
    return articleHelper.getByTopic(topic, 20);
  }

  /**
   * Field initializers run before the constructor body, so transformer is set before the cache,
   * and thus loadTopic, can use it.
   */
  private final SingleTransformer<List<ArticleUi>, List<Podcast>> transformer =
    this::transformSingle;

  private SingleSource transformSingle(Single single) {
    return single.flatMap((Function<List, SingleSource>) this::mapArticles);
  }

  private SingleSource mapArticles(List<ArticleUi> list) throws Exception {
    return Observable.fromIterable(list)
      .filter(ArticleUi::isArticle)
      .flatMap(this::buildItems)
      .toList();
  }
}
