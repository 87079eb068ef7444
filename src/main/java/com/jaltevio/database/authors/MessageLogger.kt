/*
 * Abstracts logging keyed by a numeric id: the default implementation forwards each call to
 * AppLogger, and the no-op one discards it.
 */
package com.jaltevio.database.authors

import com.jaltevio.shared.util.AppLogger

interface MessageLogger {
    fun log(id: Long, msg: String)

    class DefaultMessageLogger : MessageLogger {
        override fun log(id: Long, msg: String) {
            AppLogger.log(id, msg)
        }
    }

    class NoOpMessageLogger : MessageLogger {
        override fun log(id: Long, msg: String) {
            // no-op
        }
    }
}
