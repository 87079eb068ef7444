package com.jaltevio.podcasts.service.data;

import android.support.v4.media.MediaMetadataCompat;

import java.util.Iterator;

/**
 * Supplies the episodes the playback service can play. Each call reads the current list again.
 */
public interface PodcastsProviderSource {
  Iterator<MediaMetadataCompat> iterator();
}
