/*
 * Keeps at most one pending notice message in a private SharedPreferences file, so it persists
 * between screens and app restarts. Adding a message overwrites any earlier one. Consuming it
 * returns the text and removes it, so each message is read once.
 */
package com.jaltevio.sso.data.api.session

import android.content.Context
import android.content.SharedPreferences

interface NoticeStore {

    fun hasMessage(): Boolean

    fun add(message: String)

    fun consumeMessage(): String

    class SharedPrefsNoticeStore(private val context: Context) : NoticeStore {

        private fun preferences(): SharedPreferences {
            return context.getSharedPreferences(K_PREFS_NAME, Context.MODE_PRIVATE)
        }

        override fun hasMessage(): Boolean {
            // A message counts as present whenever the stored string is non-null, so even an empty
            // string counts.
            return preferences().getString(K_FORGET_PASSWORD_MESSAGE, null) != null
        }

        override fun add(message: String) {
            preferences().edit()
                .putString(K_FORGET_PASSWORD_MESSAGE, message)
                .apply()
        }

        override fun consumeMessage(): String {
            // An absent key yields the empty-string default, so calling this without checking
            // hasMessage returns an empty string instead of failing.
            val message = preferences().getString(K_FORGET_PASSWORD_MESSAGE, "")!!
            // Writing null removes the key, which makes hasMessage return false afterwards.
            preferences().edit()
                .putString(K_FORGET_PASSWORD_MESSAGE, null)
                .apply()
            return message
        }

    }

    companion object {
        private const val K_PREFS_NAME = "trinity.mirror.noticecentre.storage"
        private const val K_FORGET_PASSWORD_MESSAGE = "trinity.mirror.noticecentre.storage.message"
    }

}
