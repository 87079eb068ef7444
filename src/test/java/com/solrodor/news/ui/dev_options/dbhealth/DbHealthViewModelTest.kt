/*
 * Builds DbHealthViewModel by hand on a fresh MirrorDatabaseHelper holding one topic row and loads
 * its health rows. It checks the status rows and the per-table counts, then shares the rows from a
 * bare activity. The share must start a chooser wrapping an ACTION_SEND whose text is the rows as
 * indented JSON.
 */
package com.solrodor.news.ui.dev_options.dbhealth

import android.app.Activity
import android.app.Application
import android.content.ContentValues
import android.content.Intent
import com.alsazo.remote.util.RemoteImageAlternatesUtil
import com.jaltevio.database.MirrorDatabaseHelper
import com.jaltevio.database.dbhelper.AuthorHelper
import com.jaltevio.database.dbhelper.ContentTypeHelper
import com.jaltevio.database.dbhelper.GalleryImageContentTypeHelper
import com.jaltevio.database.dbhelper.OnboardingHelper
import com.jaltevio.database.dbhelper.PhotoGalleryContentTypeHelper
import com.jaltevio.database.dbhelper.TacoHelper
import com.jaltevio.database.dbhelper.articles.ArticleStore
import com.solrodor.library.data.clean_db.CleanDbStats
import com.solrodor.news.bookmarks.data.BookmarksDatabase
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DbHealthViewModelTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun theHealthRowsCountTheTablesAndAreEmailedAsJson() {
        val db = MirrorDatabaseHelper(app)
        // One inserted topic is what makes the topics row count "1" below.
        db.writableDatabase.insert(TacoHelper.TABLE_TOPICS, null, ContentValues().apply {
            put("topic_key", "news")
            put("name", "News")
            put("selected", 1)
            put("deprecated", 0)
        })
        // The same Moshi the view model factory builds.
        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        // The same gallery image helper goes both to the photo gallery helper and to the view
        // model.
        val galleryImages = GalleryImageContentTypeHelper(db)
        // Every helper wraps the same db, so all counts come from the one database written above.
        val viewModel = DbHealthViewModel(db, TacoHelper(db), OnboardingHelper(db),
                ArticleStore(databaseHelper = db, remoteImageAlternateUtil = RemoteImageAlternatesUtil.create(app, RemoteImageAlternatesUtil.Config(false, false, 1, 2)), moshi = moshi, expressDomain = "news.example"),
                ContentTypeHelper(db), PhotoGalleryContentTypeHelper(db, galleryImages), galleryImages, AuthorHelper(db),
                BookmarksDatabase.getInstance(app)!!.bookmarkDao(), CleanDbStats(app), moshi)

        // blockingGet holds the test thread until the load on the io scheduler emits, and rethrows
        // its error if the load fails.
        val rows = viewModel.loadHealthStatus().subscribeOn(Schedulers.io()).blockingGet()

        // A fresh database has no clean attempt recorded, so this row reads "Never".
        assertEquals("Never", rows.single { it.title == "Last attempt" }.value)
        assertEquals("1", rows.single { it.title == TacoHelper.TABLE_TOPICS }.value)
        assertEquals("0", rows.single { it.title == "bookmarks" }.value)
        // This row has a title but a null value.
        assertEquals(null, rows.single { it.title == "Others" }.value)

        // The screen shares from itself, an activity.
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The share is started from the given activity, so its shadow records the chooser.
        viewModel.shareAsJson(screen, rows)

        val chooser = shadowOf(screen).nextStartedActivity
        val email = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, email.action)
        val json = email.getStringExtra(Intent.EXTRA_TEXT)!!
        // The whole JSON is the assertion message, so a failure prints it. The expected text pins
        // the layout: four-space indent, colon and space, and the topics row with its count of 1.
        assertTrue(json, json.contains("\"title\": \"topics\",\n    \"value\": \"1\""))
    }
}
