/*
 * Forwards SSO screen events to AnalyticsEvents and, once a user is known, records the user id on
 * AnalyticsEvents, Logger and Firebase Crashlytics. Sign-in and register successes first run
 * onUserLoaded and then log the provider. onUserLoaded waits on the user id stream and calls
 * persistUser with each value it emits.
 */
package com.solrodor.news.analytics;

import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

class TrackerSsoCallbacks implements AppComponent.SsoListener {
    private final AnalyticsEvents tracker;
    private final com.solrodor.news.analytics.Logger logger;
    private final Observable<String> userIdStream;

    TrackerSsoCallbacks(AnalyticsEvents tracker, com.solrodor.news.analytics.Logger logger, Observable<String> userIdStream) {
        this.tracker = tracker;
        this.logger = logger;
        this.userIdStream = userIdStream;
    }

    @Override
    public void onSsoMoreInfoOpened() {
        tracker.logSsoMoreInfoOpened();
    }

    @Override
    public void onSsoAlreadyVerifiedOpened() {
        tracker.logSsoAlreadyVerifiedOpened();
    }

    @Override
    public void onSsoResetError(String errorMessage) {
        tracker.logSsoResetError(errorMessage);
    }

    @Override
    public void onSsoLoginRegLogin() {
        tracker.logSsoLoginRegLogin();
    }

    @Override
    public void onSsoResetSuccess() {
        tracker.logSsoResetSuccess();
    }

    @Override
    public void onSsoSignInSuccess(String userId, String email, String displayName, String provider) {
        onUserLoaded(userId, email, displayName);
        tracker.logSsoSignInSuccess(provider);
    }

    @Override
    public void onSsoRegisterSuccess(String userId, String email, String displayName, String provider) {
        onUserLoaded(userId, email, displayName);
        tracker.logSsoRegisterSuccess(provider);
    }

    @Override
    public void onSsoRegisterError(String errorMessage) {
        tracker.logSsoRegisterError(errorMessage);
    }

    @Override
    public void onUserLoaded(String userId, String firstName, String lastName) {
        // Subscribes on the io scheduler to the AsyncSubject from AnalyticsConfig, so persistUser
        // runs only after that subject completes with a value. Errors go to RxJavaPlugins.onError.
        // The subscription is not kept, so it cannot be cancelled.
        userIdStream.
                subscribeOn(Schedulers.io())
                .subscribe(uid -> persistUser(userId, uid), RxJavaPlugins::onError);
    }

    private void persistUser(String curruserId, String uid) throws Exception {
        Timber.d("TrackerSso obtained userId: %s", uid);
        // noId is true when a user id was passed in, and TextUtils.isEmpty counts null as empty.
        // Example: persistUser("", "abc") sends setUser("abc", false), while persistUser("u1",
        // "abc") sends setUser("u1", true) and ignores the emitted id.
        boolean noId = !TextUtils.isEmpty(curruserId);
        if (!noId) curruserId = uid;
        tracker.setUser(curruserId, noId);
        logger.trackUserAuthentication(noId);
        FirebaseCrashlytics.getInstance().setUserId(curruserId);
    }

    @Override
    public void onSsoLoginDialogOpenedFromAccount() {
        tracker.logSsoLoginDialogOpenedFromAccount();
    }

    @Override
    public void onSsoSignInError(String error) {
        tracker.logSsoSignInError(error);
    }
}
