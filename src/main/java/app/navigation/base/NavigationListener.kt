/*
 * Declares two callbacks, onNavigate and handleNavigation, each receiving a NavController.
 */
package app.navigation.base

import androidx.navigation.NavController

interface NavigationListener {

    fun onNavigate(navController: NavController)

    fun handleNavigation(navController: NavController)
}
