/*
 * Builds the podcast playback setup a test installs. Construct it with a context first: that
 * builds the metadata mapper and starts the state observer. Call registerStreams for every episode
 * a player will open, then call install. install wraps the repository, the mapper, the observer's
 * updates and the recording callbacks into a PodcastsConfig, hands it to
 * PodcastsManager.initialize, and returns it. The playlist supplier reads the `podcasts` list each
 * time it is called, so a test can change that list before playback starts.
 */
package app.playback;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.jaltevio.shared.util.SchedulerProvider;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.playback.repository.PodcastRepository;
import app.podcasts.playback.data.Podcast;
import app.playback.images.ScreenImageUrlFormatter;
import com.alsazo.remote.util.ArticleSoTimestampFormatter;
import com.solrodor.news.features.podcasts.MediaMetadataMapper;
import com.solrodor.news.features.podcasts.PodcastStateObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import podcast.player.PodcastItemMapper;

/**
 * Podcast configuration for tests: two episodes of one topic whose streams ShadowMediaPlayer knows,
 * the app's mapper and topic state observer, and the analytics, refresh and remove calls recorded.
 */
public final class PodcastsTestConfig {
  public static final String EPISODE_1 = "podcast_1";
  public static final String EPISODE_2 = "podcast_2";
  public static final String TOPIC = "uk_podcast";

  public final List<String> analytics = new ArrayList<>();
  public final List<String> refreshedTopics = new ArrayList<>();

  /**
   * Both podcast and registerStreams build their URL here, so the stream a Podcast carries is the
   * exact data source ShadowMediaPlayer was told about.
   */
  public static String streamUrl(String mediaId) {
    return "http://localhost/podcasts/" + mediaId + ".mp3";
  }

  /**
   * ShadowMediaPlayer only plays data sources it has media info for, so call this before a player
   * opens one of these URLs. Each entry gives a 60,000 ms duration and no preparation delay.
   */
  public static void registerStreams(String... mediaIds) {
    for (String mediaId : mediaIds) {
      ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(streamUrl(mediaId)),
          new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }
  }

  /** The topic's episodes, as the content layer gives them. */
  public final List<Podcast> podcasts = new ArrayList<>(Arrays.asList(
      podcast(EPISODE_1, "First episode"), podcast(EPISODE_2, "Second episode")));

  /**
   * Every episode belongs to TOPIC and lasts 60,000 ms, the same duration registerStreams gives
   * the shadow player.
   */
  public static Podcast podcast(String mediaId, String title) {
    return new Podcast(mediaId, TOPIC, title, "<p>About " + title + "</p>", "", streamUrl(mediaId),
        60_000L, 1_600_000_000_000L);
  }

  /**
   * getAll copies `podcasts` inside fromCallable, so each subscription sees the list as it is at
   * that moment. search ignores its topic and returns every episode. remove only records the
   * topic.
   */
  public final PodcastRepository repository = new PodcastRepository() {
    @Override public Observable<List<Podcast>> getAll() {
      return Observable.fromCallable(() -> new ArrayList<>(podcasts));
    }

    @Override public Observable<List<Podcast>> search(String topic) {
      return getAll();
    }

    @Override public void remove(String topic) {
      removedTopics.add(topic);
    }
  };

  /**
   * Declared after repository, but it is only read when remove runs, and by then construction has
   * filled it.
   */
  public final List<String> removedTopics = new ArrayList<>();

  public final PodcastItemMapper mapper;
  public final PodcastStateObserver stateObserver = new PodcastStateObserver(AndroidSchedulers.mainThread());

  public PodcastsTestConfig(Context context) {
    // The mapper needs a context, so it is built here rather than at its declaration.
    mapper = new MediaMetadataMapper.Impl(context, new ScreenImageUrlFormatter(context), new ArticleSoTimestampFormatter());
    // Started here, before install passes this observer's state updates into the config.
    stateObserver.start();
  }

  /**
   * The playlist supplier maps each current episode to metadata and blocks for the list before
   * returning its iterator. Each callback appends its name to analytics. seekTo also appends the
   * position, for example "seekTo 1500". setBuffering appends "buffering" whatever the state.
   */
  public PodcastsConfig install(Context context, Class<?> playerActivity, Class<?> sessionActivity) {
    PodcastsConfig config = new PodcastsConfig(
        playerActivity,
        sessionActivity,
        () -> repository.getAll().flatMap(Observable::fromIterable).map(mapper::toMetadata)
            .toList().blockingGet().iterator(),
        new PlaybackCallbacks() {
          @Override public void close() { analytics.add("close"); }
          @Override public void pause() { analytics.add("pause"); }
          @Override public void play() { analytics.add("play"); }
          @Override public void seekTo(int position) { analytics.add("seekTo " + position); }
          @Override public void skipPrevious() { analytics.add("skipPrevious"); }
          @Override public void skipNext() { analytics.add("skipNext"); }
          @Override public void setBuffering(boolean state) { analytics.add("buffering"); }
        },
        stateObserver.getStateUpdates(),
        refreshedTopics::add,
        repository,
        mapper,
        new ColorDrawable(0xFF000000),
        android.R.drawable.ic_media_play,
        new ColorDrawable(0xFF000000),
        ctx -> kotlin.Unit.INSTANCE,
        new SchedulerProvider.DefaultSchedulerProvider());
    // The config goes in as an already-completed Single, and the same instance is returned so the
    // test can reach its parts.
    PodcastsManager.initialize(context, true, io.reactivex.Single.just(config));
    return config;
  }
}
