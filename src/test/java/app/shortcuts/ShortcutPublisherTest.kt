/*
 * Checks ShortcutPublisher against Robolectric's ShortcutManager with a stub ShortcutRepository
 * that serves a fixed topic list. Of six topics, only the first four are published. Each has its
 * label prefixed with "Open " and an intent that the publisher recognises and that keeps the
 * topic's extras. clearDynamicShortcuts then removes them.
 */
package app.shortcuts

import android.content.Intent
import android.content.pm.ShortcutManager
import app.discover.DiscoverTestSupport
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ShortcutPublisherTest {

    private val context = RuntimeEnvironment.getApplication()
    private val manager = context.getSystemService(ShortcutManager::class.java)

    /**
     * The key serves as the shortcut id, the label is "Topic " plus the key, and the intent
     * carries the key as an extra.
     */
    private fun topic(key: String) = Shortcut(key, "Topic $key", Shortcut.ShortcutIcon.Drawable(android.R.drawable.star_on),
        Intent(Intent.ACTION_VIEW).putExtra("key", key))

    @Test
    fun publishesAtMostFourTopicShortcutsThatOpenTheTopic() {
        val repository = object : ShortcutRepository {
            override fun getShortcuts() = Single.just((1..6).map { topic("t$it") })
        }
        ShortcutPublisher(context, repository, DiscoverTestSupport.inPlace).publishShortcuts()

        // Sorted by id so the check does not rest on the manager's order; expecting t1 to t4 means
        // the first four of the six, not any four.
        val published = manager.dynamicShortcuts.sortedBy { it.id }
        assertEquals(listOf("t1", "t2", "t3", "t4"), published.map { it.id })
        assertEquals("Open Topic t1", published[0].longLabel.toString())
        val intent = published[0].intent!!
        // The publisher marks the intent, yet the topic's own extra must survive.
        assertTrue(ShortcutPublisher.isShortcutIntent(intent))
        assertEquals("t1", intent.getStringExtra("key"))
    }

    @Test
    fun clearingRemovesThePublishedShortcuts() {
        val repository = object : ShortcutRepository {
            override fun getShortcuts() = Single.just(listOf(topic("t1")))
        }
        val publisher = ShortcutPublisher(context, repository, DiscoverTestSupport.inPlace)
        publisher.publishShortcuts()
        // Clearing right after publishing must leave no dynamic shortcuts behind.
        publisher.clearDynamicShortcuts()
        assertTrue(manager.dynamicShortcuts.isEmpty())
    }
}
