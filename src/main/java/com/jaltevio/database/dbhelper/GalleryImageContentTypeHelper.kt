/*
 * Stores and reads the ordered images of photo galleries in one SQLite table, keyed by the row id
 * of the gallery they belong to. insertAll writes one row per image with its list index as the
 * position. getImages reads the rows back sorted by that position, and the count methods report
 * how many rows exist overall or for one gallery. createTable must have run on the database before
 * any other call.
 */
package com.jaltevio.database.dbhelper

import android.content.ContentValues
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import com.alsazo.remote.model.content.ContentImage
import com.jaltevio.database.MirrorDatabaseHelper
import com.jaltevio.model.ImageContentType

/**
 * The gallery image table: a gallery's images in order.
 */
class GalleryImageContentTypeHelper(private val databaseHelper: MirrorDatabaseHelper) {

    /**
     * Counts every image row of every gallery, not just one gallery's.
     */
    fun countRows(): Long = DatabaseUtils.queryNumEntries(databaseHelper.readableDatabase, TABLE)

    /**
     * Writes through the helper's writable database, so the rows join a transaction open on it.
     */
    fun insertAll(images: List<ContentImage>, galleryId: CompositeId) {
        val db = databaseHelper.writableDatabase
        // position is the zero-based list index, so three images get positions 0, 1 and 2, and
        // getImages returns them in that order.
        images.forEachIndexed { position, image ->
            val values = ContentValues().apply {
                // Only the numeric part of the composite id is stored. getImages and countImages
                // later match on that same number, the gallery's row id.
                put(COLUMN_GALLERY_ID, galleryId.id)
                put(COLUMN_POSITION, position)
                put(COLUMN_LARGE_IMAGE_URL, image.largeImageUrl)
                // The small image URL is stored, but getImages does not read it back.
                put(COLUMN_SMALL_IMAGE_URL, image.smallImageUrl)
                put(COLUMN_CAPTION, image.attributes.caption)
                put(COLUMN_CREDIT, image.attributes.credit)
            }
            db.insert(TABLE, null, values)
        }
    }

    /**
     * The gallery id is bound as text in the selection and matched against the number insertAll
     * wrote.
     */
    fun countImages(galleryId: CompositeId): Long =
        DatabaseUtils.queryNumEntries(
            databaseHelper.readableDatabase, TABLE, "$COLUMN_GALLERY_ID = ?", arrayOf(galleryId.id.toString())
        )

    /**
     * The images of one gallery in their order; the large image is shown. No size is stored, so
     * width and height are 0.
     */
    fun getImages(galleryId: Long): List<ImageContentType> {
        val images = ArrayList<ImageContentType>()
        // Rows are sorted by the stored position, not by insertion order.
        databaseHelper.readableDatabase.query(
            TABLE, arrayOf(COLUMN_LARGE_IMAGE_URL, COLUMN_CAPTION, COLUMN_CREDIT),
            "$COLUMN_GALLERY_ID = ?", arrayOf(galleryId.toString()), null, null, COLUMN_POSITION
        ).use { cursor ->
            while (cursor.moveToNext()) {
                // Columns come in projection order: 0 is the large URL, 1 the caption and 2 the
                // credit.
                images.add(ImageContentType(cursor.getString(0), cursor.getString(1), cursor.getString(2), 0, 0))
            }
        }
        return images
    }

    companion object {
        const val TABLE = "gallery_image"
        private const val COLUMN_GALLERY_ID = "gallery_id"
        private const val COLUMN_POSITION = "position"
        private const val COLUMN_LARGE_IMAGE_URL = "large_image_url"
        private const val COLUMN_SMALL_IMAGE_URL = "small_image_url"
        private const val COLUMN_CAPTION = "caption"
        private const val COLUMN_CREDIT = "credit"

        @JvmStatic
        fun createTable(db: SQLiteDatabase) {
            // The gallery column carries no constraint, so the rows of one gallery are tied
            // together only by equal values.
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS $TABLE (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "$COLUMN_GALLERY_ID INTEGER, $COLUMN_POSITION INTEGER, $COLUMN_LARGE_IMAGE_URL TEXT, " +
                    "$COLUMN_SMALL_IMAGE_URL TEXT, $COLUMN_CAPTION TEXT, $COLUMN_CREDIT TEXT)"
            )
        }
    }
}
