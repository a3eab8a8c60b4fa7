/*
 * Click handler for the no-network alert: the left button (tag 1) opens the system Settings, and
 * any click then dismisses the shared network alert dialog.
 */
package com.ralterix.lib.tools.dialog.loadingdialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.View

import com.ralterix.lib.tools.dialog.NetworkAlertDialog
import com.ralterix.lib.tools.dialog.OnDialogViewClickListener

class NoNetworkAlertDialogListener : OnDialogViewClickListener {

    /**
     * Must be an Activity before a left click, or the cast throws.
     */
    var context: Context? = null

    override fun onViewClick(v: View, tag: Int, dialog: NetworkAlertDialog) {

        when (tag) {
            1 -> // 去设置网络
                (context as Activity).startActivity(Intent(Settings.ACTION_SETTINGS))
        }

        LoadingDialogSingleton.dismissNetworkAlertDialog()

    }

}
