/*
 * Routes an incoming link only after the application's setup Completable has finished. onCreate
 * subscribes to that Completable on the io scheduler and observes it on the ui scheduler. When it
 * completes, dispatchIntent builds a LinkRouter and passes it either the "articleID" extra or the
 * intent's data URI. The activity finishes after routing, after logging rejected input, and after
 * a setup failure. The subscription is kept in disposable and released in onDestroy.
 */
package com.solrodor.news.ui.link_dispatcher;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.solrodor.library.ObjectGraph;
import com.solrodor.news.MirrorApp;
import com.solrodor.news.analytics.AppComponent;
import com.solrodor.news.utils.AppDomainMatcher;
import com.jaltevio.shared.util.RxUtils;
import com.jaltevio.shared.util.SchedulerProvider;

import io.reactivex.Completable;
import io.reactivex.CompletableTransformer;
import io.reactivex.disposables.Disposable;

import timber.log.Timber;

public class LinkDispatcherActivity extends Activity {
    /**
     * Pending setup subscription; onDestroy releases it through RxUtils.disposeIfNeeded.
     */
    private Disposable disposable;

    /**
     * Subscribes on the provider's io scheduler and delivers completion on its ui scheduler, so
     * dispatchIntent starts activities from the ui side.
     */
    private CompletableTransformer getSettingsObservable() {
        SchedulerProvider provider = getObjectGraph().get(SchedulerProvider.class);
        return completable -> completable.subscribeOn(provider.io()).observeOn(provider.ui());
    }

    /**
     * A fresh router is built for each dispatch. The io scheduler is used only for the router's
     * tracking calls, not for starting screens.
     */
    private LinkRouter createLinkRouter() {
        ObjectGraph graph = getObjectGraph();
        AppComponent tracker = graph.get(AppComponent.class);
        SchedulerProvider schedulerProvider = graph.get(SchedulerProvider.class);

        return new LinkRouter(this,
                new LinkIntentFactory(),
                tracker,
                schedulerProvider.io(),
                graph.get(AppDomainMatcher.class));
    }

    private ObjectGraph getObjectGraph() {
        return ((MirrorApp) getApplication()).getObjectGraph();
    }

    /**
     * An "articleID" extra takes priority over the data URI, even when a URI is also present. An
     * empty extra, a null URI, or a scheme or host rejected by handleUri each arrive as
     * IllegalArgumentException and are only logged as warnings.
     */
    private void dispatchIntent() {
        LinkRouter router = createLinkRouter();

        try {
            Intent followedLink = getIntent();

            if (followedLink.hasExtra("articleID")) {
                String articleId = followedLink.getStringExtra("articleID");

                if (TextUtils.isEmpty(articleId)) {
                    throw new IllegalArgumentException("Uri cannot be null");
                }

                router.openArticle(articleId);
            } else {
                Uri uri = followedLink.getData();

                if (uri == null) {
                    throw new IllegalArgumentException("Uri cannot be null");
                }

                router.handleUri(uri);
            }

        } catch (IllegalArgumentException e) {
            // Both the extra and the data are logged, so a failure from either branch can be
            // traced. The getIntent null checks only protect this log line.
            Timber.w(e, "Invalid URI: %s, %s",
                    getIntent() == null ? "intent=null" : ("articleId=" + getIntent().getStringExtra("articleID")),
                    getIntent() == null ? "intent=null" : ("data=" + getIntent().getData()));
        } finally {
            // Runs whether routing succeeded or threw, so the dispatcher never lingers once
            // dispatch has been attempted.
            finish();
        }
    }

    private Completable getAppCompletable() {
        return ((MirrorApp) getApplication()).getSetupCompletable();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Routing waits for app setup. If setup fails, the link is dropped, the error is logged,
        // and the activity finishes without routing.
        disposable = getAppCompletable()
                .compose(getSettingsObservable())
                .subscribe(this::dispatchIntent, throwable -> {
                    Timber.e(throwable, "App setup failed, link not routed");
                    finish();
                });
    }

    @Override
    protected void onDestroy() {
        // Disposing here stops dispatchIntent from running on a destroyed activity when setup is
        // still pending.
        RxUtils.disposeIfNeeded(disposable);
        super.onDestroy();
    }
}
