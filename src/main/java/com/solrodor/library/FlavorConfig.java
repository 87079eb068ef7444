package com.solrodor.library;

import com.alsazo.remote.util.RemoteImageAlternatesUtil;

/**
 * The build flavour's settings (ResourceFlavorConfig reads them from resources).
 */
public interface FlavorConfig {
    String getApiVersion();

    String getPublisherName();

    RemoteImageAlternatesUtil.Config getImageAlternatesConfig();

    boolean isBookmarksEnabled();

    int getPublicationId();

    String getBrightcoveAccountId();

    String getPublisherPrefix();

    int getAppVersionCode();

    String getPlatform();

    String getApplicationId();

    boolean isSsoEnabled();

    boolean isCommentingEnabled();

    /** Article screens offer sharing. */
    default boolean isShareEnabled() {
        return true;
    }

    boolean isPodcastsEnabled();

    String getGoogleAnalyticsOwnerSite();

    String getGoogleAnalyticsAppName();

    String getFacebookClientToken();

    String getFacebookAppId();

    String getAppVersionName();

    /** Base URL of the config, or empty for the content server's base URL. */
    String getConfigHost();

    /** The config's name on the server. */
    String getConfigName();

    /** Teaser cards show the article's headline rather than its title. */
    default boolean useHeadline() {
        return true;
    }

    default boolean useBrandStyling() {
        return false;
    }

    default boolean isVisibilityFilterEnabled() {
        return false;
    }

    default boolean isArticleIdUpdateEnabled() {
        return false;
    }

    /** The article body's comment count row (ArticleContentAdapter): there when commenting is on. */
    default boolean isLightArticlesEnabled() {
        return isCommentingEnabled();
    }
}
