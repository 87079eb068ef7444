package com.jaltevio.database

import com.jaltevio.database.dbhelper.TacoHelper
import com.jaltevio.database.dbhelper.articles.ArticleHelper
import com.jaltevio.model.ArticleUi

/**
 * A topic's articles in feed order, as many as the topic shows.
 */
class TacoArticlesDataStore(
    private val tacoHelper: TacoHelper,
    private val articleHelper: ArticleHelper
) : CachedDataStore<String, List<ArticleUi>>() {

    override fun readFromDatabase(key: String): List<ArticleUi> =
        articleHelper.getByTopic(key, tacoHelper.getTopicArticlesCount(key))

    /** The article lists of the topics read so far, by topic key. */
    fun getAllArticles(): Map<String, List<ArticleUi>> = readValues()
}
