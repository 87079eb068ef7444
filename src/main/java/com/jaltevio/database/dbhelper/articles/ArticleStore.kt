/*
 * Stores feed articles as rows of the article_content_type SQLite table and maps them back to
 * ArticleUi objects. insertArticle flattens an ArticleMetadata into one row per topic: it joins
 * author fields with commas, serializes tags to JSON with Moshi and picks lead image urls.
 * buildArticleUi reverses this on the read paths, splitting authors, parsing tags and timestamps,
 * and deriving the displayed id and owner url. The dirty column splits rows into current ones (0),
 * which most reads filter on, and marked ones (1), which assignTopic and updateFlags set and other
 * methods count, list or delete. Methods that take a SQLiteDatabase work on the caller's handle;
 * the others open databaseHelper's readable or writable database themselves.
 */
package com.jaltevio.database.dbhelper.articles

import android.annotation.SuppressLint
import android.content.ContentValues
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import android.util.Pair
import com.jaltevio.database.MirrorDatabaseHelper
import com.jaltevio.database.authors.AuthorsFormatter
import com.jaltevio.database.dbhelper.ArticleFlags
import com.jaltevio.database.dbhelper.CompositeId
import com.jaltevio.model.ArticleUi
import com.jaltevio.model.Author
import com.jaltevio.model.StringPair
import com.jaltevio.model.Tag
import com.jaltevio.model.MediaTypeResolver
import com.jaltevio.shared.util.AppLogger
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.alsazo.remote.model.ArticleMetadata
import com.alsazo.remote.model.content.ContentImage
import com.alsazo.remote.model.content.LeadMediaContent
import com.alsazo.remote.util.ArticleSoTimestampFormatter
import com.alsazo.remote.util.ArticleUrlProcessor
import com.alsazo.remote.util.RemoteImageAlternatesUtil
import timber.log.Timber

/**
 * Suppresses the lint check for cursors that are not recycled. getArticle and
 * getByIdOrUrl close theirs through AppLogger.closeCursor, and every other cursor here
 * is passed to forEachRow.
 */
