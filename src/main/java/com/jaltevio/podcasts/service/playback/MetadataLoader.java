package com.jaltevio.podcasts.service.playback;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;

import app.podcasts.resources.R;

import com.jaltevio.podcasts.service.data.PodcastRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks an episode up in the repository and hands its metadata and the queue to the listener.
 */
public class MetadataLoader {

  public interface MetadataListener {
    void onMetadataLoaded(MediaMetadataCompat metadata);

    void onPlayerError(int error);

    void onMetadataFailed();

    void onQueueLoaded(String queueId, List<MediaSessionCompat.QueueItem> queue);
  }

  private final Context context;
  private final PodcastRepository repository;
  private final MetadataListener listener;

  public MetadataLoader(Context context, PodcastRepository repository, MetadataListener listener) {
    this.context = context;
    this.repository = repository;
    this.listener = listener;
  }

  /**
   * Returns the metadata of mediaId, or null when it is unknown or has no media URI.
   */
  public MediaMetadataCompat load(String mediaId) {
    MediaMetadataCompat metadata = repository.getMetadata(mediaId);
    if (metadata == null) {
      listener.onMetadataFailed();
      return null;
    }
    if (TextUtils.isEmpty(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI))) {
      listener.onPlayerError(MediaPlayer.MEDIA_ERROR_UNSUPPORTED);
      return null;
    }
    listener.onMetadataLoaded(metadata);
    listener.onQueueLoaded(context.getString(R.string.podcast_queue_title), buildQueue());
    return metadata;
  }

  private List<MediaSessionCompat.QueueItem> buildQueue() {
    List<MediaSessionCompat.QueueItem> queue = new ArrayList<>();
    long id = 0;
    for (MediaMetadataCompat metadata : repository.getAll()) {
      queue.add(new MediaSessionCompat.QueueItem(metadata.getDescription(), id++));
    }
    return queue;
  }
}
