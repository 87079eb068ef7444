/*
 * Shows an SsoError to the user. showError first hides the soft keyboard for the activity's
 * focused view. It then shows a long Snackbar on the given view, coloured from the theme's error
 * attributes.
 */
package com.jaltevio.sso.ui

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.sso.AttrResources
import app.sso.SsoStrings
import app.sso.core.SsoError
import com.google.android.material.snackbar.Snackbar
import com.jaltevio.sharedui.ext.resolveAttrColor

object ErrorPresenter {

    @JvmStatic
    fun showError(
        error: SsoError,
        view: View,
        activity: Activity
    ) {
        hideKeyboard(activity = activity)
        showErrorSnackbar(error = error, view = view)
    }

    private fun showErrorSnackbar(
        error: SsoError,
        view: View
    ) {
        // An empty labels list falls back to the generic error string; when there are several
        // labels, only the first is shown.
        val message = error.labels.takeIf { it.isNotEmpty() }?.first()
            ?: view.context.getString(SsoStrings.trinity_mirror_error_generic_error)

        Snackbar
            .make(view, message, Snackbar.LENGTH_LONG)
            .apply {
                this.setBackgroundTint(this.context.resolveAttrColor(AttrResources.colorErrorSurface))
                setTextColor(this.context.resolveAttrColor(AttrResources.colorOnError))
                show()
            }
    }

    fun hideKeyboard(activity: Activity) {
        // With no focused view there is no window token, so nothing is hidden.
        activity.currentFocus?.let {
            val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(
                it.windowToken,
                0
            )
        }
    }
}
