/*
 * Provides null-safe emptiness checks for strings and collections, a copy of a list into a deque,
 * and an in-place list sort.
 */
package com.jaltevio.shared.util;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

public class CollectionUtils {
    public static boolean isNullOrEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static <T extends Collection> boolean isEmptyCollection(T sequence) {
        return sequence == null || sequence.isEmpty();
    }

    public static <T extends Collection> boolean isNotEmptyCollection(T sequence) {
        return sequence != null && sequence.size() != 0;
    }

    public static <T> ArrayDeque<T> toDeque(List<T> list) {
        return new ArrayDeque<T>(list);
    }

    /**
     * Sorts a List in place.
     */
    public static <T> void sortInPlace(Comparator comparator, List<T> list) {
        // Sorts a copy as an array, then writes each element back with the list iterator's set, so
        // the same list object keeps its size. A list whose iterator does not support set throws.
        Object[] temp = list.toArray();
        Arrays.sort(temp, comparator);
        ListIterator<T> iter = list.listIterator();
        for(Object object : temp) {
            iter.next();
            iter.set((T)object);
        }
    }
}
