/*
 * Holds process-wide database configuration and a logger chosen from it. initialize must run
 * before config or logger is read, because both are lateinit and throw until they are assigned.
 */
package com.jaltevio.database

import android.content.Context
import com.jaltevio.database.authors.MessageLogger
import com.jaltevio.shared.CrashlyticsLogger

object DatabaseManager {

    @JvmStatic
    fun initialize(config: Config) {
        this.config = config
        // Debug configurations get the default message logger and all others get the no-op one.
        val logger = when {
            config.isDebug -> {
                MessageLogger.DefaultMessageLogger()
            }
            else -> {
                MessageLogger.NoOpMessageLogger()
            }
        }
        this.logger = logger
    }

    lateinit var config: Config

    lateinit var logger: MessageLogger

    data class Config(
        val context: Context,
        val crashlyticsLogger: CrashlyticsLogger,
        val isDebug: Boolean
    )
}
