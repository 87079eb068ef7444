package com.solrodor.news.features.podcasts;

import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;
import android.text.format.DateUtils;

import app.playback.images.ScreenImageUrlFormatter;
import com.jaltevio.model.ArticleUi;
import com.jaltevio.model.Content;
import com.solrodor.news.features.topic.ArticleMapper;
import app.podcasts.playback.data.Podcast;

import com.alsazo.remote.util.ArticleSoTimestampFormatter;

import podcast.player.PodcastItem;
import podcast.player.PodcastItemMapper;

/**
 * Maps podcast episodes to grid items and to the session metadata the player shows.
 */
public interface MediaMetadataMapper extends PodcastItemMapper, ArticleMapper {

  class Impl implements MediaMetadataMapper {
    private final ScreenImageUrlFormatter imageUrlFormatter;

    public Impl(Context context, ScreenImageUrlFormatter imageUrlFormatter,
                ArticleSoTimestampFormatter timestampFormatter) {
      this.imageUrlFormatter = imageUrlFormatter;
    }

    /**
     * The card shows the image at card size and the duration as elapsed time, e.g. "42:05".
     */
    @Override
    public PodcastItem map(Podcast podcast, int playbackState) {
      String imageUrl = podcast.getImageUrl() == null ? null : imageUrlFormatter.cardImageUrl(podcast.getImageUrl());
      return new PodcastItem.EpisodeItem(podcast.getId(), podcast.getTitle(), imageUrl,
          DateUtils.formatElapsedTime(podcast.getDuration() / 1000), playbackState);
    }

    /**
     * An audio entry of a stored podcast article: the entry is the episode (its row id the media
     * id), the article gives its topic, title, text, picture and date.
     */
    @Override
    public Podcast map(ArticleUi article, Content content) {
      String imageUrl = content.getImageUrl() != null ? content.getImageUrl() : article.getLargeImageUrl();
      return new Podcast(content.getContentId(), article.getTopicKey(), article.getTitle(), article.getLeadText(),
          imageUrl, content.getAudioUrl(), content.getDuration(), article.getPublished());
    }

    /**
     * The icon URI keeps the "%wx%h" template; the player sizes it for its screen.
     */
    @Override
    public MediaMetadataCompat toMetadata(Podcast podcast) {
      MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder()
          .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, podcast.getId())
          .putString(MediaMetadataCompat.METADATA_KEY_TITLE, podcast.getTitle())
          .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, podcast.getTitle())
          .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION,
              podcast.getDescription() == null ? "" : podcast.getDescription())
          .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, podcast.getMediaUrl())
          .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, podcast.getDuration())
          .putLong("__TIMESTAMP__", podcast.getTimestamp());
      if (podcast.getImageUrl() != null && !podcast.getImageUrl().isEmpty()) {
        builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, podcast.getImageUrl());
      }
      return builder.build();
    }
  }
}
