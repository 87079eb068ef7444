/*
 * Supplies the current time as wall-clock milliseconds through CurrentTimeProvider.
 */
package com.jaltevio.shared.util

object SystemClock {

    /**
     * The wall clock (System.currentTimeMillis).
     */
    class Default : CurrentTimeProvider {
        override fun get(): Long = System.currentTimeMillis()
    }
}
