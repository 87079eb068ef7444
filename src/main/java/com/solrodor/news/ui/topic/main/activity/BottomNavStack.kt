/*
 * Keeps a back stack of bottom-navigation screen ids in a LinkedList, with the newest screen at
 * the head. push moves a non-root screen to the top so it appears only once, and ignores a root
 * push when a root is already on top. pop drops the current screen, then removes and returns the
 * one below it, and clears the stack if only root entries remain. saveState and restoreState store
 * the stack in a Bundle as a head-first int array, and restoreStack pushes that array in reverse
 * so the order comes back unchanged.
 */
package com.solrodor.news.ui.topic.main.activity

import android.os.Bundle
import java.util.LinkedList
import timber.log.Timber

internal class BottomNavStack(
    private val rootScreenId: Int
) {

    private val backStack: LinkedList<Int> = LinkedList()

    /**
     * Clears the stack only when it is non-empty and every entry is the root id, e.g. [0, 0] with
     * root 0; the emptiness check is needed because all() is true on an empty list.
     */
    private fun clearBackStackIfRoot() {
        val isMaxAtRoot = backStack.all { it == rootScreenId }
        if (backStack.isNotEmpty() && isMaxAtRoot) {
            backStack.clear()
        }
    }

    private fun isRoot(screenIndex: Int) = screenIndex == rootScreenId

    private fun isNotRoot(screenIndex: Int) = isRoot(screenIndex).not()

    fun toIntArray(): IntArray {
        return backStack.toIntArray()
    }

    /**
     * Returns -1 when the stack holds fewer than two entries. Example with root 0: [3, 1, 0] pops
     * 3 and then 1, returns 1 and leaves [0], so the returned screen is no longer on the stack.
     */
    fun pop(): Int {
        var nextScreen = -1

        if (backStack.isEmpty()) {
            Timber.d("Stack already empty")
            return nextScreen
        }

        Timber.d("Popped: %s", backStack.pop())

        if (backStack.isNotEmpty()) {
            nextScreen = backStack.pop()
        }

        Timber.d("NextScreen: %s", nextScreen)

        if (isRoot(nextScreen)) {
            clearBackStackIfRoot()
        }

        Timber.d("Stack: %s", backStack)

        return nextScreen
    }

    /**
     * Example with root 0: pushing 5 onto [2, 0] gives [5, 2, 0], and then pushing 2 gives [2, 5,
     * 0]. A root id may appear more than once, as long as no root is already on top.
     */
    fun push(screenIndex: Int) {
        val isRoot = isRoot(screenIndex)

        if (isRoot && backStack.isNotEmpty()) {

            val isTopRoot = backStack.peek()?.let {
                isRoot(it)
            } ?: false

            if (isTopRoot) {
                // Trying to push another root item while already root item at top, ignore
                return
            }
        }

        if (isNotRoot(screenIndex)) {
            // Not root, so remove any duplicate first occurrence of the current **before** adding
            // a new top-position for the current
            backStack.removeFirstOccurrence(screenIndex)
        }

        backStack.push(screenIndex)

        Timber.d("Pushed: %s", screenIndex)
        Timber.d("Stack: %s", backStack)
    }

    fun restoreState(savedInstanceState: Bundle) {
        restoreStack(savedInstanceState.getIntArray(KEY_BOTTOM_NAV_STACK))

        Timber.d("Restored stack: %s", backStack)
    }

    /**
     * A null array leaves the current stack as it is; otherwise the stack is replaced with the
     * array's head-first order.
     */
    fun restoreStack(array: IntArray?) {
        if (array == null) {
            return
        }

        backStack.clear()

        for (idx in array.size - 1 downTo 0) {
            backStack.push(array[idx])
        }
    }

    fun saveState(outState: Bundle) {
        outState.putIntArray(KEY_BOTTOM_NAV_STACK, toIntArray())
    }

    companion object {
        internal const val KEY_BOTTOM_NAV_STACK = "BottomNavStack"
    }
}
