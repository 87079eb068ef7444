/*
 * Exception carrying only a message; data-class equality compares that message.
 */
package com.jaltevio.database.dbhelper.errors

data class GetTopicCountZeroException(
    val errorMessage: String
) : Exception(errorMessage)
