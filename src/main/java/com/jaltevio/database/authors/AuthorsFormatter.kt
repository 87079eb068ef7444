package com.jaltevio.database.authors

import com.jaltevio.database.dbhelper.articles.EncodedAuthors
import com.jaltevio.database.dbhelper.articles.mapNonEmpty
import com.alsazo.remote.model.ArticleMetadata

/**
 * Joins author fields into separator-delimited strings and splits them again.
 * Missing values are written as empty entries, so the positions of ids, names,
 * image urls and job titles stay aligned.
 *
 * For example, authors [(id1, name1), (id = null, name2)] joined with ':' give:
 * ids: "id1:"
 * names: "name1:name2"
 */
object AuthorsFormatter {

    /**
     * A null string gives an empty list; "id1:" split on ':' gives ["id1", ""], keeping the empty
     * entry in position.
     */
    fun split(string: String?, separator: Char): List<String> = string?.split(separator) ?: emptyList()

    /**
     * A null or empty list gives four empty strings. Separators go between entries only, never
     * after the last one.
     */
    fun joinAuthors(authors: List<ArticleMetadata.Author>?, separator: Char): EncodedAuthors {
        val authorNames = StringBuilder()
        val authorIds = StringBuilder()
        val imageUrls = StringBuilder()
        val jobTitles = StringBuilder()

        authors?.let { authorsList ->
            for ((index, author) in authorsList.withIndex()) {
                authorNames.append(author.name ?: "")
                authorIds.append(author.id ?: "")
                imageUrls.append(author.imageUrl ?: "")
                jobTitles.append(author.jobTitle ?: "")

                if (index < authorsList.size - 1) {
                    authorNames.append(separator)
                    authorIds.append(separator)
                    imageUrls.append(separator)
                    jobTitles.append(separator)
                }
            }
        }

        return EncodedAuthors(authorIds.toString(), authorNames.toString(), imageUrls.toString(), jobTitles.toString())
    }

    /**
     * Each entry is followed by the separator, then one trailing separator is removed: ["a", "b"]
     * with ',' gives "a,b," then "a,b".
     */
    fun join(list: List<String>, separator: Char): String = list.mapNonEmpty({
        var out = ""

        it.forEach {
            out += it + separator
        }

        out.trimTrailingSeparator(separator)
    }, "")

    /**
     * Requires a non-empty receiver, because last() throws on an empty string. Only one separator
     * is removed.
     */
    fun String.trimTrailingSeparator(separator: Char): String {
        var out = this

        // Remove trailing separator
        if (out.last() == separator) {
            out = out.substring(0, out.length - 1)
        }

        return out
    }
}
