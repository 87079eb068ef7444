/*
 * Tracks one progress dialog for the whole app. show builds a Material dialog around a centred
 * ProgressBar and remembers it only through a weak reference. dismiss and isShowing look the
 * dialog up through that same reference. A show call while the remembered dialog is visible only
 * replaces its title, so repeated calls don't stack dialogs.
 */
package com.jaltevio.sso.ui

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.annotation.StringRes
import app.sso.DimenResources
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.lang.ref.WeakReference
import timber.log.Timber

object LoadingDialog {

    /**
     * Null before the first show; after the dialog is collected, get() returns null, which every
     * reader treats as not showing.
     */
    private var dialogRef: WeakReference<Dialog>? = null

    private fun createProgressView(activity: Activity): View {
        val progressBar = ProgressBar(activity)

        // This `containerLayout` acts as a container for the ProgressBar.
        // It's a basic FrameLayout.
        val containerLayout = FrameLayout(activity)

        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )

        val topMargin = activity.resources.getDimensionPixelSize(DimenResources.trinity_mirror_gap_small)
        layoutParams.topMargin = topMargin

        val bottomMargin = activity.resources.getDimensionPixelSize(DimenResources.trinity_mirror_gap_normal)
        layoutParams.bottomMargin = bottomMargin

        // Combining the two flags gives the same result as Gravity.CENTER.
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL

        containerLayout.addView(progressBar, layoutParams)
        return containerLayout
    }

    fun dismiss() {
        val dialog = dialogRef?.get()
        if (dialog?.isShowing == true) {
            dialog.dismiss()
        }
    }

    fun isShowing(): Boolean = dialogRef?.get()?.isShowing ?: false

    private fun setDialogTitle(title: String) {
        dialogRef?.get()?.setTitle(title)
    }

    fun show(activity: Activity, @StringRes titleRes: Int) {
        // No dialog is created for an activity that is finishing or destroyed; the call is only
        // logged.
        if (activity.isFinishing || activity.isDestroyed) {
            Timber.d("Activity is finishing, dialog aborted")
            return
        }

        val currentDialog = dialogRef?.get()
        // A dialog the user cancelled reports isShowing false, so a fresh one is built below.
        if (currentDialog?.isShowing == true) {
            setDialogTitle(title = activity.getString(titleRes))
            return
        }

        val dialog = MaterialAlertDialogBuilder(activity)
            .setView(createProgressView(activity))
            .setCancelable(true)
            .setTitle(activity.getString(titleRes))
            .show()

        // Overwrites any earlier reference, including one to a dialog closed by a back press or an
        // outside tap, since setCancelable(true) allows that.
        dialogRef = WeakReference(dialog)
    }
}
