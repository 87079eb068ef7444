/*
 * Checks, on a Robolectric-backed database, that TagTopicSaver writes a tag's topic only when its
 * Completable is subscribed, and that a second save for the same tag id keeps the first record.
 */
package com.solrodor.news.utils

import android.app.Application
import android.database.DatabaseUtils
import com.jaltevio.database.MirrorDatabaseHelper
import com.jaltevio.database.dbhelper.TacoHelper
import com.jaltevio.model.Tag
import com.solrodor.library.data.config.Configuration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TagTopicSaverTest {

    @Test
    fun savesTheTagTopicOnSubscribeAndKeepsAnExistingOne() {
        // The stored topic URL is expected to start with this base URL.
        Configuration.setBaseUrl("http://localhost/")
        val dbHelper = MirrorDatabaseHelper(RuntimeEnvironment.getApplication())
        val tacoHelper = TacoHelper(dbHelper)
        val saver = TagTopicSaver(tacoHelper)
        val key = TacoHelper.encodeTagTopicKey("42")

        val save = saver.buildSaveCompletable(Tag("42", "Football"))
        // Building the Completable alone must write nothing; the row appears only after
        // blockingAwait subscribes.
        assertTrue(!tacoHelper.containsTaco(key))
        save.blockingAwait()
        // Same id with a new name: the test still expects one row, named Football.
        saver.buildSaveCompletable(Tag("42", "Renamed")).blockingAwait()

        assertEquals(1, DatabaseUtils.queryNumEntries(dbHelper.readableDatabase, TacoHelper.TABLE_TOPICS, "topic_key = ?", arrayOf(key)))
        val taco = tacoHelper.getTaco(key)
        assertEquals("Football", taco.name)
        assertEquals("http://localhost/tags/42", taco.url)
    }
}
