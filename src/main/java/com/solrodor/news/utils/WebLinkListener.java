/*
 * Receives links routed by ArticleWebViewClient: numeric article ids go to openArticle, and other
 * links go to openUrl, with isExternal true for links that are off-domain or gallery pages.
 */
package com.solrodor.news.utils;

public interface WebLinkListener {
	void openArticle(String link, String articleId);

	void openUrl(String link, boolean isExternal);
}
