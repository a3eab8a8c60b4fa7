/*
 * Callback for taps on the alert dialog's buttons; tag identifies the button.
 */
package com.ralterix.lib.dialog

import android.app.Dialog
import android.view.View

/**
 * OnDialogViewClickListener
 */
fun interface OnDialogViewClickListener {
    fun onDialogViewClick(dialog: Dialog, v: View, tag: Int)
}
