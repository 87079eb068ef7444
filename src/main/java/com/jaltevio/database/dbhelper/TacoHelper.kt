/*
 * Manages the table of topics: config topics merged in by key, topics the user adds for authors
 * and tags, and each topic's selection, article count and feed ETag. Rows are keyed by topic key
 * and carry a position. Every list query goes through queryTopics, which sorts by that position,
 * and maps the rows with toTaco or toTopicDb. Config syncs pass in the database they work on,
 * while the user-facing methods open the helper's own readable or writable database. The
 * default_selected column keeps each topic's starting selection so that resetUserSelection can
 * restore it.
 */
package com.jaltevio.database.dbhelper

import android.content.ContentValues
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import com.alsazo.remote.model.ConfigResponse
import com.jaltevio.database.DatabaseManager
import com.jaltevio.database.MirrorDatabaseHelper
import com.jaltevio.database.dbhelper.errors.GetTopicCountEmptyCursorException
import com.jaltevio.database.dbhelper.errors.GetTopicCountNullCursorException
import com.jaltevio.database.dbhelper.errors.GetTopicCountSqliteException
import com.jaltevio.database.dbhelper.errors.GetTopicCountZeroException
import com.jaltevio.database.model.TopicDb
import com.jaltevio.model.Author
import com.jaltevio.model.Tag
import com.jaltevio.model.Taco
import com.jaltevio.model.tacos.OnBoarding

/**
 * The topics ("tacos") table: the config's topics in config order, each with its feed URL, article
 * count, ad settings, the ETag of its last feed and whether the user has it selected.
 */
class TacoHelper(private val databaseHelper: MirrorDatabaseHelper) {

    /**
     * Counts all topics, from the config and user-added alike.
     */
    fun countRows(): Long = DatabaseUtils.queryNumEntries(databaseHelper.readableDatabase, TABLE_TOPICS)

    /**
     * Topics already stored keep their selection and ETag; the config's values replace the rest.
     * New topics start with the config's selection.
     */
    fun insertTopics(db: SQLiteDatabase, topics: List<TopicDb>) {
        // The position is the index in the passed list, so the third config topic gets position 2.
        topics.forEachIndexed { position, topic ->
            val values = topicValues(topic, position.toLong())
            // Updating first, and inserting only when no row matched, keeps an existing row's
            // selection and ETag, because topicValues leaves both out.
            val updated = db.update(TABLE_TOPICS, values, "$COLUMN_KEY = ?", arrayOf(topic.key))
            if (updated == 0) {
                // Key and selection are added only for a new row. The same values already hold
                // default_selected, taken from the config.
                values.put(COLUMN_KEY, topic.key)
                values.put(COLUMN_SELECTED, topic.selected)
                db.insert(TABLE_TOPICS, null, values)
            }
        }
    }

    /**
     * Removes the config topics whose group is not listed; topics without a group (authors, tags)
     * stay.
     */
    fun deleteTopicsNotInGroups(db: SQLiteDatabase, groupKeys: List<String>) {
        // There is one placeholder per key, so ["a", "b"] gives "?, ?", and the keys are bound
        // rather than spliced into the SQL.
        val placeholders = groupKeys.joinToString(", ") { "?" }
        db.delete(
            TABLE_TOPICS,
            "$COLUMN_GROUP_KEY IS NOT NULL AND $COLUMN_GROUP_KEY NOT IN ($placeholders)",
            groupKeys.toTypedArray()
        )
    }

    /**
     * Deprecated topics are left out even when they are selected; results come in position order.
     */
    fun getSelectedTopics(): List<TopicDb> = queryTopics(
        "$COLUMN_SELECTED = 1 AND $COLUMN_DEPRECATED = 0", emptyArray()
    ) { toTopicDb(it) }

    fun getSelectedTacos(): List<Taco> = queryTopics(
        "$COLUMN_SELECTED = 1 AND $COLUMN_DEPRECATED = 0", emptyArray()
    ) { toTaco(it) }

