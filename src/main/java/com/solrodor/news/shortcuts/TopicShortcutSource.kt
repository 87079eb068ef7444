/*
 * Publishes launcher shortcuts for the user's selected topics. getShortcuts reads the selected
 * list once from the data store, filters and caps it, and turns each topic into a Shortcut. Each
 * Shortcut has a glyph icon drawn into a bitmap and an intent that opens the topic's detail screen
 * with the shortcut action.
 */
package com.solrodor.news.shortcuts

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.content.ContextCompat
import app.shortcuts.Shortcut
import app.shortcuts.ShortcutRepository
import com.solrodor.news.ui.topic.detail.TopicDetailActivity
import com.jaltevio.corkbeo.R
import com.jaltevio.database.TacosListDataStore
import com.jaltevio.model.Taco
import com.jaltevio.shared.font.TypefaceCache
import io.reactivex.Single

internal class TopicShortcutSource(
    private val appContext: Context,
    private val tacosListDataStore: TacosListDataStore
) : ShortcutRepository {
    /**
     * For seven selected topics where one after the first is advertised, dropping the first leaves
     * six, filtering leaves five, and take keeps four.
     */
    private fun mapTopics(tacos: List<Taco>): List<Shortcut> =
        tacos
            .drop(1)
            .filterNot { it.isAdvertised }
            .take(Constants.MAX_SHORTCUT_COUNT)
            .map { it.toShortcut() }

    private fun Taco.toShortcut(): Shortcut =
        Shortcut(
            key,
            name,
            createIcon(label),
            buildShortcutIntent(this)
        )

    private fun buildShortcutIntent(taco: Taco): Intent =
        TopicDetailActivity.buildIntent(appContext, taco.key, taco.name)
            .setAction(Constants.SHORTCUT_ACTION)

    private fun createIcon(label: String?) =
        Shortcut.ShortcutIcon.Bitmap(
            appContext.renderIconBitmap(getIconText(label))
        )

    private fun getIconText(label: String?): String {
        val fallback = appContext.getString(R.string.sections_icon)
        // A null or empty label uses the fallback glyph string; any other label that is not valid
        // hexadecimal makes toLong throw.
        return if (label.isNullOrEmpty()) fallback else label.hexToChar()
    }

    // The label holds the icon glyph as a hexadecimal character code.
    private fun String.hexToChar(): String = this.toLong(16).toInt().toChar().toString()

    private fun Context.renderIconBitmap(text: String): Bitmap {
        val paint = Paint(Paint.FILTER_BITMAP_FLAG).apply {
            textSize =
                resources.getDimensionPixelSize(R.dimen.textSizeH3).toFloat()
            color = ContextCompat.getColor(this@renderIconBitmap, R.color.colorPrimary)
            textAlign = Paint.Align.CENTER
            typeface = TypefaceCache.loadTypeface(this@renderIconBitmap, getString(R.string.icons_dynamic_font))
        }
        // ascent is negative, so this is the distance from the top to the baseline. Drawing at
        // that y, centered at width / 2, fits the glyph into a bitmap as wide as the text and as
        // tall as ascent plus descent.
        val verticalPadding = -paint.ascent()
        val width = paint.measureText(text).toInt()
        val height = (verticalPadding + paint.descent()).toInt()
        val image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(image)
        canvas.translate(0f, 0f)
        canvas.drawText(text, width / 2f, verticalPadding, paint)

        return image
    }

    companion object {
        object Constants {
            const val SHORTCUT_ACTION = "shortcut"
            const val MAX_SHORTCUT_COUNT = 4
        }
    }

    override fun getShortcuts(): Single<List<Shortcut>> =
        selectedTopics.map { mapTopics(it) }

    /**
     * A getter, so each getShortcuts call builds a new chain; firstOrError takes only the first
     * emission and errors if the source completes without one.
     */
    private val selectedTopics: Single<List<Taco>>
        get() = tacosListDataStore.getObjectObservable(TacosListDataStore.KEY_SELECTED_TACO_LIST)
            .map { tacos -> mapCorrectType(tacos) }
            .firstOrError()

    private fun mapCorrectType(tacos: List<*>): List<Taco> = tacos as List<Taco>
}
