package com.jaltevio.podcasts.service.queue;

import com.jaltevio.podcasts.service.data.PodcastsProviderSource;

/**
 * The app's podcast queue, handed to the playback service as its provider source.
 */
public interface MediaQueueProvider extends PodcastsProviderSource {
}
