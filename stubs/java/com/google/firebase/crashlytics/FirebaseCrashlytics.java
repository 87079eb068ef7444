package com.google.firebase.crashlytics;

/**
 * Stand-in for Firebase Crashlytics, which needs a Firebase project's keys and is not used here. One
 * instance per process; log lines, non-fatal reports, custom keys and the user id are accepted and
 * reported nowhere.
 */
public final class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
    }

    public void recordException(Throwable throwable) {
    }

    public void setCustomKey(String key, String value) {
    }

    public void setCustomKey(String key, int value) {
    }

    public void setCustomKey(String key, boolean value) {
    }

    public void setUserId(String identifier) {
    }
}
