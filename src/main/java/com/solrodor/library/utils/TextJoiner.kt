/*
 * Stateless helpers that split one string into parts or join strings, author names or styled spans
 * into one value, treating a null input as empty rather than failing.
 */
package com.solrodor.library.utils

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import com.jaltevio.model.Author

object TextJoiner {
    @JvmStatic
    fun split(s: String?, separator: String): List<String> {
        // A null string gives an empty list, but an empty string gives one empty element.
        return s?.split(separator) ?: emptyList()
    }

    @JvmStatic
    fun join(list: List<String?>?, separator: String): String {
        // Null entries become empty text, so ["a", null, "b"] with "," gives "a,,b".
        return (list ?: emptyList()).joinToString(separator = separator) { it ?: "" }
    }

    @JvmStatic
    fun joinAuthors(list: List<Author>?, separator: String): String {
        // An author with a null name still takes a slot, so separators stay in place.
        return list?.joinToString(separator = separator) { it.name ?: "" } ?: ""
    }

    @JvmStatic
    fun joinSpans(list: List<SpannableString?>?, separator: String): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder()
        // Empty and null spans are dropped before indexing, so ["x", "", "y"] with " | " gives "x
        // | y" and no separator trails.
        list?.filterNot { TextUtils.isEmpty(it) }?.let {
            for ((index, item) in it.withIndex()) {
                if (item != null && !TextUtils.isEmpty(item)) {
                    spannableStringBuilder.append(item)
                    // The separator goes only between items, never after the last one
                    if (index < it.size - 1) {
                        spannableStringBuilder.append(separator)
                    }
                }
            }
        }
        return spannableStringBuilder
    }
}
