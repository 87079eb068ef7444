/*
 * Exception type that wraps an article sync failure as its cause.
 */
package com.solrodor.news.errors

class ArticleSyncException(throwable: Throwable) : Exception(throwable)
