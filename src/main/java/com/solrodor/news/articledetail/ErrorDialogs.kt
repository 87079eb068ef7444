/*
 * Builds dialogs: three error dialogs that share one icon-over-text body, a borderless progress
 * dialog, and a text-resize dialog anchored near the bottom of the screen. Each factory only
 * creates the Dialog and never shows it, so callers must call show. Button taps reach callers
 * through the listeners they pass in. The error dialogs differ only in their message text and in
 * whether a retry button is present.
 */
package com.solrodor.news.articledetail

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.Window
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.widget.TextViewCompat

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.jaltevio.corkbeo.R
import com.jaltevio.shared.util.AppLogger

object ErrorDialogs {

    /**
     * Makes the shared error body: an H6-styled TextView with horizontal and top padding but no
     * bottom padding, and a no-connection icon drawn above the text, separated from it by the same
     * gap as the sides.
     */
    private fun createErrorView(ctx: Context): TextView {
        val view = TextView(ContextThemeWrapper(ctx, R.style.Text_H6))
        val padding = ctx.resources.getDimensionPixelSize(R.dimen.general_error_gap_big)
        val topPadding = ctx.resources.getDimensionPixelSize(R.dimen.general_error_gap_extra_big)
        val iconSize =
            ctx.resources.getDimensionPixelSize(R.dimen.error_push_article_dialog_icon)
        view.setPaddingRelative(padding, topPadding, padding, 0)
        val d = AppCompatResources.getDrawable(view.context, R.drawable.ic_general_error_no_connection)
        // The relative setter below uses the drawable's own bounds, so they are fixed here to an
        // iconSize square; if the drawable is null, the text shows with no icon.
        d?.setBounds(0, 0, iconSize, iconSize)
        TextViewCompat.setCompoundDrawablesRelative(view, null, d, null, null)
        view.compoundDrawablePadding = padding
        return view
    }

    @JvmStatic
    fun createRetryDialog(
        context: Context,
        onRetry: DialogInterface.OnClickListener,
        onDismiss: DialogInterface.OnClickListener
    ): Dialog {
        val view = createErrorView(context).apply {
            text = context.getString(R.string.dialog_error_no_article_with_retry)
        }

        // Dismiss is wired to the positive button and retry to the negative one;
        // createOfflineDialog repeats this same layout.
        return MaterialAlertDialogBuilder(context)
            .setView(view)
            .setPositiveButton(R.string.article_error_push_dismiss, onDismiss)
            .setNegativeButton(R.string.article_error_push_retry, onRetry)
            .create()
    }

    @JvmStatic
    fun createDismissDialog(
        context: Context,
        listener: DialogInterface.OnClickListener
    ): Dialog {
        val view = createErrorView(context).apply {
            text = context.getString(R.string.dialog_error_no_article_available)
        }

        return MaterialAlertDialogBuilder(context)
            .setView(view)
            .setPositiveButton(R.string.article_error_push_dismiss, listener)
            .create()
    }

    @JvmStatic
    fun createProgressDialog(context: Context): Dialog {
        // The transparent window background leaves only the progress layout visible; the back
        // button cancels it, but touches outside do not.
        return Dialog(context).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setContentView(R.layout.progress_dialog_view)
            setCancelable(true)
            setCanceledOnTouchOutside(false)
        }
    }

    @JvmStatic
    fun createTextResizeDialog(
        context: Context,
        onConfirmListener: DialogInterface.OnClickListener,
        onDismissListener: DialogInterface.OnClickListener,
        onResetListener: DialogInterface.OnClickListener,
        onCancelListener: DialogInterface.OnCancelListener
    ): Dialog {
        val dialogBuilder = MaterialAlertDialogBuilder(context, R.style.MaterialDialogOverlay)
            .setTitle(R.string.text_resize_dialog_title)
            .setPositiveButton(R.string.text_resize_dialog_confirm, onConfirmListener)
            .setNegativeButton(R.string.text_resize_dialog_dismiss, onDismissListener)
            .setNeutralButton(R.string.text_resize_dialog_reset, onResetListener)
            .setOnCancelListener(onCancelListener)
            .setView(R.layout.dialog_text_resize)

        dialogBuilder.background?.alpha = 240 // 94% opacity

        // Window attributes are changed after create() so that the gravity and offset apply to
        // this dialog's window.
        val dialog = dialogBuilder.create()
        val bottomMargin =
            context.resources.getDimensionPixelSize(R.dimen.text_resize_dialog_bottom_margin)
        // With BOTTOM gravity, y is an offset up from the bottom edge, so the dialog floats
        // bottomMargin pixels above it.
        val layoutParams = dialog.window!!.attributes.apply {
            gravity = Gravity.BOTTOM // align to bottom
            y = bottomMargin // bottom margin
        }
        // Assigning the attributes back makes the window apply the new layout.
        dialog.window!!.attributes = layoutParams
        return dialog
    }

    @JvmStatic
    fun createOfflineDialog(
        context: Context,
        onRetry: DialogInterface.OnClickListener,
        onDismiss: DialogInterface.OnClickListener
    ): Dialog {
        // Same layout as the retry dialog; only the offline message differs.
        val view =
            createErrorView(context).apply { text = context.getString(R.string.dialog_error_user_offline_with_retry) }

        return MaterialAlertDialogBuilder(context)
            .setView(view)
            .setPositiveButton(R.string.article_error_push_dismiss, onDismiss)
            .setNegativeButton(R.string.article_error_push_retry, onRetry).create()
    }
}
