/*
 * Turns the fragment's intents into view states through GenericMviViewModel. mapIntent converts
 * each intent to an action, and the processor's actionHandler turns actions into results. reduce
 * folds each result into the previous state, starting from FollowedViewState.createDefault(). The
 * fragment reads viewStates and hands its merged intent stream to bindIntents.
 */
package app.followed.content

import androidx.lifecycle.ViewModel

import com.jaltevio.discover.followed_content.mvi.FollowedAction
import com.jaltevio.discover.followed_content.mvi.FollowedIntent
import com.jaltevio.discover.followed_content.mvi.FollowedResult
import com.jaltevio.discover.followed_content.mvi.FollowedViewState
import com.jaltevio.mvi.GenericMviViewModel

import app.model.FollowedItem

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function

class FollowedContentViewModel(
        actionProcessor: FollowedContentProcessor
) : ViewModel() {


    /**
     * The single live intent connection, replaced on each bind.
     */
    private var subscription: Disposable? = null
    private val intentToAction: Function<FollowedIntent, FollowedAction> = Function { mapIntent(it) }
    private val stateReducer: BiFunction<FollowedViewState, FollowedResult, FollowedViewState> = BiFunction { previousState, result -> reduce(previousState, result) }
    /**
     * Arguments in order: the Initial intent class, the intent mapper, the processor's action
     * handler, an initial-state supplier and the reducer.
     */
    private val mvi: GenericMviViewModel<FollowedIntent, FollowedAction, FollowedResult, FollowedViewState> = GenericMviViewModel(
            FollowedIntent.Initial::class.java,
            intentToAction,
            actionProcessor.actionHandler,
            { initialState() },
            stateReducer
    )


    /**
     * Initial and ItemUpdated both yield LoadItems, so an outside topic change reloads the list
     * exactly as the first load does.
     */
    private fun mapIntent(intent: FollowedIntent): FollowedAction {
        return when (intent) {
            is FollowedIntent.Initial -> FollowedAction.LoadItems
            is FollowedIntent.OpenItem -> FollowedAction.OpenItem(intent.item)
            is FollowedIntent.LongClick -> FollowedAction.LongClick(intent.items, intent.item)
            is FollowedIntent.ToggleEditMode -> FollowedAction.ToggleEditMode(intent.items)
            is FollowedIntent.ToggleItem -> FollowedAction.ToggleItem(intent.items, intent.item)
            is FollowedIntent.ItemOpened -> FollowedAction.ItemOpened
            is FollowedIntent.UndoDeletedItems -> FollowedAction.UndoDeletedItems(intent.deletedItems)
            is FollowedIntent.DeleteItems -> FollowedAction.DeleteItems(intent.items)
            is FollowedIntent.ItemUpdated -> FollowedAction.LoadItems
        }


    }


    /**
     * A load error is reduced like a successful load of an empty list. It leaves edit mode and
     * shows the empty placeholder.
     */
    private fun loadContentState(state: FollowedViewState, contentLoaded: FollowedResult.LoadContent): FollowedViewState {
        return when (contentLoaded) {
            is FollowedResult.LoadContent.Success -> contentLoadedState(state, contentLoaded.items)
            is FollowedResult.LoadContent.Error -> contentLoadedState(state, emptyList())
        }
    }

    // Edit mode is left once the list becomes empty
    private fun contentLoadedState(state: FollowedViewState, items: List<FollowedItem>): FollowedViewState {
        // Example: in edit mode with an empty result, isEditMode becomes false. With three items
        // it stays true, and outside edit mode it stays false. deletedItems is left unchanged.
        return state.copy(isEditMode = if(state.isEditMode) items.isNotEmpty() else state.isEditMode, items = items, openItem = FollowedItem.empty())
    }

    /**
     * Clearing openItem to null is what makes the fragment render the list again.
     */
    private fun itemOpenedState(state: FollowedViewState): FollowedViewState {
        return state.copy(openItem = null)
    }

    /**
     * A long click always enters edit mode and takes the item list from the result.
     */
    private fun longClickState(state: FollowedViewState, longClick: FollowedResult.LongClick): FollowedViewState {
        return state.copy(isEditMode = true, items = longClick.items, openItem = FollowedItem.empty())
    }

    private fun toggleEditModeState(state: FollowedViewState, toggleEditModeResult: FollowedResult.ToggleEditMode): FollowedViewState {
        // Clearing deletedItems stops this state from showing the undo snackbar again.
        return state.copy(isEditMode = !state.isEditMode, items = toggleEditModeResult.items, openItem = FollowedItem.empty(), deletedItems = emptyList())
    }


    private fun deleteItemsState(state: FollowedViewState, deleteItems: FollowedResult.DeleteItems): FollowedViewState {
        // Edit mode stays on only if items remain. Example: deleting all three items leaves an
        // empty list, so isEditMode becomes false and deletedItems drives the undo snackbar.
        return state.copy(isEditMode = !deleteItems.items.isEmpty(), items = deleteItems.items, deletedItems = deleteItems.deletedItems, openItem = FollowedItem.empty())
    }

    private fun openItemState(state: FollowedViewState, openItem: FollowedResult.OpenItem): FollowedViewState {
        // Changes only openItem; items, edit mode and deletedItems carry over.
        return state.copy(openItem = openItem.item)
    }

    private fun undoDeletedState(state: FollowedViewState, undoDeleted: FollowedResult.UndoDeletedItems): FollowedViewState {
        // Restores the list from the result and clears deletedItems; edit mode and openItem carry
        // over.
        return state.copy(deletedItems = emptyList(), items = undoDeleted.items)
    }

    private fun toggleItemState(state: FollowedViewState, toggleItem: FollowedResult.ToggleItem): FollowedViewState {
        // Toggling a single item forces edit mode on.
        return state.copy(isEditMode = true, items = toggleItem.items, openItem = FollowedItem.empty())
    }

    private fun initialState(): FollowedViewState = FollowedViewState.createDefault()

    /**
     * A when expression without else, so every FollowedResult subtype needs a branch here.
     */
    private fun reduce(previousState: FollowedViewState, result: FollowedResult): FollowedViewState {
        return when (result) {
            is FollowedResult.LoadContent -> loadContentState(previousState, result)
            is FollowedResult.LongClick -> longClickState(previousState, result)
            is FollowedResult.ToggleEditMode -> toggleEditModeState(previousState, result)
            is FollowedResult.DeleteItems -> deleteItemsState(previousState, result)
            is FollowedResult.OpenItem -> openItemState(previousState, result)
            is FollowedResult.UndoDeletedItems -> undoDeletedState(previousState, result)
            is FollowedResult.ToggleItem -> toggleItemState(previousState, result)
            is FollowedResult.ItemOpened -> itemOpenedState(previousState)
        }
    }

    val viewStates: Observable<FollowedViewState>
        get() = mvi.viewStates


    /**
     * The fragment calls this on every onViewCreated. Disposing first ensures that only the newest
     * intent stream drives the model.
     */
    fun bindIntents(intents: Observable<FollowedIntent>) {
        // Disposed on the next bind or in onCleared, not when the fragment's view is destroyed.
        subscription?.dispose()
        subscription = mvi.connectIntents(intents)
    }

    override fun onCleared() {
        subscription?.dispose()
        super.onCleared()
    }
}
