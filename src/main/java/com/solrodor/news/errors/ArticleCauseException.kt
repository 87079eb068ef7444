/*
 * Exception type that wraps a throwable as its cause, adding no message.
 */
package com.solrodor.news.errors

class ArticleCauseException(
    throwable: Throwable) : Exception(throwable)
