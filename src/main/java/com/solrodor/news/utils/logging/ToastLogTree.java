/*
 * Timber tree that makes errors visible on screen while debugging. Error logs become a long toast.
 * Assert logs are handed to RxJava's global error handler. Every other priority falls through to
 * DebugTree's logcat output.
 */
package com.solrodor.news.utils.logging;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import io.reactivex.plugins.RxJavaPlugins;

import timber.log.Timber;

public class ToastLogTree extends Timber.DebugTree {
    private final Context context;
    private final Handler handler;


    public ToastLogTree(Context context) {
        this.context = context;
        // The handler is bound to the main looper, so log calls from any thread can still show a
        // toast.
        handler = new Handler(Looper.getMainLooper());
    }

    private void showToast(String s) {
        Toast.makeText(context, s, Toast.LENGTH_LONG).show();
    }

    private void postToast(String s) {
        handler.post(() -> showToast(s));
    }

    private void reportException(int priority, String tag, String message, Throwable t) {
        Throwable exception = t;
        if (exception == null)
            exception = new Exception(LogFormatter.format(priority, tag, message));
        RxJavaPlugins.onError(exception);
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        if (priority == Log.ASSERT) {
            reportException(priority, tag, message, t);
        }
        else if (priority == Log.ERROR) {
            if (t != null) {
                t.printStackTrace();
            }
            // With a throwable, its own message is shown. That message can be null, and then the
            // toast reads "[DEBUG]: null".
            String messageToShow = t != null ? t.getMessage() : message;
            postToast("[DEBUG]: " + messageToShow);
        } else {
            super.log(priority, tag, message, t);
        }
    }
}
