/*
 * Persists the config-supplied URLs in a private preferences file and mirrors the article and list
 * templates into Configuration's static fields, which URL building reads. The icon font URL is
 * kept only here.
 */
package com.solrodor.library.data.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the URLs the last config named: the icon font file and the article and list API
 * templates, which Configuration builds its URLs from.
 */
public class ConfigurationStorage {

    private static final String PREFS_NAME = "prefs_configuration";
    private static final String KEY_ICONS_FONT_URL = "icons_font_url";
    private static final String KEY_ARTICLE_API_URL = "article_api_url";
    private static final String KEY_LIST_API_URL = "list_api_url";

    private final SharedPreferences preferences;

    /**
     * Loading the stored templates at construction restores them after a process restart; a
     * missing key gives null, which leaves Configuration on its base-URL fallback.
     */
    public ConfigurationStorage(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Configuration.setArticleApiUrl(preferences.getString(KEY_ARTICLE_API_URL, null));
        Configuration.setListApiUrl(preferences.getString(KEY_LIST_API_URL, null));
    }

    public String getIconsFontUrl() {
        return preferences.getString(KEY_ICONS_FONT_URL, null);
    }

    public void saveIconsFontUrl(String url) {
        preferences.edit().putString(KEY_ICONS_FONT_URL, url).apply();
    }

    /**
     * apply writes to disk asynchronously, but Configuration is updated at once, so the next URL
     * built uses the new template.
     */
    public void saveArticleApiUrl(String url) {
        preferences.edit().putString(KEY_ARTICLE_API_URL, url).apply();
        Configuration.setArticleApiUrl(url);
    }

    public void saveListApiUrl(String url) {
        preferences.edit().putString(KEY_LIST_API_URL, url).apply();
        Configuration.setListApiUrl(url);
    }
}
