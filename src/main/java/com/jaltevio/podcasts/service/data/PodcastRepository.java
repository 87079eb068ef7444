package com.jaltevio.podcasts.service.data;

import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * The playback service's copy of the episodes, keyed by media id in source order. Reads run on the
 * given scheduler; callbacks come on the main thread.
 */
public class PodcastRepository {

  public interface LoadCallback {
    void onLoaded(boolean success);
  }

  private final PodcastsProviderSource source;
  private final Scheduler scheduler;
  private volatile Map<String, MediaMetadataCompat> podcasts = Collections.emptyMap();
  private volatile boolean loaded;

  public PodcastRepository(PodcastsProviderSource source, Scheduler scheduler) {
    this.source = source;
    this.scheduler = scheduler;
  }

  public boolean isLoaded() {
    return loaded;
  }

  public void loadPodcasts(LoadCallback callback) {
    refresh(callback, false);
  }

  /**
   * Reads the source again when forced or not loaded yet; otherwise answers at once.
   */
  public void refresh(LoadCallback callback, boolean force) {
    if (loaded && !force) {
      callback.onLoaded(true);
      return;
    }
    Single.fromCallable(this::readSource)
        .subscribeOn(scheduler)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(result -> {
          podcasts = result;
          loaded = true;
          callback.onLoaded(true);
        }, error -> {
          Timber.e(error, "Could not read podcasts");
          callback.onLoaded(false);
        });
  }

  private Map<String, MediaMetadataCompat> readSource() {
    Map<String, MediaMetadataCompat> result = new LinkedHashMap<>();
    Iterator<MediaMetadataCompat> iterator = source.iterator();
    while (iterator.hasNext()) {
      MediaMetadataCompat metadata = iterator.next();
      result.put(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID), metadata);
    }
    return result;
  }

  /**
   * The root lists every episode as a playable item; other ids have no children.
   */
  public List<MediaBrowserCompat.MediaItem> getChildren(String parentId) {
    List<MediaBrowserCompat.MediaItem> children = new ArrayList<>();
    if (!"__ROOT__".equals(parentId)) {
      return children;
    }
    for (MediaMetadataCompat metadata : podcasts.values()) {
      children.add(new MediaBrowserCompat.MediaItem(metadata.getDescription(),
          MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
    }
    return children;
  }

  public MediaMetadataCompat getMetadata(String mediaId) {
    return podcasts.get(mediaId);
  }

  public List<MediaMetadataCompat> getAll() {
    return new ArrayList<>(podcasts.values());
  }
}
