/*
 * A WebViewClient for article pages that reports load, error and renderer-crash events to
 * ArticleWebViewCallbacks and routes clicked links to a WebLinkListener. In article mode,
 * same-domain links become article opens or same-article notices, while other-domain and gallery
 * links go to openUrl as external. Clicks within one second of the last accepted one are
 * swallowed. navigationIntercepted is cleared when a page starts and set when a click is handled,
 * which keeps onPageFinished from reporting a load this client took over.
 */
package com.solrodor.news.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solrodor.library.ObjectGraph;
import com.jaltevio.corkbeo.R;
import com.alsazo.remote.util.ArticleUrlProcessor;

public class ArticleWebViewClient extends WebViewClient {

	private ArticleWebViewCallbacks callbacks;
	private WebLinkListener linkHandler;
	private boolean articleMode;
	/**
	 * Set when shouldOverrideUrlLoading consumes a link; cleared in onPageStarted.
	 */
	private boolean navigationIntercepted;
	/**
	 * The elapsedRealtime timestamp, in milliseconds, of the last click that passed the repeat
	 * check; 0 before any click.
	 */
	private long lastNavigationTime = 0;
	private final ObjectGraph objectGraph = new ObjectGraph();

	public WebLinkListener getLinkHandler() {
		return linkHandler;
	}

	/**
	 * After a reset, link clicks stop the load and are not routed, and page events are dropped.
	 */
	public void reset() {
		this.callbacks = null;
		this.linkHandler = null;
	}

	public void setLinkHandler(WebLinkListener linkHandler) {
		this.linkHandler = linkHandler;
	}

	public void setCallbacks(ArticleWebViewCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	public void enableArticleMode() {
		this.articleMode = true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (callbacks != null && !navigationIntercepted) {
			callbacks.onPageLoaded();
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		this.navigationIntercepted = false;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// Host-lookup failures are not reported as page errors; every other code goes to
		// onPageError, as in the overload below.
		if (errorCode == ERROR_HOST_LOOKUP) {
			return;
		}
		if (callbacks != null) {
			callbacks.onPageError();
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.O)
	public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
		// Returning true reports the renderer loss as handled; with no callbacks it always does
		// so, otherwise the callbacks decide.
		return callbacks == null || callbacks.onRenderCrashed(detail.didCrash());
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// With no link handler the click stops loading and is not handled here.
		if (linkHandler == null) {
			view.stopLoading();
			return false;
		}

		// Check for repeat clicks
		if (Math.abs(SystemClock.elapsedRealtime() - lastNavigationTime) < 1000L) {
			return true;
		}
		lastNavigationTime = SystemClock.elapsedRealtime();

		// Outside article mode, or for widget URLs, returning false lets the WebView load the link
		// itself.
		if (!articleMode || isSpecialUrl(view, url)) {
			return false;
		}

		final Context context = view.getContext();
		final ArticleUrlProcessor urlProcessor = new ArticleUrlProcessor(url, context.getString(R.string.express_domain));
		final String host = urlProcessor.getDomain();
		if (objectGraph.get(AppDomainMatcher.class).isAppDomainOrDefault(host,
				true)) {
			if (url.contains(context.getString(R.string.image_gallery_type))) {
				openUrlInBrowser(url);
			} else {
				String clickedArticleId = urlProcessor.getArticleId();
				// The clicked id is compared with the id of the page currently shown, so a link to
				// the same article only notifies the callbacks.
				String currentArticleId = new ArticleUrlProcessor(view.getUrl(), context.getString(R.string.express_domain)).getArticleId();
				if (currentArticleId.equals(clickedArticleId)) {
					callbacks.onSameArticleClicked();
				} else {
					handleArticleLink(url, clickedArticleId);
				}
			}
		} else {
			openUrlInBrowser(url);
		}
		// This suppresses onPageLoaded until the next page start, since the WebView did not follow
		// this link.
		this.navigationIntercepted = true;
		return true;
	}

	@SuppressLint("NewApi")
	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, final WebResourceError error) {
		if (error.getErrorCode() == ERROR_HOST_LOOKUP) {
			return;
		}
		if (callbacks != null)
			callbacks.onPageError();
	}

	private void openUrlInBrowser(String url) {
		linkHandler.openUrl(url, true);
	}

	private void handleArticleLink(String url, String targetArticleId) {
		// Non-empty numeric ids open as native articles; anything else opens as a non-external
		// URL.
		if (!TextUtils.isEmpty(targetArticleId) && isNumeric(targetArticleId)) {
			linkHandler.openArticle(url, targetArticleId);
		} else {
			linkHandler.openUrl(url, false);
		}
	}

	/**
	 * A URL is special when it contains the widget id string and is not an image gallery. An empty
	 * widget id makes no URL special, since every string contains "".
	 */
	private boolean isSpecialUrl(WebView view, String url) {
		Resources resources = view.getContext().getResources();
		String widgetId = resources.getString(R.string.article_widgetId);

		if (widgetId.isEmpty()) return false;
		return url.contains(widgetId) && !url.contains(resources.getString(R.string.image_gallery_type));
	}

	/**
	 * For example "123" and "-4.5" match and "12a" does not; an empty string also matches, which
	 * is why callers check for emptiness first.
	 */
	private static boolean isNumeric(String value) {
		return value.matches("[+-]?\\d*(\\.\\d+)?");
	}

	/**
	 * The boolean returned by onRenderCrashed is passed straight back to the WebView from
	 * onRenderProcessGone.
	 */
	public interface ArticleWebViewCallbacks {

		void onPageLoaded();

		void onPageError();

		boolean onRenderCrashed(boolean didCrash);

		void onSameArticleClicked();
	}
}
