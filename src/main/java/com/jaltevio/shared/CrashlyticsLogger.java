package com.jaltevio.shared;

/**
 * Where the app reports to crash reporting: log lines, caught exceptions and custom keys.
 */
public interface CrashlyticsLogger {
    void log(String message);

    void recordException(Throwable error);

    void setStringKey(String key, String value);

    void setIntKey(String key, int value);

    /**
     * A caught exception the app goes on after.
     */
    default void logException(Throwable error) {
        recordException(error);
    }
}
