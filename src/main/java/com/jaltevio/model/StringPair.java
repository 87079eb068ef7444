/*
 * Holds two nullable strings in an immutable pair, built through of(), with null-safe value
 * equality and a matching hash code.
 */
package com.jaltevio.model;

final public class StringPair {

    public final String first;
    public final String second;

    private StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public static StringPair of(String first, String second) {
        return new StringPair(first, second);
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || StringPair.class != o.getClass()) return false;

        StringPair that = (StringPair) o;

        return (first != null ? first.equals(that.first) : that.first == null) && (second != null ? second.equals(that.second) : that.second == null);
    }

    @Override
    public int hashCode() {
        // Combines both sides as 31 * hash(first) + hash(second), with a null side counting as 0;
        // of("a", "b") gives 31 * 97 + 98 = 3105.
        int result = first != null ? first.hashCode() : 0;
        result = 31 * result + (second != null ? second.hashCode() : 0);
        return result;
    }
}
