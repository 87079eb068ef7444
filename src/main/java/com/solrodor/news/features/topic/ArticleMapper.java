package com.solrodor.news.features.topic;

import com.jaltevio.model.ArticleUi;
import com.jaltevio.model.Content;

import app.podcasts.playback.data.Podcast;

/**
 * Turns one content entry of a stored article into the podcast episode it plays.
 */
public interface ArticleMapper {
  Podcast map(ArticleUi article, Content content) throws Exception;
}
