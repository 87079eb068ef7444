/*
 * Reads this flavor's configuration from Android resources and serves it through FlavorConfig. The
 * Resources object is taken once from the constructor's Context, and each getter looks its value
 * up again on every call, so nothing is cached here. A few values are derived: the image config
 * divides grid span counts, the publisher prefix appends a colon, and commenting depends on SSO.
 * Version code and name come from AppVersionUtils, and the application id is a fixed string.
 */
package com.solrodor.news;

import android.content.Context;
import android.content.res.Resources;

import com.solrodor.library.FlavorConfig;
import com.solrodor.news.utils.AppVersionUtils;
import com.jaltevio.corkbeo.R;
import com.alsazo.remote.util.RemoteImageAlternatesUtil;

public class ResourceFlavorConfig implements FlavorConfig {
    
    private final Resources resources;

    public ResourceFlavorConfig(Context context) {
        this.resources = context.getResources();
    }

    @Override
    public String getApiVersion() {
        return resources.getString(R.string.api_version);
    }

    @Override
    public String getPublisherName() {
        return resources.getString(R.string.publisher_name);
    }

    @Override
    public RemoteImageAlternatesUtil.Config getImageAlternatesConfig() {
        // Integer division gives how many teasers of each kind fit across the grid, with the
        // remainder dropped. A span count of 4 with a large span of 3 gives 1, and with a small
        // span of 2 it gives 2. A span size of 0 throws ArithmeticException.
        int itemsInGrid = resources.getInteger(R.integer.teaser_list_span_count);
        int largeFeaturedTeaserSize = resources.getInteger(R.integer.teaser_list_span_size_large_teaser);
        int smallFeaturedTeaserSize = resources.getInteger(R.integer.teaser_list_span_size_small_teaser);
        return new RemoteImageAlternatesUtil.Config(
                resources.getBoolean(R.bool.image_alternates_enabled),
                resources.getBoolean(R.bool.is_tablet),
                itemsInGrid / largeFeaturedTeaserSize,
                itemsInGrid / smallFeaturedTeaserSize
        );
    }

    @Override
    public boolean isBookmarksEnabled() {
        return resources.getBoolean(R.bool.bookmarks_enabled);
    }

    @Override
    public int getPublicationId() {
        return resources.getInteger(R.integer.config_publication_id);
    }

    @Override
    public String getBrightcoveAccountId() {
        return resources.getString(R.string.brightcove_account_id);
    }

    @Override
    public String getPublisherPrefix() {
        // A publisher name of "Daily" yields "Daily:".
        return getPublisherName() + ":";
    }

    @Override
    public int getAppVersionCode() {
        return AppVersionUtils.getAppVersionCode();
    }

    @Override
    public String getPlatform() {
        return resources.getString(R.string.config_platform);
    }

    @Override
    public String getApplicationId() {
        // A fixed literal, unlike most values here, so no resource configuration changes it.
        return "com.jaltevio.corkbeo";
    }

    @Override
    public boolean isSsoEnabled() {
        return resources.getBoolean(R.bool.sso_enabled);
    }

    @Override
    public boolean isCommentingEnabled() {
        // Reported as enabled only when SSO is enabled too; when sso_enabled is false,
        // commenting_enabled is never read.
        return isSsoEnabled() && resources.getBoolean(R.bool.commenting_enabled);
    }

    @Override
    public boolean isPodcastsEnabled() {
        return resources.getBoolean(R.bool.podcasts_enabled);
    }

    @Override
    public String getGoogleAnalyticsOwnerSite() {
        return resources.getString(R.string.google_analytics_owner_site);
    }

    @Override
    public String getGoogleAnalyticsAppName() {
        return resources.getString(R.string.google_analytics_app_name);
    }

    @Override
    public String getFacebookClientToken() {
        return resources.getString(R.string.facebook_client_token);
    }

    @Override
    public String getFacebookAppId() {
        return resources.getString(R.string.facebook_app_id);
    }

    @Override
    public String getAppVersionName() {
        return AppVersionUtils.getAppVersionName();
    }

    @Override
    public boolean useHeadline() {
        return resources.getBoolean(R.bool.flavor_use_headline);
    }

    @Override
    public boolean useBrandStyling() {
        return resources.getBoolean(R.bool.flavor_use_brand_styling);
    }

    @Override
    public boolean isVisibilityFilterEnabled() {
        return resources.getBoolean(R.bool.flavor_visibility_filter_enabled);
    }

    @Override
    public boolean isArticleIdUpdateEnabled() {
        return resources.getBoolean(R.bool.flavor_article_id_update_enabled);
    }

    @Override
    public String getConfigHost() {
        return resources.getString(R.string.config_host);
    }

    @Override
    public String getConfigName() {
        return resources.getString(R.string.config_name);
    }
}
