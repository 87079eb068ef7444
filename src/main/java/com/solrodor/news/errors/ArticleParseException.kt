/*
 * Exception type that wraps an article parse failure as its cause.
 */
package com.solrodor.news.errors

class ArticleParseException(
    throwable: Throwable,
) : Exception(throwable)
