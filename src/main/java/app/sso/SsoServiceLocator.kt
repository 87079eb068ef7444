/*
 * Exposes provideSsoService to Java as a static method of SsoServiceLocator, returning
 * SsoAccount.getInstance().
 */
@file:JvmName("SsoServiceLocator")

package app.sso

fun provideSsoService(): SsoAccount {
    return SsoAccount.getInstance()
}
