package com.solrodor.library.utils;

import com.google.common.collect.ImmutableMap;
import com.jaltevio.model.ArticleUi;

import java.util.Comparator;
import java.util.List;

public class ExplicitOrdering implements Comparator<Object> {

    private final ImmutableMap<String, Integer> positions;

    /**
     * Compares strings and articles by the position of their key in the given list.
     * Values whose key is not in the list make {@link #compare} throw a {@link ClassCastException}.
     */

    public ExplicitOrdering(List<String> valuesInOrder) {
        this(buildPositionMap(valuesInOrder));
    }

    private static ImmutableMap<String, Integer> buildPositionMap(Iterable<String> valuesInOrder) {
        ImmutableMap.Builder<String, Integer> builder = ImmutableMap.builder();
        int i = 0;
        for (String value : valuesInOrder) {
            // Positions follow list order, so ["a","b","c"] maps a=0, b=1, c=2. The builder
            // rejects duplicate values when build() runs.
            builder.put(toKey(value), i++);
        }

        return builder.build();
    }
    private static String keyOf(Object object){
        if (object instanceof String){
            return toKey((String) object);
        } else  if (object instanceof ArticleUi){
            return articleKey((ArticleUi) object);
        } else {
            // A null argument throws NullPointerException here instead, from getClass().
            throw new ClassCastException("Unknown object type: " + object.getClass());
        }
    }

    private static String toKey(String object){
        return object;
    }

    private static String articleKey(ArticleUi object){
        return object.getArticleId();
    }

    private int positionOf(Object key) {
        Integer integer = positions.get(key);
        if(integer != null) {
            return integer;
        } else {
            throw new ClassCastException("Cannot compare value: " + key);
        }
    }

    @Override
    public int compare(Object left, Object right) {
        // Positions are non-negative indexes, so the subtraction cannot overflow. Comparing "c"
        // with "a" gives 2 - 0 = 2.
        return positionOf(keyOf(left)) - positionOf(keyOf(right));
    }

    /**
     * Returns true if {@code object} is an explicit ordering equivalent to this one: has the same
     * list of values.
     */

    @Override
    public boolean equals(Object object) {
        if (object instanceof ExplicitOrdering) {
            ExplicitOrdering that = (ExplicitOrdering) object;
            // Two orderings are equal only when every key maps to the same position.
            return this.positions.equals(that.positions);
        }
        return false;
    }

    /** Returns a hash code based on the list of ordered values. */

    @Override
    public int hashCode() {
        return positions.hashCode();
    }

    /** Returns a string representation of this ordering. */

    @Override
    public String toString() {
        return "Ordering.explicit(" + positions.keySet() + ")";
    }

    private ExplicitOrdering(ImmutableMap<String, Integer> positions) {
        this.positions = positions;
    }
}
