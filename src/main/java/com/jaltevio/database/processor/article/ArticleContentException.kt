package com.jaltevio.database.processor.article

/**
 * The article processing cache holds no readable response under the key.
 */
class ArticleContentException(key: String, cause: Throwable? = null) :
    Exception("No cached article content for $key", cause)
