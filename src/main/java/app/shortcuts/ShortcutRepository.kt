/*
 * Source of shortcut data, delivered once as a single list.
 */
package app.shortcuts

import io.reactivex.Single

interface ShortcutRepository {

    fun getShortcuts(): Single<List<Shortcut>>
}
