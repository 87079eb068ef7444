/*
 * Builds a FollowedContentViewModel on each create call, wrapping its four dependencies in a new
 * FollowedContentProcessor.
 */
package app.followed.content

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import app.Analytics2
import app.model.FollowedItem

import io.reactivex.Maybe

class FollowedContentViewModelFactory(
        private val loadFollowedContent: () -> Maybe<List<FollowedItem>>,
        private val removeItems: (List<FollowedItem>) -> Unit,
        private val setSelected: (List<FollowedItem>) -> Unit,
        private val analytics: Analytics2
) : ViewModelProvider.Factory {

    /**
     * Returns this view model whatever modelClass asks for; an unmatched class fails with
     * ClassCastException where the caller uses the result.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return FollowedContentViewModel(FollowedContentProcessor(loadFollowedContent, removeItems, setSelected, analytics)) as T
    }
}
