package app.playback;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.media.MediaMetadataCompat;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.jaltevio.shared.util.SchedulerProvider;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.playback.repository.PodcastRepository;
import app.podcasts.playback.data.Podcast;
import app.podcasts.playback.ui.TopicUpdateEvent;
import podcast.player.PodcastItem;
import podcast.player.PodcastItemMapper;

/**
 * Podcast configuration for tests: two episodes whose streams ShadowMediaPlayer knows, and the
 * playback analytics calls recorded.
 */
public final class PodcastsTestConfig {
  public static final String EPISODE_1 = "podcast_1";
  public static final String EPISODE_2 = "podcast_2";
  public static final String TOPIC = "uk_podcast";

  public final List<String> analytics = new ArrayList<>();
  public final PublishSubject<TopicUpdateEvent> topicUpdates = PublishSubject.create();
  public final List<String> refreshedTopics = new ArrayList<>();

  public static String streamUrl(String mediaId) {
    return "http://localhost/podcasts/" + mediaId + ".mp3";
  }

  public static MediaMetadataCompat episode(String mediaId, String title) {
    return new MediaMetadataCompat.Builder()
        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title)
        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, "<p>About " + title + "</p>")
        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, streamUrl(mediaId))
        .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, 60_000L)
        .putLong("__TIMESTAMP__", 1_600_000_000_000L)
        .build();
  }

  public static void registerStreams(String... mediaIds) {
    for (String mediaId : mediaIds) {
      ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(streamUrl(mediaId)),
          new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }
  }

  /** The topic's episodes, as the content layer gives them. */
  public final List<Podcast> podcasts = new ArrayList<>(Arrays.asList(
      podcast(EPISODE_1, "First episode"), podcast(EPISODE_2, "Second episode")));

  public static Podcast podcast(String mediaId, String title) {
    return new Podcast(mediaId, TOPIC, title, "<p>About " + title + "</p>", "", streamUrl(mediaId),
        60_000L, 1_600_000_000_000L);
  }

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

  public final List<String> removedTopics = new ArrayList<>();

  public final PodcastItemMapper mapper = new PodcastItemMapper() {
    @Override public PodcastItem map(Podcast podcast, int playbackState) {
      return new PodcastItem.EpisodeItem(podcast.getId(), podcast.getTitle(), podcast.getImageUrl(),
          "1:00", playbackState);
    }

    @Override public MediaMetadataCompat toMetadata(Podcast podcast) {
      return episode(podcast.getId(), podcast.getTitle());
    }
  };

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
        topicUpdates,
        refreshedTopics::add,
        repository,
        mapper,
        new ColorDrawable(0xFF000000),
        android.R.drawable.ic_media_play,
        new ColorDrawable(0xFF000000),
        ctx -> kotlin.Unit.INSTANCE,
        new SchedulerProvider.DefaultSchedulerProvider());
    PodcastsManager.initialize(context, true, io.reactivex.Single.just(config));
    return config;
  }
}
