/*
 * Turns a stream of bookmark-screen intents into a stream of view states. Each intent is mapped to
 * an action by intentMapper, and the actions from the processor holder's actions() turn those into
 * results. The reducer folds each result into the previous state, starting from a default built
 * from the account's sign-in status. GenericMviViewModel is handed all of these. processIntents
 * connects the view's intents, dropping any earlier connection, and viewStates exposes the output.
 */
package com.solrodor.news.bookmarks.ui.list

import androidx.lifecycle.ViewModel
import app.sso.SsoAccount
import com.jaltevio.mvi.GenericMviViewModel
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import java.util.Collections

class BookmarksListViewModel(actionProcessorHolder: BookmarksActionProcessor, private val account: SsoAccount) : ViewModel() {

  /**
   * The reducer is in the companion so one stateless function is shared by every instance; it only
   * copies the previous state, so untouched fields carry over between results.
   */
  companion object {

    // The first copy argument is always reset to false when a load or error result arrives
    private val reducer = BiFunction<BookmarksViewState, BookmarksResult, BookmarksViewState> { previousState, result ->
      when (result) {
        is BookmarksResult.LoadBookmarksResult -> {
          when (result) {
            is BookmarksResult.LoadBookmarksResult.Loading -> {
              // Loading only raises isLoading, so the list already shown stays in place while the
              // load runs.
              previousState.copy(isLoading = true)
            }
            is BookmarksResult.LoadBookmarksResult.Success -> {
              // The list and the sign-in flag are both taken from the result, so a reload after a
              // sign-in event updates isSignedIn as well.
              previousState.copy(false, isLoading = false, allBookmarks = result.bookmarks, isSignedIn = result.isSignedIn)
            }
            is BookmarksResult.LoadBookmarksResult.Error -> {
              previousState.copy(false, isLoading = false, error = result.message)
            }
          }
        }
        is BookmarksResult.RemoveBookmarksResult -> {
          when (result) {
            // Loading and HideUiNotification are matched without "is" because they are single
            // objects; the other branches are classes that carry data.
            BookmarksResult.RemoveBookmarksResult.Loading ->
              previousState.copy(isLoading = true)
            is BookmarksResult.RemoveBookmarksResult.Error ->
              previousState.copy(isLoading = false, error = result.message)
            is BookmarksResult.RemoveBookmarksResult.Success ->
              previousState.copy(isLoading = false, allBookmarks = result.bookmarks, isSignedIn = result.isSignedIn, showUndoNotification = true)
            // Hiding the notification changes nothing but the flag, so it leaves any loading or
            // error state as it is.
            BookmarksResult.RemoveBookmarksResult.HideUiNotification ->
              previousState.copy(showUndoNotification = false)
          }
        }
        is BookmarksResult.UndoResult -> {
          // Every undo outcome hides the undo notification, and success replaces the list but
          // keeps the previous isSignedIn.
          when (result) {
            BookmarksResult.UndoResult.Loading ->
              previousState.copy(isLoading = true, showUndoNotification = false)
            is BookmarksResult.UndoResult.Error ->
              previousState.copy(isLoading = false, error = result.message, showUndoNotification = false)
            is BookmarksResult.UndoResult.Success ->
              previousState.copy(isLoading = false, allBookmarks = result.bookmarks, showUndoNotification = false)
          }
        }
      }
    }
  }

  /**
   * The account is read when this is called, not when the ViewModel is built, because it is passed
   * on as a lambda.
   */
  private fun defaultViewState(): BookmarksViewState {
    return BookmarksViewState.from(isLoggedIn())
  }

  /**
   * Four of the six intents reload the whole list; a removal wraps its one article id in a
   * one-element list.
   */
  private val intentMapper: Function<BookmarksIntent, BookmarksAction> = Function { intent ->
    when (intent) {
      is BookmarksIntent.InitialIntent -> BookmarksAction.LoadBookmarksAction
      is BookmarksIntent.UpdatedFromArticleDetailIntent -> BookmarksAction.LoadBookmarksAction
      is BookmarksIntent.UserLoggedIntent -> BookmarksAction.LoadBookmarksAction
      is BookmarksIntent.SsoEventIntent -> BookmarksAction.LoadBookmarksAction
      is BookmarksIntent.RemoveBookmarkIntent -> BookmarksAction.RemoveBookmarksAction(Collections.singletonList(intent.articleId))
      BookmarksIntent.UndoBookmarkRemovedIntent -> BookmarksAction.UndoAction
    }
  }
  /**
   * This must be declared after intentMapper, because Kotlin runs property initializers in order
   * and intentMapper would still be null here otherwise.
   */
  private val viewModel: GenericMviViewModel<BookmarksIntent, BookmarksAction, BookmarksResult, BookmarksViewState> =
    GenericMviViewModel(BookmarksIntent.InitialIntent::class.java, intentMapper, actionProcessorHolder.actions(),
      { defaultViewState() }, reducer)

  /**
   * Holds the current intent subscription; it stays null until processIntents is first called.
   */
  private var disposable: Disposable? = null

  private fun isLoggedIn(): Boolean {
    return account.isLoggedIn
  }

  override fun onCleared() {
    disposable?.dispose()
    super.onCleared()
  }

  fun processIntents(intents: Observable<BookmarksIntent>) {
    // Any earlier connection is disposed first, so two intent streams are never connected at once
    // when a new view calls this again.
    disposable?.dispose()
    disposable = viewModel.connectIntents(intents)
  }

  fun viewStates(): Observable<BookmarksViewState> {
    return viewModel.viewStates
  }
}
