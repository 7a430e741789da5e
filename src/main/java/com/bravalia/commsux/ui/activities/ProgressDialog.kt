/*
 * Builds a non-cancelable progress dialog with a transparent window from a themed context, and
 * dismisses such dialogs without throwing. Callers show the dialog themselves, then call
 * dismissWithCheck, which does nothing for null or hidden dialogs and otherwise routes through
 * dismissWithTryCatch.
 */
package com.bravalia.commsux.ui.activities

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatDialog
import com.bravalia.commsux.R

class ProgressDialog {
    companion object {
        @JvmStatic
        fun progressDialog(context: Context): AppCompatDialog {
            // The ContextThemeWrapper applies DialogStyle and is one of the wrappers
            // dismissWithCheck later peels off.
            val dialog = AppCompatDialog(
                ContextThemeWrapper(
                    context,
                    R.style.DialogStyle
                )
            )
            dialog.setContentView(LayoutInflater.from(context).inflate(R.layout.progress_dialog, null))
            // Back presses and outside touches do not close it, so it closes only through dismiss.
            dialog.setCancelable(false)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            return dialog
        }

        // Only dismisses when the owning activity is still alive, to avoid window leaks
        @JvmStatic
        fun dismissWithCheck(dialog: AppCompatDialog?) {
            if (dialog != null && dialog.isShowing) {
                // The dialog's context wraps the activity in theme wrappers; unwrap down to it.
                var baseContext: Context = dialog.context
                // Stops at the first Activity, or at a context that is not a wrapper, such as an
                // application context.
                while (baseContext !is Activity && baseContext is ContextWrapper) {
                    baseContext = baseContext.baseContext
                }
                if (baseContext is Activity) {
                    if (!baseContext.isFinishing() && !baseContext.isDestroyed()) {
                        dismissWithTryCatch(dialog)
                    }
                } else {
                    // With no activity there is no lifecycle to check, so the dialog is dismissed
                    // anyway.
                    dismissWithTryCatch(dialog)
                }
            }
        }

        @JvmStatic
        fun dismissWithTryCatch(dialog: AppCompatDialog) {
            // Any exception from dismiss is swallowed.
            try {
                dialog.dismiss()
            } catch (e: Exception) {
            }
        }
    }
}
