package com.jaltevio.database.dbhelper.articles

import android.database.Cursor
import com.jaltevio.database.MirrorDatabaseHelper
import timber.log.Timber

fun MirrorDatabaseHelper.queryTable(
    tableName: String,
    projection: Array<String>? = null,
    selection: String? = null,
    selectionArg: Array<String>? = null,
    groupBy: String? = null,
    having: String? = null,
    sortOrder: String? = null
): Cursor = this.query(
    tableName,
    projection,
    selection,
    selectionArg,
    groupBy,
    having,
    sortOrder
)

/**
 * Runs [block] on every row and closes the cursor afterwards.
 */
inline fun forEachRow(cursor: Cursor, block: (Cursor) -> Unit): Unit = cursor.run {
    // An empty cursor is closed without running block.
    if (count == 0) {
        close()
        return
    }
    // An exception from block or from moving the cursor stops the loop and is passed to Timber.e,
    // not rethrown.
    try {
        moveToFirst()
        while (!isAfterLast) {
            block(this)
            moveToNext()
        }
    } catch (e: Exception) {
        Timber.e(e)
    } finally {
        // Closed on every path, so callers must not touch the cursor afterwards.
        close()
    }
}

/**
 * Returns source without any element of removed, removing every occurrence. For example,
 * subtractList(["a"], ["a","b","a"]) gives ["b"].
 */
fun subtractList(removed: List<String>, source: List<String>): List<String> {
    return source.toMutableList().apply { removeAll(removed) }
}

fun List<String>?.mapNonEmpty(
    block: (List<String>) -> String,
    returnInFail: String
): String {
    // A null or empty receiver returns returnInFail without running block.
    return when {
        this.isNullOrEmpty() -> returnInFail
        else -> block(this)
    }
}
