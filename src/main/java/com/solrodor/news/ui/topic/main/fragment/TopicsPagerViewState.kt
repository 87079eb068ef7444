/*
 * Immutable pager state that reduce replaces with copies; initialState starts loading with no
 * topics, position 0, no error and both flags false.
 */
package com.solrodor.news.ui.topic.main.fragment

import com.jaltevio.model.Taco
import com.jaltevio.mvi.MviViewState

data class TopicsPagerViewState(
    val loading: Boolean,
    val topics: List<Taco>,
    val position: Int,
    val error: Throwable?,
    val listUpdated: Boolean,
    val resetPosition: Boolean = false
) : MviViewState {

    companion object {
        fun initialState(): TopicsPagerViewState {
            return TopicsPagerViewState(
                loading = true,
                topics = emptyList(),
                position = 0,
                error = null,
                listUpdated = false
            )
        }
    }
}
