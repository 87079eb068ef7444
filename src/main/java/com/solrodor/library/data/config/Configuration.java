package com.solrodor.library.data.config;

import android.text.TextUtils;

/**
 * The content server's URLs: the base URL (the base_url setting) and the article and list URL
 * templates the config names, which ConfigurationStorage keeps and hands over here.
 */
public final class Configuration {

    private static volatile String baseUrl;
    private static volatile String articleApiUrl;
    private static volatile String listApiUrl;

    private Configuration() {
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    static void setArticleApiUrl(String url) {
        articleApiUrl = url;
    }

    static void setListApiUrl(String url) {
        listApiUrl = url;
    }

    /**
     * An empty host means the content server itself.
     */
    public static String getConfigUrl(String host, String name) {
        String root = TextUtils.isEmpty(host) ? baseUrl : host;
        return root + "config/" + name + ".json";
    }

    /**
     * Uses the config's article URL template ("%s" for the id) once a config was stored.
     */
    public static String buildArticleUrl(String articleId) {
        if (!TextUtils.isEmpty(articleApiUrl)) {
            return String.format(articleApiUrl, articleId);
        }
        return baseUrl + "articles/" + articleId;
    }

    public static String buildAuthorProfileUrl(String authorId) {
        return baseUrl + "authors/" + authorId;
    }

    public static String buildTagUrl(String tagId) {
        return baseUrl + "tags/" + tagId;
    }

    public static String buildAuthorListUrl(String authorId) {
        return baseUrl + "authors/" + authorId + "/articles";
    }

    /**
     * The page on the app's web domain that explains the affiliate links in articles.
     */
    public static String buildAffiliateWarningUrl(String domain) {
        return "https://" + domain + "/affiliate-links";
    }
}
