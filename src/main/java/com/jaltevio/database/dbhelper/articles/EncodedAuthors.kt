/*
 * Groups four author fields, each carried as one string.
 */
package com.jaltevio.database.dbhelper.articles

data class EncodedAuthors(
    val ids: String,
    val names: String,
    val imageUrls: String,
    val jobTitles: String
)
