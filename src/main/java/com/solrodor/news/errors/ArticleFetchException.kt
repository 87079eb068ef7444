/*
 * Exception type that wraps an article fetch failure as its cause.
 */
package com.solrodor.news.errors

class ArticleFetchException(
    throwable: Throwable,
) : Exception(throwable)
