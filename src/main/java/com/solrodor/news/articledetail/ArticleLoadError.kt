/*
 * Closed set of article load failures: missing article, bad URL, or wrapped throwable.
 */
package com.solrodor.news.articledetail

sealed class ArticleLoadError {
    object NoArticleError : ArticleLoadError()
    data class InvalidUrlError(val url: String) : ArticleLoadError()
    data class UnknownError(val throwable: Throwable) : ArticleLoadError()
}
