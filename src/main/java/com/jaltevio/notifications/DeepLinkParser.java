/*
 * Accepts a URI only when its host is "article" and its scheme equals the configured one, both
 * ignoring case, and takes the article id from the trimmed last path segment.
 */
package com.jaltevio.notifications;

import android.net.Uri;

public class DeepLinkParser {

    private final String scheme;

    public DeepLinkParser(String scheme) {
        this.scheme = scheme;
    }

    public String getArticleId(Uri data) {
        String lastSubSection = data.getLastPathSegment();
        return ((lastSubSection == null) ? "" : lastSubSection.trim());
    }

    public boolean isValidDeepLink(Uri uri) {
        if( uri == null){
            return false;
        }

        return  "article".equalsIgnoreCase(uri.getHost()) && scheme.equalsIgnoreCase(uri.getScheme());
    }
}
