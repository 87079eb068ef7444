/*
 * Immutable record of a build's version name and code, its debug flag and its config base URL.
 */
package app.version

data class AppVersion(
    val versionName: String,
    val versionCode: Int,
    val isDebug: Boolean,
    val configBaseUrl: String
)
