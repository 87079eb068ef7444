/*
 * Shares an article as plain text through the system chooser, then records a share event. The
 * subject is the title and the body is built by buildShareText. The tracker comes from a fresh
 * ObjectGraph on each call.
 */
package com.solrodor.news.utils;

import android.content.Context;
import android.content.Intent;

import com.solrodor.library.ObjectGraph;
import com.solrodor.news.analytics.AppComponent;
import com.jaltevio.corkbeo.R;
import com.jaltevio.model.ArticleUi;

public class ShareHelper {

	/**
	 * A sourceViewTag of 0 records a normal share; any other value records a share from elsewhere.
	 */
	public static void shareArticle(Context context, ArticleUi article, int sourceViewTag) {
		sendShare(context, article.getId(), article.getShareUrl(), article.getTitle(), sourceViewTag);
	}

	private static void sendShare(Context context, String id, String link, String title, int sourceViewTag) {
		final Intent sendIntent = createShareIntent();
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		sendIntent.putExtra(Intent.EXTRA_TEXT, buildShareText(context, title, link));
		context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.share_article_title)));
		// Tracking runs as soon as the chooser starts, so it counts opened choosers, not completed
		// shares.
		trackShare(id, sourceViewTag);
	}

	private static String buildShareText(Context context, String title, String link) {
		// Example: title "Headline" and link "https://host/a-123" give "Headline", a blank line,
		// then "https://host/a-123" followed by the share_id_type string.
		return String.format("%s\n\n%s%s", title, link, context.getString(R.string.share_id_type));
	}

	private static Intent createShareIntent() {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		return sendIntent;
	}


	private static void trackShare(String id, int sourceViewTag) {
		final AppComponent.Tracker tracker = getArticleTracker();

		if (sourceViewTag == 0) {
			tracker.trackShare(id);
		} else {
			tracker.trackShareElsewhere(id);
		}
	}

	private static AppComponent.Tracker getArticleTracker() {
		// A new ObjectGraph is built on every share just to reach the AppComponent tracker.
		final ObjectGraph graph = new ObjectGraph();
		final AppComponent appComponent = graph.get(AppComponent.class);
		final AppComponent.Tracker tracker = appComponent.tracker();
		return tracker;
	}
}