    /**
     * One list of topics for each onboarding page, in page order.
     */
    fun getAllTopics(onBoarding: OnBoarding): List<List<Taco>> {
        // Walks the pages from the start, querying once per page's group key. A page that matches
        // no non-deprecated topic still fills its slot with an empty list.
        val pages = OnBoarding.copy(onBoarding)
        pages.reset()
        return (0 until pages.size()).map {
            val page = pages.advance()
            queryTopics("$COLUMN_GROUP_KEY = ? AND $COLUMN_DEPRECATED = 0", arrayOf(page.topicGroupKey ?: "")) { c -> toTaco(c) }
        }
    }

    /**
     * A key not stored gives an unknown taco, which has no feed URL.
     */
    fun getTaco(key: String): Taco =
        queryTopics("$COLUMN_KEY = ?", arrayOf(key)) { toTaco(it) }.firstOrNull() ?: Taco.createUnknown(key)

    fun resetUserSelection(db: SQLiteDatabase) {
        // Copies each row's default_selected into selected, user topics included. saveTopic stored
        // their starting selection as the default, so tag topics from createTopicDb come back
        // selected and author topics from saveAuthorTaco come back unselected.
        db.execSQL("UPDATE $TABLE_TOPICS SET $COLUMN_SELECTED = $COLUMN_DEFAULT_SELECTED")
    }

    /**
     * The top stories topic is the first one of the config. Without a database the writable one is
     * used.
     */
    fun saveTopStoriesArticlesCount(db: SQLiteDatabase?, count: Long) {
        val database = db ?: databaseHelper.writableDatabase
        // The subquery takes the lowest-positioned topic that has a group key, so user-added
        // topics, whose group key is null, are never picked. With no such topic the subquery
        // yields NULL, which matches no key and updates nothing.
        database.execSQL(
            "UPDATE $TABLE_TOPICS SET $COLUMN_COUNT = ? WHERE $COLUMN_KEY = " +
                "(SELECT $COLUMN_KEY FROM $TABLE_TOPICS WHERE $COLUMN_GROUP_KEY IS NOT NULL ORDER BY $COLUMN_POSITION LIMIT 1)",
            arrayOf<Any>(count)
        )
    }

    /**
     * Gives the key of the first selected, non-deprecated topic by position, or null when none is
     * selected.
     */
    fun getFirstTacoKey(): String? =
        queryTopics("$COLUMN_SELECTED = 1 AND $COLUMN_DEPRECATED = 0", emptyArray()) {
            it.getString(it.getColumnIndexOrThrow(COLUMN_KEY))
        }.firstOrNull()

    /**
     * How many articles the topic shows. A failed read is reported and gives 0, so the topic is
     * not filled up with older articles.
     */
    fun getTopicArticlesCount(topicKey: String): Int {
        // The try expression yields the exception to report. Only a positive count leaves early
        // through return; every other outcome falls through to the recording below.
        val error: Exception = try {
            val cursor: Cursor? = databaseHelper.readableDatabase.query(
                TABLE_TOPICS, arrayOf(COLUMN_COUNT), "$COLUMN_KEY = ?", arrayOf(topicKey), null, null, null
            )
            if (cursor == null) {
                GetTopicCountNullCursorException("No cursor for topic $topicKey")
            } else {
                cursor.use {
                    if (!it.moveToFirst()) {
                        GetTopicCountEmptyCursorException("No topic $topicKey")
                    } else {
                        val count = it.getInt(0)
                        // A stored 0 or a negative count is not used: it is reported as
                        // GetTopicCountZeroException and the method returns 0.
                        if (count > 0) return count
                        GetTopicCountZeroException("No article count for topic $topicKey")
                    }
                }
            }
        } catch (e: SQLiteException) {
            // Only SQLiteException is caught, and the original is kept as the cause of the
            // reported exception.
            GetTopicCountSqliteException("Could not read the article count of topic $topicKey", e)
        }
        // Each failed path reaches this line once, so each failed read records one exception.
        DatabaseManager.config.crashlyticsLogger.recordException(error)
        return 0
    }

    fun updateEtag(db: SQLiteDatabase, topicKey: String, eTag: String?) {
        // A null ETag is stored as NULL, which toTaco turns into an empty tag.
        val values = ContentValues(1).apply { put(COLUMN_ETAG, eTag) }
        db.update(TABLE_TOPICS, values, "$COLUMN_KEY = ?", arrayOf(topicKey))
    }

