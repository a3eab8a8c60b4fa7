/*
 * Receives NetworkAlertDialog button clicks: tag 1 for left, tag 2 for right.
 */
package com.ralterix.lib.tools.dialog

import android.view.View

interface OnDialogViewClickListener {
    fun onViewClick(v: View, tag: Int, dialog: NetworkAlertDialog)
}
