package com.jaltevio.shared.util

/**
 * The current time in milliseconds, behind an interface so tests can set the clock.
 */
interface CurrentTimeProvider {
    fun get(): Long
}
