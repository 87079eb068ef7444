/*
 * Contract for binding to and releasing from an Android Context.
 */
package app.sso.core

import android.content.Context

interface SsoLifecycle {
    fun attach(context: Context)
    fun detach( context: Context)
}