    /**
     * True when a row with this key exists, whatever its selection or deprecation.
     */
    fun containsTaco(key: String): Boolean =
        DatabaseUtils.queryNumEntries(databaseHelper.readableDatabase, TABLE_TOPICS, "$COLUMN_KEY = ?", arrayOf(key)) > 0

    /**
     * Adds a topic the user chose (a tag or an author) after the config's topics.
     */
    fun saveTopic(topic: TopicDb) {
        val db = databaseHelper.writableDatabase
        // One past the highest stored position, or 0 when the table is empty, since IFNULL turns
        // the missing maximum into -1. For example, positions 0 to 7 give 8.
        val position = DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX($COLUMN_POSITION), -1) + 1 FROM $TABLE_TOPICS", null)
        val values = topicValues(topic, position).apply {
            put(COLUMN_KEY, topic.key)
            put(COLUMN_SELECTED, topic.selected)
        }
        // CONFLICT_IGNORE leaves an existing row with the same key unchanged, so saving a stored
        // topic again neither changes its selection nor moves it.
        db.insertWithOnConflict(TABLE_TOPICS, null, values, SQLiteDatabase.CONFLICT_IGNORE)
    }

    /**
     * A topic's config values and list position; the key and the user's selection are not among them.
     */
    private fun topicValues(topic: TopicDb, position: Long) = ContentValues().apply {
        put(COLUMN_NAME, topic.name)
        put(COLUMN_GROUP_KEY, topic.groupKey)
        put(COLUMN_TYPE, topic.type)
        put(COLUMN_CATEGORY, topic.category)
        put(COLUMN_URL, topic.url)
        put(COLUMN_ICON, topic.icon)
        put(COLUMN_COUNT, topic.count)
        put(COLUMN_DEPRECATED, topic.deprecated)
        // The default selection comes from the topic's selected flag, and resetUserSelection
        // copies it back later.
        put(COLUMN_DEFAULT_SELECTED, topic.selected)
        put(COLUMN_DEVICE_TYPE, topic.deviceType)
        put(COLUMN_AD_ID, topic.adId)
        put(COLUMN_AD_SLOT, topic.adSlot)
        put(COLUMN_AD_FIRST_POSITION, topic.adFirstPosition)
        put(COLUMN_AD_INTERVAL, topic.adInterval)
        put(COLUMN_POSITION, position)
    }

    /**
     * The author's topic (their article list), added unselected when it is not stored yet.
     */
    fun saveAuthorTaco(author: Author, url: String) {
        // A null author id leaves the bare prefix as the key; countAuthorTopicsWithoutId counts
        // such rows.
        val key = AUTHOR_PREFIX + (author.id ?: "")
        if (!containsTaco(key)) {
            // Arguments follow the TopicDb order: no group key, author as both type and category,
            // no icon, 20 articles, not deprecated, not selected and no device type.
            saveTopic(TopicDb(key, author.name, null, CATEGORY_AUTHOR, CATEGORY_AUTHOR, url, null, USER_TOPIC_ARTICLE_COUNT, false, false, null))
        }
    }

    fun setAuthorFollowed(author: Author, follow: Boolean) {
        // Builds the same key as saveAuthorTaco. When that topic is not stored, the update matches
        // no row and nothing changes.
        setTopicSelected(AUTHOR_PREFIX + (author.id ?: ""), follow)
    }

    fun setTopicSelected(key: String, selected: Boolean) {
        val values = ContentValues(1).apply { put(COLUMN_SELECTED, selected) }
        // An unknown key updates no row, and the count of changed rows is not returned.
        databaseHelper.writableDatabase.update(TABLE_TOPICS, values, "$COLUMN_KEY = ?", arrayOf(key))
    }

    /**
     * Unlike getSelectedTopics, this and selectedAuthorsTopics do not skip deprecated rows.
     */
    val selectedTagTopics: List<TopicDb>
        get() = queryTopics("$COLUMN_CATEGORY = ? AND $COLUMN_SELECTED = 1", arrayOf(CATEGORY_TAG)) { toTopicDb(it) }

    val selectedAuthorsTopics: List<TopicDb>
        get() = queryTopics("$COLUMN_CATEGORY = ? AND $COLUMN_SELECTED = 1", arrayOf(CATEGORY_AUTHOR)) { toTopicDb(it) }

    val followedAuthorsCount: Long
        get() = countTopics("$COLUMN_CATEGORY = ? AND $COLUMN_SELECTED = 1", CATEGORY_AUTHOR)

    val followedTagsCount: Long
        get() = countTopics("$COLUMN_CATEGORY = ? AND $COLUMN_SELECTED = 1", CATEGORY_TAG)

    fun countUnselectedAuthorTacos(): Long = countTopics("$COLUMN_CATEGORY = ? AND $COLUMN_SELECTED = 0", CATEGORY_AUTHOR)

    fun countUnselectedTagTacos(): Long = countTopics("$COLUMN_CATEGORY = ? AND $COLUMN_SELECTED = 0", CATEGORY_TAG)

    /**
     * Matches keys equal to the bare author prefix, which saveAuthorTaco writes for an author with
     * a null id.
     */
    fun countAuthorTopicsWithoutId(): Long = countTopics("$COLUMN_CATEGORY = ? AND $COLUMN_KEY = ?", CATEGORY_AUTHOR, AUTHOR_PREFIX)

    private fun countTopics(selection: String, vararg args: String): Long =
        DatabaseUtils.queryNumEntries(databaseHelper.readableDatabase, TABLE_TOPICS, selection, args)

    /**
     * A null projection reads every column, which toTaco and toTopicDb need because they look
     * columns up by name. Rows come in position order, and use closes the cursor even if map
     * throws.
     */
    private fun <T> queryTopics(selection: String, args: Array<String>, map: (Cursor) -> T): List<T> {
        val list = ArrayList<T>()
        databaseHelper.readableDatabase.query(
            TABLE_TOPICS, null, selection, args, null, null, "$COLUMN_POSITION ASC"
        ).use { cursor ->
            while (cursor.moveToNext()) {
                list.add(map(cursor))
            }
        }
        return list
    }

    /**
     * Null ETag, icon and ad strings become empty strings. The icon column supplies the label, and
     * the selected flag supplies enabled.
     */
    private fun toTaco(cursor: Cursor): Taco = Taco.TacoBuilder()
        .setKey(cursor.string(COLUMN_KEY))
        .setName(cursor.string(COLUMN_NAME))
        .setType(cursor.string(COLUMN_TYPE))
        .setCategoryFromString(cursor.string(COLUMN_CATEGORY))
        .setUrl(cursor.string(COLUMN_URL))
        .setCount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_COUNT)))
        .setTag(cursor.string(COLUMN_ETAG) ?: "")
        .setLabel(cursor.string(COLUMN_ICON) ?: "")
        .setEnabled(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_SELECTED)) == 1)
        .setAdId(cursor.string(COLUMN_AD_ID) ?: "")
        .setAdSlot(cursor.string(COLUMN_AD_SLOT) ?: "")
        .setAdFirstPosition(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_AD_FIRST_POSITION)))
        .setAdInterval(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_AD_INTERVAL)))
        .build()

    /**
     * Rebuilds the TopicDb in constructor order, turning the stored 1 or 0 flags back into
     * booleans.
     */
    private fun toTopicDb(cursor: Cursor) = TopicDb(
        cursor.string(COLUMN_KEY)!!,
        cursor.string(COLUMN_NAME),
        cursor.string(COLUMN_GROUP_KEY),
        cursor.string(COLUMN_TYPE),
        cursor.string(COLUMN_CATEGORY),
        cursor.string(COLUMN_URL),
        cursor.string(COLUMN_ICON),
        cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_COUNT)),
        cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_DEPRECATED)) == 1,
        cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_SELECTED)) == 1,
        cursor.string(COLUMN_DEVICE_TYPE),
        cursor.string(COLUMN_AD_ID),
        cursor.string(COLUMN_AD_SLOT),
        cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_AD_FIRST_POSITION)),
        cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_AD_INTERVAL))
    )

    /**
     * Looks the column up by name; getColumnIndexOrThrow throws IllegalArgumentException when the
     * cursor lacks it.
     */
    private fun Cursor.string(column: String): String? = getString(getColumnIndexOrThrow(column))

    companion object {
        const val TABLE_TOPICS = "topics"
        private const val AUTHOR_PREFIX = "author_"
        private const val TAG_PREFIX = "tag_"
        private const val CATEGORY_AUTHOR = "author"
        private const val CATEGORY_TAG = "tag"

        /** Topics the user adds show this many articles. */
        private const val USER_TOPIC_ARTICLE_COUNT = 20
        private const val COLUMN_KEY = "topic_key"
        private const val COLUMN_NAME = "name"
        private const val COLUMN_GROUP_KEY = "group_key"
        private const val COLUMN_TYPE = "type"
        private const val COLUMN_CATEGORY = "category"
        private const val COLUMN_URL = "url"
        private const val COLUMN_ICON = "icon"
        private const val COLUMN_COUNT = "article_count"
        private const val COLUMN_ETAG = "etag"
        private const val COLUMN_DEPRECATED = "deprecated"
        private const val COLUMN_SELECTED = "selected"
        private const val COLUMN_DEFAULT_SELECTED = "default_selected"
        private const val COLUMN_DEVICE_TYPE = "device_type"
        private const val COLUMN_POSITION = "position"
        private const val COLUMN_AD_ID = "ad_id"
        private const val COLUMN_AD_SLOT = "ad_slot"
        private const val COLUMN_AD_FIRST_POSITION = "ad_first_position"
        private const val COLUMN_AD_INTERVAL = "ad_interval"

        @JvmStatic
        fun createTable(db: SQLiteDatabase) {
            // The topic key is the primary key, which gives insertTopics' update and saveTopic's
            // conflict check one row per key. The count, ad and flag columns default to 0.
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS $TABLE_TOPICS ($COLUMN_KEY TEXT PRIMARY KEY, $COLUMN_NAME TEXT, " +
                    "$COLUMN_GROUP_KEY TEXT, $COLUMN_TYPE TEXT, $COLUMN_CATEGORY TEXT, $COLUMN_URL TEXT, " +
                    "$COLUMN_ICON TEXT, $COLUMN_COUNT INTEGER DEFAULT 0, $COLUMN_ETAG TEXT, " +
                    "$COLUMN_DEPRECATED INTEGER DEFAULT 0, $COLUMN_SELECTED INTEGER DEFAULT 0, " +
                    "$COLUMN_DEFAULT_SELECTED INTEGER DEFAULT 0, $COLUMN_DEVICE_TYPE TEXT, $COLUMN_POSITION INTEGER, " +
                    "$COLUMN_AD_ID TEXT, $COLUMN_AD_SLOT TEXT, $COLUMN_AD_FIRST_POSITION INTEGER DEFAULT 0, " +
                    "$COLUMN_AD_INTERVAL INTEGER DEFAULT 0)"
            )
        }

        /** The topic key of a tag's article list. */
        @JvmStatic
        fun encodeTagTopicKey(tagId: String?): String = TAG_PREFIX + tagId

        /** The author key in an author topic's key. */
        @JvmStatic
        fun simpleHashKeyCode(topicKey: String?): String = topicKey?.removePrefix(AUTHOR_PREFIX) ?: ""

        /** A tag's topic, selected, added by the user from an article's tags. */
        @JvmStatic
        fun createTopicDb(tag: Tag, url: String) = TopicDb(
            encodeTagTopicKey(tag.id), tag.name, null, CATEGORY_TAG, CATEGORY_TAG, url, null,
            USER_TOPIC_ARTICLE_COUNT, false, true, null
        )

        // Maps one config topic into a TopicDb, attaching the group it came from and the passed
        // device type. insertTopics then stores the topic's selected flag as its default
        // selection.
        @JvmStatic
        fun toTopicDb(groupKey: String, topic: ConfigResponse.GroupInfo.TopicInfo, deviceType: String?) = TopicDb(
            topic.key,
            topic.name,
            groupKey,
            topic.type,
            topic.category,
            topic.url,
            topic.icon,
            topic.count,
            topic.deprecated,
            topic.selected,
            deviceType,
            topic.adId,
            topic.adSlot,
            topic.adFirstPosition,
            topic.adInterval
        )
    }
}
