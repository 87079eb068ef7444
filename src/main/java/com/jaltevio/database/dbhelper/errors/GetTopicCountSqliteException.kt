/*
 * Exception keeping both a message and the underlying throwable as its cause.
 */
package com.jaltevio.database.dbhelper.errors

data class GetTopicCountSqliteException(
    val errorMessage: String,
    val throwable: Throwable
) : Exception(errorMessage, throwable)
