package com.solrodor.news.ui.event

/**
 * An article was opened and now counts as read; lists showing it mark it.
 */
class ArticleReadEvent(@JvmField val articleId: String)
