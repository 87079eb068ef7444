package com.jaltevio.sharedui.ext

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.NavOptions
import androidx.navigation.Navigator

/**
 * NavController ext to avoid navigation to the same destination multiple times.
 */
fun NavController.navigateIfNotCurrent(
    @IdRes destinationId: Int,
    args: Bundle? = null,
    navOptions: NavOptions? = null,
    navigatorExtras: Navigator.Extras? = null,
) {
    // Checks the current destination's actions first, then global actions on the graph.
    val destination = this.currentDestination?.getAction(destinationId)
        ?: this.graph.getAction(destinationId)

    // Unknown actions are ignored instead of reaching navigate, which would throw.
    if (destination != null) {
        val current = this.currentDestination?.id
        // Skips navigation when the action's target is already shown, so repeated taps do not
        // stack duplicates.
        if (current == null || current != destination.destinationId) {
            this.navigate(destinationId, args, navOptions, navigatorExtras)
        }
    }
}

/**
 * NavController ext that navigates only when the current destination knows the action
 */
fun NavController.navigateSafely(navDirections: NavDirections) {
    val currentNode = this.currentDestination
    val currentDestination = currentNode?.getAction(navDirections.actionId)
    // Only the current destination's actions count, so a stale call after leaving the screen is
    // dropped.
    if (currentDestination != null) {
        this.navigate(navDirections)
    }
}
