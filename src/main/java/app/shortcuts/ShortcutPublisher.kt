/*
 * Turns shortcuts from ShortcutRepository into the app's dynamic shortcuts through the platform
 * ShortcutManager, and can clear them again. publishShortcuts loads the list, keeps the first
 * four, converts each one with buildShortcutInfo and mapIcon, and applies schedulerProvider's
 * transformer before replacing the current dynamic set. Each published intent gets a fixed action,
 * which isShortcutIntent later checks for. Both public methods return at once below API 25.
 */
package app.shortcuts

import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build
import androidx.core.content.ContextCompat
import com.jaltevio.shared.util.SchedulerProvider
import timber.log.Timber

class ShortcutPublisher(
    private val context: Context,
    private val repository: ShortcutRepository,
    private val schedulerProvider: SchedulerProvider
) {

    /**
     * Looked up on every access; the !! throws if the service is unavailable.
     */
    private val shortcutManager: ShortcutManager
        get() = ContextCompat.getSystemService(context, ShortcutManager::class.java)!!

    fun publishShortcuts() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return
        }

        repository
            .getShortcuts()
            .map { it.mapShortcuts() }
            .compose(schedulerProvider.singleTransformer())
            .subscribe(
                { it.applyDynamicShortcuts() },
                { Timber.e(it) })
    }

    fun clearDynamicShortcuts() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return
        }

        with(shortcutManager) {
            // The ids are read before removeAllDynamicShortcuts empties the list, and disabling
            // them also affects copies the user has pinned.
            disableShortcuts(dynamicShortcuts.map { it.id })
            removeAllDynamicShortcuts()
        }
    }

    private fun List<Shortcut>.mapShortcuts(): List<ShortcutInfo> {
        // A list of six shortcuts yields four ShortcutInfo objects, and an empty list yields none.
        return take(4).map { buildShortcutInfo(it) }
    }

    private fun List<ShortcutInfo>.applyDynamicShortcuts() {
        // The assignment replaces the whole dynamic set, so an empty list removes every dynamic
        // shortcut.
        shortcutManager.dynamicShortcuts = this
    }

    private fun mapIcon(icon: Shortcut.ShortcutIcon): Icon {
        return when (icon) {
            is Shortcut.ShortcutIcon.Bitmap -> Icon.createWithBitmap(icon.bitmap)
            is Shortcut.ShortcutIcon.Drawable -> Icon.createWithResource(context, icon.drawableRes)
        }
    }

    private fun buildShortcutInfo(shortcut: Shortcut): ShortcutInfo {
        // Intent.setAction changes and returns the same Intent, so the Shortcut's own intent
        // object also ends up with this action.
        return ShortcutInfo.Builder(context, shortcut.id)
            .setShortLabel(shortcut.name)
            .setLongLabel("${context.getString(R.string.shortcut_long_label_prefix)} ${shortcut.name}")
            .setIcon(mapIcon(shortcut.icon))
            .setIntent(shortcut.intent.setAction(ACTION_SHORTCUT))
            .build()
    }

    companion object {

        @JvmStatic
        fun isShortcutIntent(intent: Intent): Boolean {
            return ACTION_SHORTCUT == intent.action
        }

        private const val ACTION_SHORTCUT = "com.jaltevio.shortcuts.action"
    }
}
