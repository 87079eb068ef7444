/*
 * Wraps the adapter Moshi would otherwise pick and returns a fixed default when that adapter
 * rejects the JSON's shape. The factory installs the wrapper only for one exact raw type with no
 * qualifier annotations, and the mismatch can be logged as a warning.
 */
package com.alsazo.remote.util;

import androidx.annotation.Nullable;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Set;

import timber.log.Timber;

/**
 * Reads a value with the adapter Moshi would otherwise use, and gives a default value instead of
 * failing when the JSON does not fit the type.
 */
public final class DefaultOnDataMismatchAdapter<T> extends JsonAdapter<T> {

    private final JsonAdapter<T> delegate;
    private final T defaultValue;
    private final boolean logMismatch;

    private DefaultOnDataMismatchAdapter(JsonAdapter<T> delegate, T defaultValue, boolean logMismatch) {
        this.delegate = delegate;
        this.defaultValue = defaultValue;
        this.logMismatch = logMismatch;
    }

    @Override
    public T fromJson(JsonReader reader) throws IOException {
        // The whole value is read before decoding, so the reader is already past it when decoding
        // fails and the next value can still be read.
        Object jsonValue = reader.readJsonValue();
        try {
            return delegate.fromJsonValue(jsonValue);
        } catch (JsonDataException e) {
            if (logMismatch) {
                Timber.w(e, "Using the default value for %s", jsonValue);
            }
            return defaultValue;
        }
    }

    @Override
    public void toJson(JsonWriter writer, @Nullable T value) throws IOException {
        // Writing has no fallback: the delegate writes the value, null included.
        delegate.toJson(writer, value);
    }

    public static <T> Factory newFactory(final Class<T> type, final T defaultValue, final boolean logMismatch) {
        return new Factory() {
            @Override
            public @Nullable JsonAdapter<?> create(Type requestedType, Set<? extends Annotation> annotations, Moshi moshi) {
                if (!annotations.isEmpty() || Types.getRawType(requestedType) != type) {
                    return null;
                }
                // nextAdapter skips this factory, so the delegate is the adapter Moshi would use
                // without it, and the wrapper does not wrap itself.
                JsonAdapter<T> delegate = moshi.nextAdapter(this, type, annotations);
                return new DefaultOnDataMismatchAdapter<>(delegate, defaultValue, logMismatch);
            }
        };
    }
}
