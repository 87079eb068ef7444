/*
 * Each call returns a new SessionManager from the module's sessionManager method.
 */
package app.network.di

import app.network.session.SessionManager

object SessionManagerFactory {
    @JvmStatic
    fun provideSessionManager(module: NetworkModule): SessionManager = module.sessionManager()
}
