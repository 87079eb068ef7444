/*
 * Forwards each onNavigate call to handleNavigation, which subclasses still must implement.
 */
package app.navigation.base

import androidx.navigation.NavController

abstract class BaseNavigationListener : NavigationListener {

    override fun onNavigate(navController: NavController) {
        handleNavigation(navController)
    }


}
