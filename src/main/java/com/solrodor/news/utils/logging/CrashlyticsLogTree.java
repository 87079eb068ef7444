/*
 * Timber tree that sends info and higher logs to Firebase Crashlytics. log filters by priority.
 * Verbose and debug are dropped. Info and warn are written to logcat and added to the Crashlytics
 * log. Error and assert are recorded as non-fatal exceptions, with the priority, tag and message
 * attached as custom keys.
 */
package com.solrodor.news.utils.logging;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import timber.log.Timber;

public class CrashlyticsLogTree extends Timber.DebugTree {

    private void logToCrashlytics(int priority, String tag, String message) {
        Log.println(priority, tag, message);
        FirebaseCrashlytics.getInstance().log(LogFormatter.format(priority, tag, message));
    }

    private void recordError(int priority,
                             String tag,
                             String message,
                             Throwable t) {

        FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
        // The keys use fixed names, so each recorded error overwrites the values left by the
        // previous one.
        firebaseCrashlytics.setCustomKey("priority", priority);
        firebaseCrashlytics.setCustomKey("tag", tag);
        firebaseCrashlytics.setCustomKey("message", message);
        if (t == null) {
            Log.println(priority, tag, message);
            // When there is no throwable, a synthetic Exception carrying the formatted line is
            // recorded, so the error still appears as an exception report.
            Exception exception = new Exception(LogFormatter.format(priority, tag, message));
            firebaseCrashlytics.recordException(exception);
        } else {
            t.printStackTrace();
            firebaseCrashlytics.recordException(t);
        }
    }

    @Override
    protected void log(int priority,
                       String tag,
                       String message,
                       Throwable t) {
        //ignore verbose and debug logs
        if (priority <= Log.DEBUG) {
            return;
        }

        if (priority == Log.ERROR || priority == Log.ASSERT) {
            recordError(priority, tag, message, t);
        } else if (priority == Log.WARN || priority == Log.INFO) {
            logToCrashlytics(priority, tag, message);
        }
    }
}
