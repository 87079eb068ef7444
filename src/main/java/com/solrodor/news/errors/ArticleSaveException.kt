/*
 * Exception type that wraps an article save failure as its cause.
 */
package com.solrodor.news.errors

class ArticleSaveException(throwable: Throwable) : Exception(throwable)
