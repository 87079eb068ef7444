/*
 * Gives bottom-navigation state failures their own IllegalStateException subtype, which carries
 * only a message.
 */
package com.solrodor.news.ui.topic.main.activity

class BottomNavStateException(message: String) : IllegalStateException(message)
