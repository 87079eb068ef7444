package com.jaltevio.shared.util;

import java.util.NoSuchElementException;

/**
 * A minimal holder for a value that may be absent.
 */
public final class Maybe2<T> {

    /**
     * One shared empty instance serves every type parameter, since it holds no value.
     */
    @SuppressWarnings("NullableProblems") // We need a value to populate a value-less optional.
    private static final Maybe2<?> EMPTY = new Maybe2<>(null);

    private final T value;

    private Maybe2(T value) {
        this.value = value;
    }

    /**
     * A null value is accepted and then behaves as empty, since presence means a non-null value.
     */
    public static <T> Maybe2<T> of(T value) {
        return new Maybe2<>(value);
    }

    @SuppressWarnings("unchecked") // Field is null; acceptable cast on generic.
    public static <T> Maybe2<T> empty() {
        return (Maybe2<T>)EMPTY;
    }

    /**
     * Throws NoSuchElementException when absent, so check isPresent first.
     */
    public T get() {
        if (value != null) {
            return value;
        } else {
            throw new NoSuchElementException("No value present");
        }
    }

    public boolean isPresent() {
        return value != null;
    }
}
