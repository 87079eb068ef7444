/*
 * Turns an approved web link into a screen launch. handleUri accepts only http or https URIs whose
 * host AppDomainMatcher approves, then resolveIntent chooses a destination in a fixed order. That
 * order is: article URL, privacy page, terms page, the lr_path_prefix path (email verification,
 * password reset or external link), and finally the main screen. Article and main-screen routes
 * also fire a tracking call that waits for the app's setup Completable on the given scheduler,
 * independently of the launch. Rejections are thrown as IllegalArgumentException for the caller to
 * handle.
 */
package com.solrodor.news.ui.link_dispatcher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.solrodor.news.MirrorApp;
import com.solrodor.news.analytics.AppComponent;
import com.solrodor.news.utils.AppDomainMatcher;
import com.jaltevio.corkbeo.R;
import com.alsazo.remote.util.ArticleUrlProcessor;

import io.reactivex.Completable;
import io.reactivex.Scheduler;

import timber.log.Timber;

class LinkRouter {
    private final Activity activity;
    private final LinkIntentFactory intentFactory;
    /**
     * The app's setup Completable; tracking calls are chained after it so they run only once setup
     * has completed.
     */
    private final Completable completable;
    private final AppComponent tracker;
    private final Scheduler scheduler;
    private final AppDomainMatcher hostValidator;

    LinkRouter(Activity activity, LinkIntentFactory intentFactory, AppComponent tracker,
               Scheduler scheduler, AppDomainMatcher hostValidator) {
        this.activity = activity;
        this.intentFactory = intentFactory;
        this.tracker = tracker;
        this.completable = ((MirrorApp) activity.getApplication()).getSetupCompletable();
        this.scheduler = scheduler;
        this.hostValidator = hostValidator;
    }

    /**
     * A missing parameter becomes "", so the equalsIgnoreCase checks never see null and the
     * screens receive an empty token instead of null.
     */
    private String getVtoken(Uri uri) {
        String vtoken = uri.getQueryParameter("vtoken");
        return vtoken == null ? "" : vtoken;
    }

    private String getVtype(Uri uri) {
        String vtype = uri.getQueryParameter("vtype");
        return vtype == null ? "" : vtype;
    }

    private boolean isHttpScheme(String scheme) {
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private void sendArticleTrack(String link) throws Exception {
        tracker.tracker().trackView(link);
    }

    private void sendMainTrack(String link) throws Exception {
        tracker.sessionControls().logMessage(link);
    }

    /**
     * The order of checks decides ties: an article ID always wins, then the last path segment,
     * then the whole path. For example, a URI whose path equals lr_path_prefix with vtype=Reset
     * opens password reset, since the match ignores case. The same path with no vtype gives vtype
     * "", which falls through to an external link carrying the full URI string.
     */
    private Intent resolveIntent(Uri uri) {
        ArticleUrlProcessor articleUrlProcessor = new ArticleUrlProcessor(uri.toString(), activity.getString(R.string.express_domain));
        if (articleUrlProcessor.hasArticleId()) {
            String articleId = articleUrlProcessor.getArticleId();
            trackArticleDeepLink(uri.toString());
            return intentFactory.articleIntent(activity, articleId);
        } else {
            String lastPathSegment = uri.getLastPathSegment();

            // Only the last segment is compared, ignoring case, so any path ending in
            // privacy-notice or terms-conditions matches.
            if (lastPathSegment != null && lastPathSegment.equalsIgnoreCase("privacy-notice")) {
                return intentFactory.privacyIntent(activity);
            }

            if (lastPathSegment != null && lastPathSegment.equalsIgnoreCase("terms-conditions")) {
                return intentFactory.termsIntent(activity);
            }

            String path = uri.getPath();

            // The whole path must equal the resource string exactly. Any other path, including a
            // longer one, goes to the main screen.
            if (path != null && path.equals(activity.getString(R.string.lr_path_prefix))) {
                String vtoken = getVtoken(uri);
                String vtype = getVtype(uri);

                if (vtype.equalsIgnoreCase("emailverification")) {
                    return intentFactory.verificationIntent(activity, vtoken);
                }

                if (vtype.equalsIgnoreCase("reset")) {
                    return intentFactory.passwordResetIntent(activity, vtoken);
                }

                return intentFactory.externalLinkIntent(activity, uri.toString());

            } else {
                trackMainDeepLink(uri.toString());
                return intentFactory.mainIntent(activity);
            }
        }
    }

    private void startWithFade(Intent intent) {
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * The subscription is not kept. The tracking call runs on its own, a failure is only logged,
     * and navigation is never held up by it. doOnComplete logs just before the subscribe action
     * sends the track.
     */
    @SuppressLint("CheckResult")
    private void trackArticleDeepLink(String link) {
        getTrackingCompletable()
                .doOnComplete(() -> Timber.d("Track article opened using deep link: %s", link))
                .subscribe(() -> sendArticleTrack(link),
                        throwable -> Timber.e(throwable, "Failed to track article deep link: %s", link));
    }

    @SuppressLint("CheckResult")
    private void trackMainDeepLink(String link) {
        getTrackingCompletable()
                .doOnComplete(() -> Timber.d("Track main screen opened using deep link: %s", link))
                .subscribe(() -> sendMainTrack(link),
                        throwable -> Timber.e(throwable, "Failed to track main deep link: %s", link));
    }

    /**
     * subscribeOn moves the subscription to setup onto the injected scheduler, which is the io one
     * from the dispatcher.
     */
    private Completable getTrackingCompletable() {
        return completable.subscribeOn(scheduler);
    }

    void openArticle(String articleId) {
        startWithFade(intentFactory.articleIntent(activity, articleId));
    }

    /**
     * A null scheme fails isHttpScheme because equalsIgnoreCase(null) is false, so URIs without a
     * scheme are rejected like unknown ones.
     */
    void handleUri(Uri uri) {
        if (!isHttpScheme(uri.getScheme())) {
            throw new IllegalArgumentException("Unknown schema");
        }

        String host = uri.getHost();

        if (!hostValidator.isAppDomain(host)) {
            throw new IllegalArgumentException("Unknown host");
        }

        Intent intent = resolveIntent(uri);

        if (intent != null) {
            startWithFade(intent);
        }
    }
}
