/*
 * Describes how a teaser is drawn. Fixed choices are properties, while image height, button
 * sizing, colours and lead-text visibility are methods that take a Context or Resources to work
 * out their value.
 */
package app.teaser

import android.content.Context
import android.content.res.Resources

interface TeaserConfig {
    val isTagEnabled: Boolean
    val tagStyle: Int
    val headlineStyle: Int
    val timestampStyle: Int
    fun getImageHeight(resources: Resources): Int
    fun getFabSize(context: Context): Int
    fun getFabPadding(context: Context): Int
    fun getIconTint(context: Context): Int
    fun getBackgroundColor(context: Context): Int
    fun getDividerColor(context: Context): Int
    fun isLeadTextVisible(context: Context): Boolean
    val isBottomIconsVisible: Boolean
    val orientation: Orientation
}
