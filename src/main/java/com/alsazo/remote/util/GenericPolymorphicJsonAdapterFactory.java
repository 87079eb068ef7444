/*
 * A Moshi factory that buffers each JSON object, asks the key extractor for a label, and decodes
 * the object with the adapter of the subtype mapped to that label. An unknown label goes to an
 * optional fallback factory, and so does a failed subtype decode in lenient mode. One adapter
 * class serves both the base type and the abstract types between the base and its subtypes. For
 * those abstract types it returns null when the decoded value is not an instance of the requested
 * type. Writing leaves out the label logic and uses the next adapter for the value's runtime
 * class.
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
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Decodes a base type into the subtype named by a label found anywhere in the JSON object (the key
 * function reads it), not only at its top level. It also serves abstract types between the base
 * and the subtypes; a decoded value that is not of the requested type then gives null.
 */
public final class GenericPolymorphicJsonAdapterFactory<T> implements JsonAdapter.Factory {

    public interface KeyExtractor {
        String key(Map<String, Object> json);
    }

    public interface UnknownTypeFactory<T> {
        T create(String type);
    }

    private final Class<T> baseType;
    private final KeyExtractor keyExtractor;
    private final boolean lenient;
    private final Map<String, Class<? extends T>> subtypes;
    private final UnknownTypeFactory<T> unknownTypeFactory;

    private GenericPolymorphicJsonAdapterFactory(Builder<T> builder) {
        this.baseType = builder.baseType;
        this.keyExtractor = builder.keyExtractor;
        this.lenient = builder.lenient;
        // The copy keeps the labels in order and is not changed by later Builder calls.
        this.subtypes = new LinkedHashMap<>(builder.subtypes);
        this.unknownTypeFactory = builder.unknownTypeFactory;
    }

    @Override
    public @Nullable JsonAdapter<?> create(Type type, Set<? extends Annotation> annotations, Moshi moshi) {
        if (!annotations.isEmpty()) {
            return null;
        }
        Class<?> rawType = Types.getRawType(type);
        // The factory claims the base type and any assignable type that is not itself a mapped
        // subtype. Mapped subtypes are left to Moshi, so decoding them below does not come back
        // here.
        if (rawType != baseType && (subtypes.containsValue(rawType) || !baseType.isAssignableFrom(rawType))) {
            return null;
        }
        return new PolymorphicAdapter(rawType, moshi);
    }

    private final class PolymorphicAdapter extends JsonAdapter<Object> {
        private final Class<?> requestedType;
        private final Moshi moshi;

        PolymorphicAdapter(Class<?> requestedType, Moshi moshi) {
            this.requestedType = requestedType;
            this.moshi = moshi;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object fromJson(JsonReader reader) throws IOException {
            // A JSON null gives null without calling the key extractor.
            if (reader.peek() == JsonReader.Token.NULL) {
                return reader.nextNull();
            }
            // Buffering the object lets the extractor look at any depth and then lets the subtype
            // adapter decode the same value.
            Object jsonValue = reader.readJsonValue();
            if (!(jsonValue instanceof Map)) {
                if (lenient) {
                    return null;
                }
                throw new JsonDataException("Expected an object for " + baseType.getSimpleName());
            }
            String key;
            try {
                key = keyExtractor.key((Map<String, Object>) jsonValue);
            } catch (RuntimeException e) {
                // In lenient mode a throwing extractor counts as no label and goes on to the
                // fallback factory.
                if (!lenient) {
                    throw new JsonDataException("No type label for " + baseType.getSimpleName(), e);
                }
                key = null;
            }
            Object value;
            Class<? extends T> subtype = key == null ? null : subtypes.get(key);
            if (subtype == null) {
                // Without a fallback factory, an unknown or missing label is an error even in
                // lenient mode.
                if (unknownTypeFactory == null) {
                    throw new JsonDataException("Unknown type " + key);
                }
                value = unknownTypeFactory.create(key);
            } else {
                try {
                    value = moshi.adapter(subtype).fromJsonValue(jsonValue);
                } catch (JsonDataException e) {
                    // A failed subtype decode is swallowed only when lenient mode and a fallback
                    // factory are both set, and the fallback then gets the known label.
                    if (!lenient || unknownTypeFactory == null) {
                        throw e;
                    }
                    value = unknownTypeFactory.create(key);
                }
            }
            // Asking for the base type accepts every value. Asking for an abstract type in between
            // gives null for an object whose label maps outside it, and for a null made by the
            // fallback.
            return requestedType.isInstance(value) ? value : null;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void toJson(JsonWriter writer, @Nullable Object value) throws IOException {
            if (value == null) {
                writer.nullValue();
                return;
            }
            // nextAdapter skips this factory, so the value's own class adapter writes it, and this
            // adapter adds no label.
            JsonAdapter<Object> adapter = (JsonAdapter<Object>) moshi.nextAdapter(
                    GenericPolymorphicJsonAdapterFactory.this, value.getClass(), Collections.<Annotation>emptySet());
            adapter.toJson(writer, value);
        }
    }

    /**
     * Lenient mode is off and there is no fallback factory until set, so by default an object that
     * cannot be read or is not known throws.
     */
    public static final class Builder<T> {
        private final Class<T> baseType;
        private KeyExtractor keyExtractor;
        private boolean lenient;
        private final Map<String, Class<? extends T>> subtypes = new LinkedHashMap<>();
        private UnknownTypeFactory<T> unknownTypeFactory;

        public Builder(Class<T> baseType) {
            this.baseType = baseType;
        }

        public Builder<T> setKey(KeyExtractor keyExtractor) {
            this.keyExtractor = keyExtractor;
            return this;
        }

        public Builder<T> setLenient(boolean lenient) {
            this.lenient = lenient;
            return this;
        }

        /**
         * Mapping a label a second time keeps the later subtype in the first label's place.
         */
        public Builder<T> map(String label, Class<? extends T> subtype) {
            subtypes.put(label, subtype);
            return this;
        }

        public Builder<T> setDefaultFactoryForUnKnownType(UnknownTypeFactory<T> factory) {
            this.unknownTypeFactory = factory;
            return this;
        }

        public GenericPolymorphicJsonAdapterFactory<T> build() {
            return new GenericPolymorphicJsonAdapterFactory<>(this);
        }
    }
}
