package com.solrodor.news.ui.topic.main.fragment

/**
 * Logged when the topics list is empty.
 */
class EmptyTopicsException : Exception("Empty topics in ViewPager")
