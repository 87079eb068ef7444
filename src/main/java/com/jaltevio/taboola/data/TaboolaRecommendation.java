package com.jaltevio.taboola.data;

import java.util.List;

/**
 * One recommended link as the recommendations service sends it. A Java class, so Moshi without
 * Kotlin support can read it (by field name).
 */
public class TaboolaRecommendation {
    private String name;
    private String url;
    private String branding;
    private List<Thumbnail> thumbnail;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getBranding() {
        return branding;
    }

    public List<Thumbnail> getThumbnail() {
        return thumbnail;
    }

    public static class Thumbnail {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    @Override
    public String toString() {
        return "TaboolaRecommendation{name='" + name + "', url='" + url + "'}";
    }
}
