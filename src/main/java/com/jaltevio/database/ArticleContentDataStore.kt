package com.jaltevio.database

import com.jaltevio.database.dbhelper.ContentTypeHelper
import com.jaltevio.database.model.ContentDb
import com.jaltevio.model.StringPair

/**
 * An article's rows, keyed by (topic key, article id): its lead media first (the article screen's
 * content list takes the first row as the lead), then the body.
 */
class ArticleContentDataStore(private val contentTypeHelper: ContentTypeHelper) :
    CachedDataStore<StringPair, List<ContentDb>>() {

    override fun readFromDatabase(key: StringPair): List<ContentDb> =
        contentTypeHelper.getContents(key.first, key.second, -1)
}
