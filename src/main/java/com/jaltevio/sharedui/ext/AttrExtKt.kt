/*
 * Resolves a theme attribute to a resource ID, or to its raw data when it names no resource.
 */
package com.jaltevio.sharedui.ext

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AnyRes
import androidx.annotation.AttrRes

@AnyRes
@Throws(IllegalArgumentException::class)
fun Context.resolveAttributeResourceId(@AttrRes attrResId: Int): Int {
    val typedValue = TypedValue()
    // The final true follows references, so an attribute that points to another attribute resolves
    // to its end value.
    if (theme.resolveAttribute(attrResId, typedValue, true)) {
        // Returns resource ID in case the attribute defines a resourceId
        return typedValue.resourceId.takeUnless { it == 0 } ?: typedValue.data
    }
    // Reached when the current theme does not define the attribute; the message names the
    // attribute.
    throw IllegalArgumentException(resources.getResourceName(attrResId))
}
