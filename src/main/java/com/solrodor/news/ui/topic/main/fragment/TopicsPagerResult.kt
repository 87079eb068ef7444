/*
 * Defines the MVI results for the topics pager. LoadTopicsResult is split into Success, which
 * carries the topic list, the position and a reset flag, Error, which wraps a Throwable, and a
 * Loading singleton. TopicChangedResult carries only the new position. Each class with values
 * writes its own equals, hashCode and toString over all of those values.
 */
package com.solrodor.news.ui.topic.main.fragment

import com.jaltevio.model.Taco
import com.jaltevio.mvi.MviResult

sealed class TopicsPagerResult : MviResult {

    sealed class LoadTopicsResult : TopicsPagerResult() {
        class Success(
            val topics: List<Taco>,
            val position: Int,
            val resetPosition: Boolean
        ) : LoadTopicsResult() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Success) return false

                // List equality compares the topics element by element, in order, using Taco's own
                // equals.
                if (topics != other.topics) return false
                if (position != other.position) return false
                if (resetPosition != other.resetPosition) return false

                return true
            }

            override fun hashCode(): Int {
                var result = topics.hashCode()
                result = 31 * result + position
                result = 31 * result + (if (resetPosition) 1 else 0)
                return result
            }

            override fun toString(): String {
                return "Success(topics=$topics, position=$position, resetPosition=$resetPosition)"
            }
        }

        class Error(
            val t: Throwable
        ) : LoadTopicsResult() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Error) return false

                // Uses Throwable.equals, which is identity unless the exception type overrides it.
                if (t != other.t) return false

                return true
            }

            override fun hashCode(): Int {
                return t.hashCode()
            }

            override fun toString(): String {
                return "Error(t=$t)"
            }
        }

        object Loading : LoadTopicsResult()
    }

    class TopicChangedResult(
        val position: Int
    ) : TopicsPagerResult() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TopicChangedResult) return false

            if (position != other.position) return false

            return true
        }

        override fun hashCode(): Int {
            // The position itself serves as the hash, so equal positions always hash alike.
            return position
        }

        override fun toString(): String {
            return "TopicChangedResult(position=$position)"
        }
    }
}
