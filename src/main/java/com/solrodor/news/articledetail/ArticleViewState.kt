/*
 * A closed set of article screen states, split into error states, which the router binds, and
 * content states.
 */
package com.solrodor.news.articledetail

sealed class ArticleViewState {
    sealed class ErrorState : ArticleViewState() {
        object NoNetworkError : ErrorState()
        object GenericError : ErrorState()
    }
    sealed class ContentState : ArticleViewState() {
        object ReadyState : ContentState()
        object LoadingState : ContentState()
        object EmptyState : ContentState()
    }
}
