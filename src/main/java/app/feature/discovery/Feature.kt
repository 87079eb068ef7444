/*
 * Contract for something that decides whether to appear, records being shown, and shows itself on
 * an Activity.
 */
package app.feature.discovery

import android.app.Activity
import android.os.Bundle

interface Feature {

    fun shouldShow(activity: Activity, args: Bundle?): Boolean

    fun markShown()

    fun show(activity: Activity)

}
