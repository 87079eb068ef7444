/*
 * Defines the MVI actions for the topics pager. LoadTopics asks for topics and says whether the
 * request is the initial one and whether the selected topics were updated. TopicChangedAction
 * reports the page position, key and name of the topic now shown. Both classes write their own
 * equals, hashCode and toString over every constructor value, so two actions with equal values
 * compare equal, the way data classes would.
 */
package com.solrodor.news.ui.topic.main.fragment

import com.jaltevio.mvi.MviAction

sealed class TopicsPagerAction : MviAction {

    class LoadTopics(
        val isInitialIntent: Boolean,
        val selectedTopicsUpdated: Boolean = false
    ) : TopicsPagerAction() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LoadTopics) return false

            if (isInitialIntent != other.isInitialIntent) return false
            if (selectedTopicsUpdated != other.selectedTopicsUpdated) return false

            return true
        }

        override fun hashCode(): Int {
            // Each Boolean becomes 1 or 0. Example: (true, false) gives 1*31 + 0 = 31, (false,
            // true) gives 1, and (true, true) gives 32.
            var result = if (isInitialIntent) 1 else 0
            result = 31 * result + (if (selectedTopicsUpdated) 1 else 0)
            return result
        }

        override fun toString(): String {
            return "LoadTopics(isInitialIntent=$isInitialIntent, selectedTopicsUpdated=$selectedTopicsUpdated)"
        }
    }

    class TopicChangedAction(
        val position: Int,
        val topicKey: String,
        val topicName: String
    ) : TopicsPagerAction() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TopicChangedAction) return false

            if (position != other.position) return false
            if (topicKey != other.topicKey) return false
            if (topicName != other.topicName) return false

            return true
        }

        override fun hashCode(): Int {
            // Starts from the position and folds in each string hash with the factor 31, in the
            // same order equals compares the fields.
            var result = position
            result = 31 * result + topicKey.hashCode()
            result = 31 * result + topicName.hashCode()
            return result
        }

        override fun toString(): String {
            return "TopicChangedAction(position=$position, topicKey=$topicKey, topicName=$topicName)"
        }
    }
}
