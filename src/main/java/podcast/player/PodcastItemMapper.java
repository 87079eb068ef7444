package podcast.player;

import android.support.v4.media.MediaMetadataCompat;

import app.podcasts.playback.data.Podcast;

/**
 * Maps a podcast to its list item (with the playback state flag) and to session metadata.
 */
public interface PodcastItemMapper {
  PodcastItem map(Podcast podcast, int playbackState);

  MediaMetadataCompat toMetadata(Podcast podcast);
}
