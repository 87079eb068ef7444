/*
 * Runs body only when both halves are non-null; otherwise returns null.
 */
package com.jaltevio.sharedui.ext

inline fun <T, U, R> Pair<T?, U?>.letNotNull(body: (T, U) -> R): R? {
    val (a, b) = this
    if (a != null && b != null) return body(a, b)
    return null
}
