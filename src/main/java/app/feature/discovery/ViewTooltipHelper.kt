package app.feature.discovery

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

/**
 * Shows a feature-discovery hint beside a view: the view's content description, in a popup that a
 * tap outside closes.
 */
object ViewTooltipHelper {

    /**
     * False, and nothing shown, when the activity is finishing, the view is not on screen or it has
     * no description.
     */
    @JvmStatic
    fun showTooltip(activity: Activity, view: View): Boolean {
        val hint = view.contentDescription
        if (activity.isFinishing || !view.isShown || hint.isNullOrEmpty()) {
            return false
        }
        val label = TextView(activity)
        label.text = hint
        val popup = PopupWindow(label, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popup.showAsDropDown(view)
        return true
    }
}
