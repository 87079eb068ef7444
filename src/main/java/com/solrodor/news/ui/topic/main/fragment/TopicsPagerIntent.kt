/*
 * Defines the MVI intents of the topics pager. The initial, config-update and
 * selected-topics-update intents are singleton objects and compare by identity.
 * TopicSelectedIntent carries the selected page position and the topic's key and name, and its own
 * equals and hashCode compare all three.
 */
package com.solrodor.news.ui.topic.main.fragment

import com.jaltevio.mvi.MviIntent

sealed class TopicsPagerIntent : MviIntent {

    object InitialIntent : TopicsPagerIntent()

    object UpdatedFromConfigIntent : TopicsPagerIntent()

    object SelectedTopicsUpdatedIntent : TopicsPagerIntent()

    class TopicSelectedIntent(
        val position: Int,
        val topicKey: String,
        val topicName: String
    ) : TopicsPagerIntent() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TopicSelectedIntent) return false

            if (position != other.position) return false
            if (topicKey != other.topicKey) return false
            if (topicName != other.topicName) return false

            return true
        }

        override fun hashCode(): Int {
            // Position seeds the hash, and each string hash is folded in with the factor 31, e.g.
            // position 2 gives 2*31 + key hash before the name is added.
            var result = position
            result = 31 * result + topicKey.hashCode()
            result = 31 * result + topicName.hashCode()
            return result
        }

        override fun toString(): String {
            return "TopicSelectedIntent(position=$position, topicKey=$topicKey, topicName=$topicName)"
        }
    }
}
