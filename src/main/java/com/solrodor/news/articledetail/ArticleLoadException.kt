/*
 * Plain Exception subclass with no message, cause or extra fields.
 */
package com.solrodor.news.articledetail

class ArticleLoadException : Exception()
