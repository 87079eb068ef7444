/*
 * Wraps an integer brand-safety level read from a Brightcove Video's customFields property. It
 * falls back to level 1 whenever the field is absent or is not an integer. fromVideo reads the map
 * and parseLevel turns its value into a level, while isRestricted compares a raw level with that
 * default.
 */
package com.solrodor.news.ui.video.utils

import com.brightcove.player.model.Video
import timber.log.Timber

class BrandSafetyLevel(val level: Int) {

    companion object {

        private val DEFAULT = BrandSafetyLevel(1)

        @JvmStatic
        fun fromVideo(video: Video): BrandSafetyLevel {
            val customFields = getCustomFields(video) ?: return DEFAULT
            // A missing key gives null, whose toString is the text "null", so parsing fails and
            // the default is returned.
            return parseLevel(customFields["brandsafety"].toString())
        }

        // Any level above the default one counts as restricted.
        @JvmStatic
        fun isRestricted(level: Int): Boolean {
            return level > DEFAULT.level
        }

        private fun getCustomFields(video: Video): Map<*, *>? {
            val properties = video.properties
            // A null customFields entry passes the nullable cast and leads fromVideo to the
            // default.
            return properties["customFields"] as Map<*, *>?
        }

        fun parseLevel(level: String?): BrandSafetyLevel {
            if (level == null || level.isEmpty()) {
                return DEFAULT
            } else {
                try {
                    // Whitespace is trimmed first, so " 3 " yields level 3.
                    return BrandSafetyLevel(level.trim().toInt())
                } catch (nfe: NumberFormatException) {
                    Timber.i("Unknown brand safety: %s", level)
                }

            }
            return DEFAULT
        }
    }
}
