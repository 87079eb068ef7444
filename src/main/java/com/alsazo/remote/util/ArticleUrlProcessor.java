/*
 * Parses a link once, in the constructor, and keeps its host and its article id. The id is looked
 * for only when the host equals the domain or is a subdomain of it, and it comes from the trailing
 * digits of the last path segment.
 */
package com.alsazo.remote.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the article id in a link to an article on the site's domain: the number that ends the last
 * path segment ("https://domain/news/some-title-12345" gives "12345").
 */
public class ArticleUrlProcessor {

    /**
     * The digits must start the segment or follow a hyphen or underscore, and may be followed by
     * .htm or .html: "title-123.html" gives "123", while "title123" gives no id.
     */
    private static final Pattern TRAILING_ID = Pattern.compile("(?:^|[-_])(\\d+)(?:\\.html?)?$");

    private final String articleId;
    private final String host;

    public ArticleUrlProcessor(String url, String domain) {
        this.articleId = findArticleId(url, domain);
        // The host is kept even when the domain does not match, so getDomain works for links that
        // have no article id.
        this.host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
    }

    /** The link's own host. */
    public String getDomain() {
        return host;
    }

    private static String findArticleId(String url, String domain) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(domain)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null || !(host.equals(domain) || host.endsWith("." + domain))) {
            return null;
        }
        List<String> segments = uri.getPathSegments();
        if (segments.isEmpty()) {
            return null;
        }
        Matcher matcher = TRAILING_ID.matcher(segments.get(segments.size() - 1));
        return matcher.find() ? matcher.group(1) : null;
    }

    public boolean hasArticleId() {
        return articleId != null;
    }

    public String getArticleId() {
        return articleId;
    }
}
