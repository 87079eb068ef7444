/*
 * Saves a topic record for a tag unless one already exists under the tag's encoded topic key. The
 * work is wrapped in a Completable, so it runs only when subscribed, on whatever scheduler the
 * caller chooses.
 */
package com.solrodor.news.utils

import com.solrodor.library.data.config.Configuration
import com.jaltevio.database.dbhelper.TacoHelper
import com.jaltevio.model.Tag
import io.reactivex.Completable

class TagTopicSaver(private val tacoHelper: TacoHelper) {

    fun buildSaveCompletable(tag: Tag): Completable {
        return Completable.fromAction { saveTagTopic(tag) }
    }

    private fun saveTagTopic(tag: Tag) {
        // The topic record is built before the existence check, so it is created even when it will
        // not be saved.
        val topicDb = TacoHelper.createTopicDb(
            tag,
            Configuration.buildTagUrl(tag.id.toString())
        )
        val tagTopicId = TacoHelper.encodeTagTopicKey(tag.id)
        // Because of this check, repeated saves for the same tag leave the first stored topic
        // untouched.
        if (!tacoHelper.containsTaco(tagTopicId)) {
            tacoHelper.saveTopic(topicDb)
        }
    }
}
