/*
 * Follows a tag through TagTopicSaver in a ContentSyncFixture whose config request has completed,
 * then has ShortcutPublisher publish the dynamic shortcuts TopicShortcutSource builds from the
 * topics store. The test reads them back from the system ShortcutManager and checks their ids, the
 * tag's label, and the intent that opens TopicDetailActivity with the topic key and title. The
 * class runs with native graphics mode.
 */
package com.solrodor.news.shortcuts

import android.app.Application
import android.content.pm.ShortcutManager
import app.discover.DiscoverTestSupport
import app.shortcuts.ShortcutPublisher
import com.jaltevio.database.TacosListDataStore
import com.jaltevio.database.dbhelper.TacoHelper
import com.solrodor.library.ContentSyncFixture
import com.solrodor.library.data.network.UpdateManager
import com.jaltevio.model.Tag
import com.solrodor.news.utils.TagTopicSaver
import com.solrodor.news.ui.topic.detail.TopicDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Launcher shortcuts for followed topics, each opening its topic. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TopicShortcutSourceTest {

    private lateinit var fixture: ContentSyncFixture

    @Before
    fun setUp() {
        fixture = ContentSyncFixture()
        // Waits for the config request so the config topics are stored before the tag is added.
        UpdateManager.INSTANCE.configRequestCompletable.blockingAwait()
    }

    @After
    fun tearDown() = fixture.stop()

    @Test
    fun aFollowedTagGetsALauncherShortcutThatOpensItsTopic() {
        val tacos = fixture.graph.get(TacosListDataStore::class.java)
        TagTopicSaver(fixture.graph.get(TacoHelper::class.java)).buildSaveCompletable(Tag("7", "Weather")).blockingAwait()
        // Dropping what the store holds makes the shortcut source read the topic list that now
        // includes the saved tag.
        tacos.invalidate()

        ShortcutPublisher(fixture.app, TopicShortcutSource(fixture.app, tacos), DiscoverTestSupport.inPlace).publishShortcuts()

        val published = fixture.app.getSystemService(ShortcutManager::class.java).dynamicShortcuts
        // The config topic politics comes first and the saved tag second, with id "tag_" plus the
        // tag id 7.
        assertEquals(listOf("politics", "tag_7"), published.map { it.id })
        assertEquals("Weather", published[1].shortLabel.toString())
        // The !! fails the test if the shortcut carries no intent.
        val intent = published[1].intent!!
        assertEquals(TopicDetailActivity::class.java.name, intent.component!!.className)
        // The intent carries the same tag_7 key as the shortcut id and the tag name as the screen
        // title.
        assertEquals("tag_7", intent.getStringExtra("topic_key"))
        assertEquals("Weather", intent.getStringExtra("activity_title"))
    }
}
