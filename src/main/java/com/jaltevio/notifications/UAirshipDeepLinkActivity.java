/*
 * Handles article deep links: builds a DeepLinkParser from the scheme in NotificationConfig,
 * checks the intent's URI and extracts the article id. A missing URI, a wrong host or scheme, or
 * an empty id logs a DeepLinkError and finishes the activity. Otherwise it emits a DeepLinkEvent
 * carrying this activity and the id on NotificationConfig.events.
 */
package com.jaltevio.notifications;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import timber.log.Timber;

public class UAirshipDeepLinkActivity extends AppCompatActivity {

    private DeepLinkParser createDeepLinkParser() {
        String scheme = NotificationConfig.Holder.getInstance().getScheme();
        return new DeepLinkParser(scheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent() == null ? null : getIntent().getData();

        DeepLinkParser parser = createDeepLinkParser();
        // Rejected links are logged as a DeepLinkError, and the activity finishes before any
        // event is sent.
        if (!parser.isValidDeepLink(data)) {
            Timber.e(new DeepLinkError(data));
            finish();
            return;
        }

        String articleId = parser.getArticleId(data);
        // For example, a link whose host is article but which has no path gives an empty id and is
        // rejected here.
        if (TextUtils.isEmpty(articleId)) {
            Timber.e(new DeepLinkError(data));
            finish();
            return;
        }
        NotificationConfig.events.onNext(new DeepLinkEvent(this, articleId));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
