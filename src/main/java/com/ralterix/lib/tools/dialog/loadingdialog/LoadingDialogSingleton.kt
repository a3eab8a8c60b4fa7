/*
 * Keeps at most one shared loading dialog and one network alert dialog reference.
 * showLoadingDialog creates and shows a dialog only when none is held, so a second call neither
 * shows another dialog nor changes the message. The dismiss methods clear the reference, so the
 * next show starts fresh. Exceptions from showing or dismissing the loading dialog are swallowed.
 */
package com.ralterix.lib.tools.dialog.loadingdialog

import android.content.Context

import com.ralterix.lib.tools.dialog.NetworkAlertDialog

object LoadingDialogSingleton {

    var loadingDialog: LoadingDialog? = null
    var networkAlertDialog: NetworkAlertDialog? = null

    fun dismissLoadingDialog() {
        try {
            if (loadingDialog != null) {
                loadingDialog!!.dismiss()
            }
        } catch (ex: Exception) {
        }

        loadingDialog = null
    }

    fun dismissNetworkAlertDialog() {
        if (networkAlertDialog != null) {
            if (networkAlertDialog!!.isShowing) {
                networkAlertDialog!!.dismiss()
            }
        }
        networkAlertDialog = null
    }

    fun showLoadingDialog(context: Context, message: String?) {
        try {
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog(context)
                loadingDialog!!.setCanceledOnTouchOutside(false)
                loadingDialog!!.setOnCancelListener(null)

                loadingDialog!!.show()

                loadingDialog!!.setMessage(message)
            }
        } catch (ex: Exception) {
        }

    }

}
