/*
 * Stores one row per photo gallery, tied to the content row it appears in, and assembles a
 * PhotoGalleryContentType from that row and its images. insert returns the gallery's new row id
 * wrapped in a CompositeId. GalleryImageContentTypeHelper keys the images by that id, so the
 * gallery row has to be written before its images. Reading runs the same way: the gallery row is
 * found by content id, and its _id then loads the images.
 */
package com.jaltevio.database.dbhelper

import android.content.ContentValues
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import com.alsazo.remote.model.content.ContentGallery
import com.jaltevio.database.MirrorDatabaseHelper
import com.jaltevio.model.PhotoGalleryContentType

/**
 * The gallery table: one row per gallery item, linked to its content row; the images go to
 * GalleryImageContentTypeHelper.
 */
class PhotoGalleryContentTypeHelper(
    private val databaseHelper: MirrorDatabaseHelper,
    private val galleryImageHelper: GalleryImageContentTypeHelper
) {

    fun countRows(): Long = DatabaseUtils.queryNumEntries(databaseHelper.readableDatabase, TABLE_GALLERY)

    fun insert(db: SQLiteDatabase, gallery: ContentGallery, contentId: CompositeId, position: Int): CompositeId {
        val values = ContentValues().apply {
            put(COLUMN_CONTENT_ID, contentId.id)
            put(COLUMN_POSITION, position)
            put(COLUMN_TITLE, gallery.attributes.title)
            // The number of the response's included items is kept as the image count; this helper
            // does not read it back.
            put(COLUMN_IMAGE_COUNT, gallery.included.size)
        }
        // The id part is the row id SQLite returns, which is -1 if the insert failed.
        return CompositeId(db.insert(TABLE_GALLERY, null, values), PREFIX)
    }

    /**
     * The gallery stored for a content row, with its images; null when the row has none.
     */
    fun getPhotoGalleryContentType(contentId: Long): PhotoGalleryContentType? {
        databaseHelper.readableDatabase.query(
            TABLE_GALLERY, arrayOf("_id", COLUMN_TITLE), "$COLUMN_CONTENT_ID = ?",
            arrayOf(contentId.toString()), null, null, null
        ).use { cursor ->
            if (!cursor.moveToFirst()) return null
            // Only the first matching row is used. Its column 0, the _id, is what the image rows
            // were keyed by.
            return PhotoGalleryContentType(cursor.getString(1), galleryImageHelper.getImages(cursor.getLong(0)))
        }
    }

    companion object {
        const val TABLE_GALLERY = "photo_gallery"
        private const val PREFIX = "GALLERY_"
        private const val COLUMN_CONTENT_ID = "content_id"
        private const val COLUMN_POSITION = "position"
        private const val COLUMN_TITLE = "title"
        private const val COLUMN_IMAGE_COUNT = "image_count"

        @JvmStatic
        fun createTable(db: SQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS $TABLE_GALLERY (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "$COLUMN_CONTENT_ID INTEGER, $COLUMN_POSITION INTEGER, $COLUMN_TITLE TEXT, " +
                    "$COLUMN_IMAGE_COUNT INTEGER)"
            )
        }
    }
}