@SuppressLint("Recycle")
class ArticleStore @JvmOverloads constructor(
    private val timestampFormatter: ArticleSoTimestampFormatter = ArticleSoTimestampFormatter(),
    private val databaseHelper: MirrorDatabaseHelper,
    private var remoteImageAlternateUtil: RemoteImageAlternatesUtil,
    private val moshi: Moshi,
    private val expressDomain: String
) :
    ArticleHelper {

    /**
     * Built on first use and then reused by this store, so insertArticle's toJson and
     * buildArticleUi's fromJson share one adapter for List<Tag>.
     */
    private val tagsListJsonAdapter: JsonAdapter<List<Tag>> by lazy {
        val type = Types.newParameterizedType(List::class.java, Tag::class.java)

        moshi.adapter<List<Tag>>(type)
    }

    /**
     * Chooses, in leadImageUrl, between the large and small image url of the lead media and the
     * matching alternate picker.
     */
    private sealed class TeaserType {
        object LargeTeaser : TeaserType()
        object SmallTeaser : TeaserType()
    }

    /**
     * Returns only podcast rows that are not dirty, in ascending order_in_taco, each mapped
     * through buildArticleUi.
     */
    override fun getAllArticles(): List<ArticleUi> {
        val selection = "type =? AND dirty =?"
        val cursor = databaseHelper.readableDatabase.query("article_content_type", null,
                selection, arrayOf("podcast", "0"), null, null, "order_in_taco ASC", null)
        return readArticles(cursor)
    }

    /**
     * Counts every row in the table, dirty or not, in any topic.
     */
    override fun countRows(): Long {
        return DatabaseUtils.queryNumEntries(databaseHelper.readableDatabase,
                "article_content_type")
    }

    /**
     * Marks the row with this _id as dirty, but only while its article_subcategory equals
     * topicKey; a mismatch updates nothing.
     */
    override fun assignTopic(tableId: String, topicKey: String) {
        val sql = " UPDATE   article_content_type\n                  SET   dirty  =  1\n                 WHERE   _id   = ?" +
                "\n                AND  article_subcategory  = ?;"

        databaseHelper.writableDatabase.execSQL(sql, arrayOf<Any?>(tableId, topicKey))
    }

    /**
     * Runs one UPDATE per entry, each marking the row with that entry's id and topic as dirty. A
     * null list does nothing, and a null id is bound as "", which matches no _id that is an actual
     * value.
     */
    override fun updateFlags(database: SQLiteDatabase, list: List<ArticleFlags>?) {
        if (list == null) return

        for (articleFlags in list) {

            val sql = StringBuilder()
                    .append(" UPDATE ")
                    .append("article_content_type")
                    .append(" SET ")
                    .append("dirty")
                    .append(" = 1")
                    .append(" WHERE ")
                    .append("_id")
                    .append(" = ?")
                    .append(" AND ")
                    .append("article_subcategory")
                    .append(" = ?")
                    .append(';')
                    .toString()

            database.execSQL(sql, arrayOf<Any?>(articleFlags.id ?: "", articleFlags.topicKey))
        }
    }

    /**
     * Sets the row's position within its topic and clears its dirty mark in the same update, so
     * the row becomes visible again to the dirty = 0 reads.
     */
    override fun updateOrderInTopic(database: SQLiteDatabase, tableId: String, i: Int) {
        val value = ContentValues(2).apply {
            put("dirty", AppLogger.toInt(false))
            put("order_in_taco", i)
        }

        val selection = "_id =?"

        database.update("article_content_type",
                value
                , selection
                , arrayOf(tableId))
    }

    /**
     * Counts the topic's rows whatever their dirty state; for example, three current rows and two
     * dirty ones give 5.
     */
    override fun getTopicLatestOrder(topicKey: String): Long {
        return DatabaseUtils.queryNumEntries(databaseHelper.readableDatabase,
                "article_content_type",
                "article_subcategory   =? ",
                arrayOf(topicKey))
    }

    /**
     * Returns a raw cursor over the topic's current rows, in ascending order_in_taco and capped at
     * i rows by the LIMIT clause.
     */
    private fun queryTopicArticles2(database: SQLiteDatabase, topicKey: String, i: Int): Cursor? {
        val selection = "article_subcategory =? AND dirty =?"

        return database.query("article_content_type", null, selection, arrayOf(topicKey, "0"),
            null, null, "order_in_taco ASC", i.toString())
    }

    override fun getByTopic(topicKey: String, i: Int): List<ArticleUi> {
        val database = databaseHelper.readableDatabase

        return queryTopicArticles(database, topicKey, i)
    }

    /**
     * A null cursor from the query becomes an empty list; otherwise every row is mapped by
     * readArticles.
     */
    override fun queryTopicArticles(
        database: SQLiteDatabase,
        topicKey: String,
        i: Int
    ): List<ArticleUi> {
        val cursor: Cursor? = queryTopicArticles2(database, topicKey, i)

        return cursor?.let { readArticles(it) } ?: emptyList()
    }

    /**
     * Writes the given values to every row that has both this topic and this article_id; no rows
     * match when the pair is absent, and nothing is inserted.
     */
    private fun updateArticle(
        database: SQLiteDatabase,
        articleId: String,
        topicKey: String,
        values: ContentValues
    ) {

        val selection = "article_subcategory =? AND article_id =?"


        database.update("article_content_type"
            , values,
            selection,
            arrayOf(topicKey, articleId))
    }

    /**
     * Updates is_read on every row with this article_id, in every topic and whatever its dirty
     * state, so one article reads the same in all topics.
     */
    override fun setRead(articleId: String, read: Boolean) {
        val value = ContentValues(1).apply {

            put("is_read", AppLogger.toInt(read))
        }

        val selection = "article_id  =?"

        databaseHelper.writableDatabase.update("article_content_type",
                value
                , selection, arrayOf(articleId))
    }

    /**
     * Looks up a current row by article_id and maps only the first row, so when an article sits in
     * several topics the one returned is whichever row the query yields first. An empty id gives
     * null without a query. The cursor is closed on both branches before returning.
     */
    override fun getArticle(articleId: String): ArticleUi? {
        val cursor: Cursor? = queryByArticleId(articleId)

        val r = if (AppLogger.hasFirstRow(cursor)) {
            buildArticleUi(cursor!!)
        } else {
            null
        }
        AppLogger.closeCursor(cursor)
        return r
    }

    /**
     * An empty articleId returns null at once, because queryByIdOrOwnerUrl skips the query.
     * Otherwise a current row matches on either article_id or owner_url, so a caller holding only
     * an owner url still finds the article.
     */
    override fun getByIdOrUrl(
        articleId: String,
        articleOwnerUrl: String
    ): ArticleUi? {
        val cursor: Cursor = queryByIdOrOwnerUrl(articleId, articleOwnerUrl)
                ?: return null

        val r = if (AppLogger.hasFirstRow(cursor)) {
            buildArticleUi(cursor)
        } else {
            null
        }

        AppLogger.closeCursor(cursor)
        return r
    }

    /**
     * Deletes the current podcast rows and returns how many were removed; dirty podcast rows stay.
     */
    override fun deletePodcastArticles(): Int {
        val selection = "type =? AND dirty =?"
        return databaseHelper.writableDatabase
                .delete("article_content_type",
                        selection,
                        arrayOf("podcast", "0"))
    }

    /**
     * Builds one row for the article in topicKey with dirty set to 0, so the new row shows up at
     * once in the dirty = 0 reads. The author name, id, image url and job title lists are each
     * joined with ',' for readAuthors to split again. When links or leadMedia are null, their
     * columns are not put. The returned CompositeId wraps SQLiteDatabase.insert's row id, which is
     * -1 when the insert fails.
     */
    override fun insertArticle(
        database: SQLiteDatabase,
        article: ArticleMetadata,
        topicKey: String,
        orderInTaco: Int,
        readStatus: Boolean,
        metaBookmarked: Boolean
    ): CompositeId {
        val compositeId: CompositeId
        // 35 is only the initial capacity of the map; ContentValues grows if more columns are put.
        val articleValues = ContentValues(35)
        articleValues.put("article_subcategory", topicKey)
        articleValues.put("article_id", article.id)
        articleValues.put("created_date", article.attributes.createdDate)
        articleValues.put("published_date", article.attributes.publishedDate)
        articleValues.put("last_modification_date", article.attributes.lastModifiedDate)
        articleValues.put("state", article.attributes.state)


        val joinedAuthors = AuthorsFormatter.joinAuthors(article.attributes.authors,
                ',')

        articleValues.put("author", joinedAuthors.names)
        articleValues.put("author_id", joinedAuthors.ids)
        articleValues.put("author_url", joinedAuthors.imageUrls)
        articleValues.put("author_job_title", joinedAuthors.jobTitles)

        val links = article.links
        if (links != null) {
            articleValues.put("owner_url", links.ownerUrl)
            articleValues.put("online_content_url", links.url)
            articleValues.put("offline_content_url", links.offlineUrl)
        }
        articleValues.put("leadText", article.attributes.leadText)
        articleValues.put("type", article.type)
        articleValues.put("heading", article.attributes.heading)
        articleValues.put("social_headline", article.attributes.socialHeadline)
        articleValues.put("title", article.attributes.title)

        val leadMedia = article.attributes.leadMedia
        if (leadMedia != null) {
            articleValues.put("leadMediaType", leadMedia.type)
            // The large and small urls are resolved separately, so one can come from an alternate
            // while the other falls back, depending on which alternates the util finds.
            articleValues.put("large_image_url", leadImageUrl(leadMedia, TeaserType.LargeTeaser))
            articleValues.put("small_image_url", leadImageUrl(leadMedia, TeaserType.SmallTeaser))
        }
        articleValues.put("order_in_taco", orderInTaco)
        articleValues.put("content_hash", article.attributes.checksum)
        articleValues.put("article_flag_type", article.attributes.subtype)
        articleValues.put("comments_enabled", AppLogger.toInt(article.attributes.comments))
        // Only the search tags named in the plain tag list are kept, in that list's order; see
        // buildTags.
        val tags = buildTags(article.attributes.tags, article.attributes.searchTags)

        articleValues.put("tags", tagsListJsonAdapter.toJson(tags))
        articleValues.put("is_read", AppLogger.toInt(readStatus))
        articleValues.put("is_bookmarked", AppLogger.toInt(metaBookmarked))
        articleValues.put("dirty", 0)
        articleValues.put("article_style", article.attributes.articleStyle)
        articleValues.put("megaphone", article.attributes.megaphone)
        articleValues.put("highlight", article.attributes.highlight)
        articleValues.put("emoji", article.attributes.emoji)
        articleValues.put("volume", article.attributes.volume)
        articleValues.put("channel", article.attributes.channel)
        articleValues.put("teaser_style", article.attributes.teaserStyle)
        compositeId = CompositeId(database.insert("article_content_type", null, articleValues), "ARTICLE_")
        return compositeId
    }

    /**
     * Maps each current article_id in the topic to its _id and content_hash. The LinkedHashMap
     * keeps the cursor's row order. If an article_id repeats, the later row's values replace the
     * earlier ones, but the key keeps its first position.
     */
    override fun getOrderAndTitlesByTopic(topicKey: String): Map<String, Pair<Int, String?>> {
        val cursor: Cursor = databaseHelper.queryTable(
                "article_content_type",
                arrayOf("_id", "content_hash", "article_id"),

                "article_subcategory  =?  AND  dirty  =?",
                arrayOf(topicKey, "0")

        )

        val articleMap: MutableMap<String, Pair<Int, String?>> = LinkedHashMap(cursor.count)
        forEachRow(cursor) {
            val columnOrder: Int = it.getInt(it.getColumnIndex("_id"))
            val hash = it.getString(it.getColumnIndex("content_hash"))
            val articleId = it.getString(it.getColumnIndex("article_id"))
            articleMap[articleId] = Pair(columnOrder, hash)
        }

        return articleMap
    }

    /**
     * EXCEPT returns each (article_id, article_subcategory) pair that exists as a dirty row but
     * has no current row. For example, with rows (a, news, 1), (a, news, 0) and (b, news, 1), only
     * (b, news) is returned. EXCEPT also drops duplicate pairs.
     */
    override fun getArticleRecords(db: SQLiteDatabase): List<StringPair> {
        val sql = StringBuilder()
                .append(" SELECT ")
                .append("article_id, article_subcategory")
                .append(" FROM article_content_type WHERE ")
                .append("dirty = 1")
                .append(" EXCEPT ")
                .append(" SELECT ")
                .append("article_id, article_subcategory")
                .append(" FROM article_content_type WHERE ")
                .append("dirty = 0")
                .append(';')
                .toString()
        val staleKeyArticleIds : Cursor? = db.rawQuery(sql, null)
        val list: MutableList<StringPair> = ArrayList()
        if (staleKeyArticleIds != null) {
            forEachRow(staleKeyArticleIds) {
                val col1 = it.getString(it.getColumnIndex("article_subcategory"))
                val col2 = it.getString(it.getColumnIndex("article_id"))
                // Pairs are built as (article_subcategory, article_id), the reverse of the
                // SELECT's column order.
                list.add(StringPair.of(col1, col2))

            }
        }

        return list
    }

    /**
     * Sets order_in_taco on the existing rows for this topic and article through updateArticle; no
     * row is inserted, and the dirty value is left unchanged.
     */
    override fun insertTopicArticle(db: SQLiteDatabase, articleId: String, topicKey: String, order: Int) {
        val values = ContentValues(1).apply {
            put("order_in_taco", order)
        }

        updateArticle(db, articleId, topicKey, values)
    }

    /**
     * Returns up to i row _ids of dirty rows in the topic whose article_id is not in the excluded
     * list, newest last_modification_date first. The excluded ids are escaped into the SQL text by
     * toSqlInList rather than bound as arguments. GROUP BY article_id yields one row per article.
     */
    override fun getArticleIdsExcluding(
        database: SQLiteDatabase,
        topicKey: String, i: Int,
        excludedArticleIds: List<String>
    ): List<String> {

        val columns = arrayOf("_id")

        val selection = "article_subcategory =? AND dirty =1 AND article_id NOT IN " +
                toSqlInList(excludedArticleIds)

        val cursor = database.query("article_content_type", columns,
                selection,
                arrayOf(topicKey),
                "article_id",
                null,
                "last_modification_date  DESC ",
                i.toString())

        val idsArray = mutableListOf<String>()
        forEachRow(cursor) {
            val col = it.getString(it.getColumnIndex("_id"))
            idsArray.add(col)
        }

        return idsArray
    }

    /**
     * Deletes rows and returns how many were deleted. Only dirty, non-bookmarked rows are removed.
     * With a null or empty topicKey this covers every topic; otherwise rows of topicKey are kept,
     * and topicKey!! is reached only after isEmpty has ruled out null.
     */
    override fun countArticlesOutsideTopic(database: SQLiteDatabase, topicKey: String?): Int {

        var selectionArgs: Array<String> =  emptyArray()

        var selection: String = ""

        if (TextUtils.isEmpty(topicKey)) {

            selectionArgs = arrayOf("1", "0")

            selection = "dirty =?  AND is_bookmarked =? "


        } else {
            selectionArgs = arrayOf("1", topicKey!!, "0")

            selection = "dirty =?  AND article_subcategory!= ?  AND is_bookmarked =? "

        }
        return database
            .delete(
                "article_content_type",
                selection,
                selectionArgs
            )
    }

    /**
     * Deletes every row of the topic, dirty or current and bookmarked or not, and returns the
     * number deleted.
     */
    override fun countTopicArticles(database: SQLiteDatabase, topicKey: String): Int {
        return database
            .delete(
            "article_content_type",
                "article_subcategory   =? ",
            arrayOf(topicKey)
        )
    }

    /**
     * Groups the flags of all current rows by article_subcategory through AppLogger.getOrPutList;
     * for example, two news rows and one sport row give two keys holding lists of sizes 2 and 1.
     */
    override fun getFlagsByTopic(): Map<String, List<ArticleFlags>> {

        val map: MutableMap<String, MutableList<ArticleFlags>> = mutableMapOf()

        val cursor: Cursor = databaseHelper.queryTable(
                "article_content_type",
                arrayOf("_id", "article_id", "article_subcategory", "is_read", "is_bookmarked"),
            "dirty =?", arrayOf("0"))

        forEachRow(cursor) {
            val articleFlags = buildArticleFlags(it)

            val key: String = articleFlags.topicKey
            AppLogger.getOrPutList(map, key, ArrayList()).add(articleFlags)

        }

        return map
    }

    /**
     * Clears is_bookmarked on the rows of these article ids; no row is deleted.
     */
    override fun deleteBookmarksByIds(articlesIds: List<String>) {
        setBookmarked(articlesIds, false)
    }

    /**
     * Counts the rows that are both dirty and not bookmarked, which is the same set
     * countArticlesOutsideTopic deletes when it gets no topic.
     */
    override fun countDirtyArticles(): Long {
        val selection = "dirty =?  AND is_bookmarked =? "

        return DatabaseUtils.queryNumEntries(databaseHelper.readableDatabase,
                "article_content_type",
                selection,
                arrayOf("1", "0")
        )
    }

    /**
     * Returns the stored articles for the requested ids together with the ids subtractList yields
     * from the found ids and the requested list. There is no dirty filter here, so marked rows are
     * returned too. GROUP BY article_id gives one row per article even when it sits in several
     * topics. An empty request list builds the clause "IN ()".
     */
    override fun get(articlesIds: List<String>): Pair<List<ArticleUi>, List<String>> {
        val sql = " SELECT  *  FROM article_content_type WHERE article_id IN ${toSqlInList(articlesIds)}" +
                " GROUP BY article_id"

        val cursor = databaseHelper.readableDatabase.rawQuery(sql, null)

        val backendArticles: List<ArticleUi> = readArticles(cursor)

        val idsOnBackend = backendArticles.map { it.id }

        val missingFromBackend: List<String> = subtractList(idsOnBackend, articlesIds)

        return Pair(backendArticles, missingFromBackend)
    }

    /**
     * Sets is_bookmarked on the rows of these article ids across all topics; an empty list does
     * nothing.
     */
    override fun addBookmarksByIds(articlesIds: List<String>) {
        setBookmarked(articlesIds, true)
    }

    /**
     * Deletes every row of the table, in every topic and whatever its flags.
     */
    @Synchronized
    override fun clear() {
        synchronized(Any()) {
            databaseHelper.writableDatabase.delete("article_content_type", null, null)
        }
    }

    /**
     * _id is read as a String, and is_read and is_bookmarked are turned from their stored integers
     * into booleans.
     */
    private fun buildArticleFlags(cursor: Cursor): ArticleFlags {
        val id = cursor.getString(cursor.getColumnIndex("_id"))

        val topicKey = cursor.getString(cursor.getColumnIndex("article_subcategory"))

        val articleId = cursor.getString(cursor.getColumnIndex("article_id"))
        val isRead = AppLogger.toBoolean(cursor.getInt(cursor.getColumnIndex("is_read")))
        val isMetaBookmarked = AppLogger.toBoolean(cursor.getInt(cursor.getColumnIndex("is_bookmarked")))

        return ArticleFlags(id, topicKey, articleId, isRead, isMetaBookmarked)
    }

    /**
     * Reads every column of the current row. owner_url falls back to the online url without its
     * query, and the id shown to callers comes from that url when ArticleUrlProcessor finds one in
     * it; otherwise it is the stored article_id. Dates become epoch values, with 0 on parse
     * errors. Tags are parsed from JSON and also joined into a comma-separated string of names.
     */
    private fun buildArticleUi(cursor: Cursor): ArticleUi {
        val articleId = cursor.getString(cursor.getColumnIndex("article_id"))
        val url = cursor.getString(cursor.getColumnIndex("online_content_url"))
        val ownerUrl: String? = ownerUrlOrFallback(cursor.getString(cursor.getColumnIndex("owner_url")),
                url)

        val id = resolveArticleId(articleId, ownerUrl)

        val type: String? = cursor.getString(cursor.getColumnIndex("article_flag_type"))
        // A NULL column gives ""; otherwise AppLogger.sanitize's result is used, with "" standing
        // in when that result is null.
        val articleFlagType: String = if (type == null) {
            ""
        } else AppLogger.sanitize(type) ?: ""
        // The tags column is read as a non-null String, and a JSON null parses to an empty list.
        val jsonStr: String = cursor.getString(cursor.getColumnIndex("tags"))
        val tags: List<Tag> = tagsListJsonAdapter.fromJson(jsonStr) ?: emptyList()
        val names = tags.map { it.name }
        val commaSeparatedTags: String = AuthorsFormatter.join(names, ',')

        val metaUrlArticleId = cursor.getString(cursor.getColumnIndex("_id"))
        val socialHeadline = cursor.getString(cursor.getColumnIndex("social_headline"))
        val heading = cursor.getString(cursor.getColumnIndex("heading"))
        val largeImageUrl = cursor.getString(cursor.getColumnIndex("large_image_url"))
        val smallImageUrl = cursor.getString(cursor.getColumnIndex("small_image_url"))
        val lastModificationDate = cursor.getString(cursor.getColumnIndex("last_modification_date"))
        val lastModificationDateMillis = parseTimestamp(lastModificationDate)
        val publishedDate = cursor.getString(cursor.getColumnIndex("published_date"))
        val publishedDateMillis = parseTimestamp(publishedDate)

        val authorList: List<Author> = readAuthors(cursor)

        val sectionTopic = cursor.getString(cursor.getColumnIndex("article_subcategory"))
        val articleType = cursor.getString(cursor.getColumnIndex("type"))
        val leadText = cursor.getString(cursor.getColumnIndex("leadText"))
        val mediaType = MediaTypeResolver.resolveMediaType(cursor.getString(cursor.getColumnIndex("leadMediaType")))
        val title = cursor.getString(cursor.getColumnIndex("title"))
        val commentsEnabled = AppLogger.toBoolean(cursor.getInt(cursor.getColumnIndex("comments_enabled")))
        val metaBookmarked = AppLogger.toBoolean(cursor.getInt(cursor.getColumnIndex("is_bookmarked")))
        val readStatus = AppLogger.toBoolean(cursor.getInt(cursor.getColumnIndex("is_read")))
        val articleStyle = cursor.getString(cursor.getColumnIndex("article_style"))
        val megaphone = cursor.getString(cursor.getColumnIndex("megaphone"))
        val highlight = cursor.getString(cursor.getColumnIndex("highlight"))
        val emoji = cursor.getString(cursor.getColumnIndex("emoji"))
        val volume = cursor.getString(cursor.getColumnIndex("volume"))
        val channel = cursor.getString(cursor.getColumnIndex("channel"))
        val teaserStyle = cursor.getString(cursor.getColumnIndex("teaser_style"))

        return ArticleUi(metaUrlArticleId,
                articleId,
                id,
                socialHeadline,
                largeImageUrl,
                smallImageUrl,
                lastModificationDateMillis,
                publishedDateMillis,
                authorList,
                heading,
                leadText,
                articleType,
                mediaType,
                title,
                url,
                ownerUrl,
                articleFlagType,
                sectionTopic,
                tags,
                commaSeparatedTags,
                commentsEnabled,
                metaBookmarked,
                readStatus,
                articleStyle = articleStyle,
                megaphone = megaphone,
                highlight = highlight,
                emoji = emoji,
                volume = volume,
                channel = channel,
                teaserStyle = teaserStyle)
    }

    /**
     * The four author columns are split on ',' and zipped by position, reversing insertArticle's
     * join; buildAuthors drops the whole list when the counts disagree.
     */
    private fun readAuthors(cursor: Cursor): List<Author> {
        val authorIds: List<String> = AuthorsFormatter.split(cursor.getString(cursor.getColumnIndex("author_id")), ',')
        val authors: List<String> = AuthorsFormatter.split(cursor.getString(cursor.getColumnIndex("author")), ',')
        val imageUrls: List<String> = AuthorsFormatter.split(cursor.getString(cursor.getColumnIndex("author_url")), ',')
        val jobTitles: List<String> = AuthorsFormatter.split(cursor.getString(cursor.getColumnIndex("author_job_title")), ',')
        val authorList: List<Author> = buildAuthors(authorIds, authors, imageUrls, jobTitles)
        return authorList
    }

    // Authors are only built when ids, names and image urls line up; authors without a name are skipped.
    fun buildAuthors(
        ids: List<String>,
        names: List<String>,
        profileImageUrls: List<String>,
        jobTitles: List<String>
    ): List<Author> {
        val authorList: MutableList<Author> = ArrayList()
        if (ids.size == names.size && names.size == profileImageUrls.size) {
            ids.forEachIndexed { index, authorId ->
                val name = names[index]
                val profileImageUrl = profileImageUrls.getOrElse(index) { "" }
                val jobTitle = jobTitles.getOrElse(index) { "" }
                val author = Author(authorId, name, profileImageUrl, jobTitle, "", false)
                if (!author.name.isNullOrEmpty()) {
                    authorList.add(author)
                }
            }
        }
        return authorList
    }

    // Keeps the search tags whose names appear in the tag list, ordered as in that list.
    fun buildTags(tagNames: List<String>?, searchTags: List<ArticleMetadata.SearchTag>?): List<Tag> {
        val order: Map<String, Int> = tagNames?.withIndex()?.associate { it.value to it.index } ?: emptyMap()

        return searchTags
            ?.filter { order.containsKey(it.name) }
            ?.sortedWith(compareBy { order[it.name] })
            ?.map { Tag(it.tag_id, it.name ?: "") }
            ?: emptyList()
    }

    /**
     * Each id is escaped by DatabaseUtils.sqlEscapeString, which quotes it and doubles any single
     * quote inside, so ["x", "o'k"] becomes ('x', 'o''k').
     */
    fun toSqlInList(ids: List<String>): String {
        return ids.joinToString(", ", "(", ")") { DatabaseUtils.sqlEscapeString(it) }
    }

    /**
     * The plain large or small url is used unless the util is enabled and both alternates and a
     * template are present. In that case the chosen alternate's crop is formatted into the
     * template, and when no suitable alternate is found the result is "" rather than the plain
     * url.
     */
    private fun leadImageUrl(content: LeadMediaContent, teaser: TeaserType): String {
        val largeImageUrl = content.largeImageUrl
        val smallImageUrl = content.smallImageUrl
        val alternates: List<ContentImage.Alternate> = content.leadMediaImageAlternates

        val template: String = content.leadMediaImageTemplateUrl
        val hasAlternatesAndTemplate = remoteImageAlternateUtil.isEnabled
                && !alternates.isEmpty() && !template.isEmpty()

        if (!hasAlternatesAndTemplate) {
            return when (teaser) {
                TeaserType.LargeTeaser -> largeImageUrl
                TeaserType.SmallTeaser -> smallImageUrl
            }
        }

        val alternate: ContentImage.Alternate? = when (teaser) {
            TeaserType.LargeTeaser -> remoteImageAlternateUtil.getAlternateForLargeTeaser(alternates)
            TeaserType.SmallTeaser -> remoteImageAlternateUtil.getAlternateForSmallTeaser(alternates)
        }

        return if (alternate != null) {
            java.lang.String.format(template, alternate.crop)
        } else {
            ""
        }
    }

    // Part of the url before '?', or the whole url when there is no '?'.
    private fun stripQuery(path: String?): String {
        // Null and empty input both give "", so a caller of ownerUrlOrFallback never gets null
        // from the fallback; for example, "path/a?b=1" gives "path/a".
        if (path == null || path.isEmpty()) return ""
        val queryOrFragmentIndex: Int = path.indexOf('?')
        return if (queryOrFragmentIndex >= 0) path.substring(0, queryOrFragmentIndex) else path
    }

    /**
     * A NULL or empty owner url falls back to the online url up to '?'.
     */
    private fun ownerUrlOrFallback(ownerUrl: String?, onlineUrl: String?): String? {
        return if (ownerUrl == null || ownerUrl.isEmpty()) stripQuery(onlineUrl) else ownerUrl
    }

    /**
     * The id parsed from the url takes precedence over the stored backend id whenever
     * ArticleUrlProcessor reports one.
     */
    private fun resolveArticleId(backendId: String, url: String?): String {
        val processor = ArticleUrlProcessor(url, expressDomain)
        return if (processor.hasArticleId()) processor.articleId else backendId
    }

    /**
     * Any exception from the formatter, including one for a null value, gives 0 and a logged
     * warning, so one bad date cannot stop a whole list from loading.
     */
    private fun parseTimestamp(value: String?): Long {
        return try {
            timestampFormatter.getTimestamp(value)
        } catch (e: Exception) {
            Timber.w(e, "Could not parse timestamp: $value")
            0L
        }
    }

    /**
     * Maps the rows in cursor order; the list's order is whatever ORDER BY the query used, and it
     * is unspecified when there was none.
     */
    private fun readArticles(cursor: Cursor): List<ArticleUi> {
        val list: MutableList<ArticleUi> = ArrayList()
        forEachRow(cursor) {
            val article: ArticleUi = buildArticleUi(it)
            list.add(article)
        }
        return list
    }

    /**
     * Returns a cursor the caller must close. The empty-id check comes first, so an empty id never
     * matches rows on owner_url alone.
     */
    private fun queryByIdOrOwnerUrl(articleId: String, ownerUrl: String): Cursor? {
        if (articleId.isEmpty()) return null

        val selection = "\n            dirty  =?\n            AND\n            ( article_id  =? OR owner_url  =?)"


        return databaseHelper.queryTable(
            "article_content_type", null,
           selection,
            arrayOf("0",
            articleId,
            ownerUrl))
    }

    /**
     * Returns a cursor over the current rows of the article in every topic, or null for an empty
     * id; the caller owns the cursor and must close it.
     */
    fun queryByArticleId(articleId: String): Cursor? {
        if (TextUtils.isEmpty(articleId)) return null

        val selection = "article_id =? AND dirty =?"

        return databaseHelper.queryTable(
                "article_content_type", null,
                selection,
                arrayOf(articleId,
                "0")
        )
    }

    /**
     * The ids are escaped into the IN list, and the flag is built into the SQL text through
     * AppLogger.toInt, so execSQL runs without bound arguments. Every row of each listed article
     * is changed, in every topic.
     */
    private fun setBookmarked(articleIds: List<String>?, metaBookmarked: Boolean) {
        if (articleIds == null || articleIds.isEmpty()) return
        val db = databaseHelper.writableDatabase
        val inList: String = toSqlInList(articleIds)
        val sql = " UPDATE " +
                "  article_content_type " +
                " SET " +
                " is_bookmarked" +
                "   =   " + AppLogger.toInt(metaBookmarked) +
                "  WHERE " +
                " article_id   IN   " + inList
        db.execSQL(sql)
    }

}
