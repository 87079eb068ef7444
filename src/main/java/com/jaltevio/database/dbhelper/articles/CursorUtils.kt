package com.jaltevio.database.dbhelper.articles

import android.database.Cursor
import com.jaltevio.database.MirrorDatabaseHelper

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
inline fun Cursor.forEachRow(block: Cursor.() -> Unit) {
    // An empty cursor is closed without running block.
    if (count == 0) {
        close()
        return
    }
    // An exception from block or from moving the cursor stops the loop and is passed to r.a.a.d,
    // not rethrown.
    try {
        moveToFirst()
        while (!isAfterLast) {
            block()
            moveToNext()
        }
    } catch (e: Exception) {
        r.a.a.d(e)
    } finally {
        // Closed on every path, so callers must not touch the cursor afterwards.
        close()
    }
}

/**
 * Returns source without any element of the receiver, removing every occurrence. For example,
 * ["a"].subtractList(["a","b","a"]) gives ["b"].
 */
fun List<String>.subtractList(source: List<String>): List<String> {
    return source.toMutableList().apply { removeAll(this@subtractList) }
}

fun List<String>?.mapNonEmpty(
    block: List<String>.() -> String,
    returnInFail: String
): String {
    // A null or empty receiver returns returnInFail without running block.
    return when {
        this.isNullOrEmpty() -> returnInFail
        else -> block()
    }
}
