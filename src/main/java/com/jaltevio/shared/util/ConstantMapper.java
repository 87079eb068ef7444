package com.jaltevio.shared.util;

import io.reactivex.functions.Function;

/**
 * Maps every timer value to the same object.
 */
public final class ConstantMapper implements Function {
    public final Object value;

    public ConstantMapper(Object value) {
        this.value = value;
    }

    /**
     * Ignores the input, so every emitted value becomes the stored value.
     */
    @Override
    public final Object apply(Object aLong) throws Exception {
        return value;
    }
}
