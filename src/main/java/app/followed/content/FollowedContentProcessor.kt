/*
 * Turns a stream of FollowedAction into FollowedResult values. actionHandler shares the incoming
 * actions once, routes each subtype to its own transformer and merges their outputs into one
 * result stream. Each transformer flatMaps every action into a small inner observable, so results
 * may interleave when inner streams finish out of order. Storage and analytics side effects go
 * through the constructor lambdas and Analytics2, while selection changes are plain list copies
 * made with copy(isSelected = ...).
 */
package app.followed.content

import app.Analytics2
import app.model.FollowedItem
import com.jaltevio.discover.followed_content.mvi.FollowedAction
import com.jaltevio.discover.followed_content.mvi.FollowedResult
import com.jaltevio.discover.util.ReactiveTransformers
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.ObservableTransformer

class FollowedContentProcessor(
    private val loadFollowedContent: () -> Maybe<List<FollowedItem>>,
    private val removeFollowedItems: (items: List<FollowedItem>) -> Unit,
    private val setFollowedItemsSelected: (items: List<FollowedItem>) -> Unit,
    private val analytics: Analytics2
) {

    /**
     * publish gives the seven ofType branches one shared subscription to actions, and action
     * subtypes not listed produce nothing. The branch transformers are read only when this lambda
     * runs, after construction, so declaring them below is fine.
     */
    val actionHandler: ObservableTransformer<FollowedAction, FollowedResult> =
        ObservableTransformer { actions ->
            actions.publish { publishedActions ->
                Observable.mergeArray(
                    publishedActions.ofType(FollowedAction.OpenItem::class.java)
                        .compose(handleOpenItem),
                    publishedActions.ofType(FollowedAction.LoadItems::class.java)
                        .compose(loadContent),
                    publishedActions.ofType(FollowedAction.ToggleItem::class.java)
                        .compose(toggleItemSelection),
                    publishedActions.ofType(FollowedAction.LongClick::class.java)
                        .compose(handleLongClick),
                    publishedActions.ofType(FollowedAction.ToggleEditMode::class.java)
                        .compose(handleToggleEditMode),
                    publishedActions.ofType(FollowedAction.DeleteItems::class.java)
                        .compose(handleDeleteItems),
                    publishedActions.ofType(FollowedAction.UndoDeletedItems::class.java)
                        .compose(undoDeletedItems)
                )
            }
        }

    private val handleOpenItem = ObservableTransformer<FollowedAction.OpenItem, FollowedResult> {
        it.flatMap { handleOpenItem(it) }
    }

    /**
     * The analytics call runs inside fromCallable, so it happens at subscription. Its Unit result
     * only triggers the OpenItem then ItemOpened pair.
     */
    private fun handleOpenItem(action: FollowedAction.OpenItem): Observable<FollowedResult> =
        Observable.fromCallable { trackOpenItem(action) }
            .flatMap { openItemResults(action, it) }

    private fun trackOpenItem(action: FollowedAction.OpenItem) =
        analytics.trackTagClicked(action.item)

    private val loadContent =
        ObservableTransformer<FollowedAction.LoadItems, FollowedResult.LoadContent> {
            it.flatMap { loadContent(it) }
        }

    /**
     * A loaded list becomes Success with a placeholder appended, and an empty Maybe completes with
     * no result. Any error becomes LoadContent.Error and ends this inner stream without failing
     * the merge. The cast widens Success to LoadContent so the Error value fits the same stream.
     */
    private fun loadContent(it: FollowedAction.LoadItems): Observable<FollowedResult.LoadContent> {
        return loadFollowedContent()
            .toObservable()
            .map(::toLoadContentSuccess)
            .cast(FollowedResult.LoadContent::class.java)
            .onErrorReturn(::toLoadContentError)
            .compose(ReactiveTransformers.observableTransformer())
    }

    /**
     * concat keeps the order: OpenItem is always emitted before ItemOpened.
     */
    private fun openItemResults(action: FollowedAction.OpenItem, it: Unit) =
        Observable.concat(
            Observable.just(FollowedResult.OpenItem(action.item)),
            Observable.just(FollowedResult.ItemOpened)
        )

    private val handleDeleteItems = ObservableTransformer<FollowedAction.DeleteItems, FollowedResult.DeleteItems> {
        it.flatMap { handleDeleteItems(it) }
    }

    /**
     * Unlike loadContent, errors are not mapped to a result here, so a failure in removing,
     * tracking or reloading reaches the merged stream as an error.
     */
    private fun handleDeleteItems(action: FollowedAction.DeleteItems): Observable<FollowedResult.DeleteItems> {
        return deleteItems(action.items)
            .toObservable()
            .compose(ReactiveTransformers.observableTransformer())
    }

    private val handleToggleEditMode = ObservableTransformer<FollowedAction.ToggleEditMode, FollowedResult.ToggleEditMode> {
        it.flatMap { handleToggleEditMode(it) }
    }

    private fun handleToggleEditMode(action: FollowedAction.ToggleEditMode): Observable<FollowedResult.ToggleEditMode> {
        // Every item comes back with isSelected cleared, so [A selected, B] yields [A, B], both
        // unselected.
        return Observable.fromCallable { toggleEditModeResult(action) }
            .compose(ReactiveTransformers.observableTransformer())
    }

    private val toggleItemSelection =
        ObservableTransformer<FollowedAction.ToggleItem, FollowedResult.ToggleItem> {
            it.flatMap { handleToggleItem(it) }
        }

    private fun handleToggleItem(action: FollowedAction.ToggleItem) =
        Observable.fromCallable { toggleItemResult(action) }
            .map(::toToggleItemResult)
            .compose(ReactiveTransformers.observableTransformer())

    private val undoDeletedItems =
        ObservableTransformer<FollowedAction.UndoDeletedItems, FollowedResult.UndoDeletedItems> {
            it.flatMap { undoDeletedItemsResult(it) }
        }

    /**
     * Marks the deleted items selected, tracks each one, then reloads. The reloaded list becomes
     * the result, and an empty reload yields nothing.
     */
    private fun undoDeletedItemsResult(action: FollowedAction.UndoDeletedItems) =
        setItemsSelected(action.deletedItems)
            .toObservable()
            .map(::toUndoDeletedResult)
            .compose(ReactiveTransformers.observableTransformer())

    private val handleLongClick =
        ObservableTransformer<FollowedAction.LongClick, FollowedResult.LongClick> {
            it.flatMap { handleLongClick(it) }
        }

    /**
     * This handler does not apply ReactiveTransformers.observableTransformer, so the callable runs
     * on whatever thread subscribes.
     */
    private fun handleLongClick(action: FollowedAction.LongClick) =
        Observable.fromCallable { toLongClickResultSource(action) }
            .map(::toLongClickResult)

    /**
     * For example, [A, B] becomes [A, B, placeholder], while an empty list stays empty and gains
     * no placeholder.
     */
    private fun toLoadContentSuccess(items: List<FollowedItem>): FollowedResult.LoadContent.Success =
        FollowedResult.LoadContent.Success(appendPlaceholderItem(items))

    // Non-empty lists get a trailing placeholder entry
    private fun appendPlaceholderItem(items: List<FollowedItem>) =
        if (items.isNotEmpty()) items.toMutableList().apply { add(FollowedItem.placeholder()) }
        else items

    /**
     * The Throwable is dropped; every error maps to the same Error value.
     */
    private fun toLoadContentError(it: Throwable) =
        FollowedResult.LoadContent.Error

    private fun toLongClickResult(items: List<FollowedItem>) =
        FollowedResult.LongClick(items)

    private fun toLongClickResultSource(action: FollowedAction.LongClick) =
        updateItemSelection(action.items, action.item)

    /**
     * Only entries flagged isSelected are removed, so [A selected, B, C selected] removes A and C.
     * The three steps run strictly in order through andThen: remove, track deselection, then
     * reload. The reloaded list is returned as is, without the placeholder that loadContent adds.
     * An empty selection still calls removeFollowedItems with an empty list.
     */
    private fun deleteItems(list: List<FollowedItem>): Maybe<FollowedResult.DeleteItems> {
        val deletedItems = mutableListOf<FollowedItem>().apply {
            for (item: FollowedItem in list) {
                if (item.isSelected) add(item)
            }
        }

        // fromCallable discards the lambda's Unit; only completion or an error matters.
        return Completable.fromCallable { removeItems(deletedItems) }
            .andThen(trackUnselectedItems(deletedItems))
            .andThen(loadFollowedContent())
            .map { toDeleteResult(deletedItems, it) }
    }

    private fun removeItems(deletedItems: List<FollowedItem>) =
        removeFollowedItems(deletedItems)

    private fun toDeleteResult(
        deletedItems: List<FollowedItem>,
        items: List<FollowedItem>
    ): FollowedResult.DeleteItems {
        return FollowedResult.DeleteItems(items, deletedItems)
    }

    private fun toggleItemResult(action: FollowedAction.ToggleItem): List<FollowedItem> =
        toggleItemSelection(action.items, action.item)

    private fun toToggleItemResult(items: List<FollowedItem>) =
        FollowedResult.ToggleItem(items)

    private fun toggleEditModeResult(action: FollowedAction.ToggleEditMode): FollowedResult.ToggleEditMode {
        return toggleEditModeItems(action.items)
    }

    private fun toUndoDeletedResult(items: List<FollowedItem>) =
        FollowedResult.UndoDeletedItems(items)

    private fun toggleEditModeItems(list: List<FollowedItem>) =
        FollowedResult.ToggleEditMode(
            list.map { it.copy(isSelected = false) }
        )

    /**
     * Matches by key; the new flag is the negation of the passed item's flag, not the list entry's.
     * Every entry sharing the key changes; an unknown key leaves the list as is.
     */
    private fun updateItemSelection(
        list: List<FollowedItem>,
        item: FollowedItem
    ): List<FollowedItem> = list.map { i: FollowedItem ->
        when (i.key) {
            // For example, with [k1 selected, k2] and a passed item k1 whose isSelected is true,
            // the result is [k1 unselected, k2].
            item.key -> i.copy(isSelected = !item.isSelected)
            else -> i
        }
    }

    /**
     * This shares its name with the transformer property, and two-argument calls resolve here.
     * ToggleItem and LongClick therefore change the list the same way.
     */
    private fun toggleItemSelection(
        list: List<FollowedItem>,
        item: FollowedItem
    ): List<FollowedItem> =
        updateItemSelection(list, item)

    /**
     * The analytics step runs only after setFollowedItemsSelected returns, and the reload runs
     * only after tracking finishes.
     */
    private fun setItemsSelected(list: List<FollowedItem>): Maybe<List<FollowedItem>> {
        return Completable.fromCallable { setFollowedItemsSelected(list) }
            .andThen(trackSelectedItems(list))
            .andThen(loadFollowedContent())
    }

    /**
     * Runs one trackTagDeselected call per item at subscription; an empty list tracks nothing.
     */
    private fun trackUnselectedItems(list: List<FollowedItem>): Completable =
        Completable.fromCallable { list.forEach(analytics::trackTagDeselected) }

    private fun trackSelectedItems(items: List<FollowedItem>): Completable =
        Completable.fromCallable { items.forEach(analytics::trackTagSelected) }

}
