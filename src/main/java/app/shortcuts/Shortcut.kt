/*
 * Describes one launcher shortcut: an id, a label, the intent to launch, and an icon given either
 * as a bitmap or as a drawable resource id.
 */
package app.shortcuts

import android.content.Intent

data class Shortcut(
    val id: String,
    val name: String,
    val icon: ShortcutIcon,
    val intent: Intent
) {
    sealed class ShortcutIcon {
        data class Bitmap(val bitmap: android.graphics.Bitmap) : ShortcutIcon()
        data class Drawable(val drawableRes: Int) : ShortcutIcon()
    }
}
