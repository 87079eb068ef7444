package com.solrodor.news.articledetail

/**
 * Reasons an article load can fail. Unknown keeps the original throwable.
 */
sealed class ArticleLoadError {
    object NoArticleError : ArticleLoadError()
    data class InvalidUrl(val url: String) : ArticleLoadError()
    data class Unknown(val throwable: Throwable) : ArticleLoadError()
}
