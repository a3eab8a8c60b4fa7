/*
 * Dialog callback that, on confirm, opens the app download URL from AppConfig in a viewer; cancel
 * keeps the interface's empty default.
 */
package com.beltelix.app.wedevotebible.audio.PlayerService

import android.content.Intent
import android.net.Uri
import app.core.AppConfig
import app.core.ThemeUtils
import com.beltelix.app.wedevotebible.base.APP

internal class DownloadLinkDialogCallback : ShowDialogProxyActivity.DialogCallback {
    override fun onConfirm() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.getAppDownloadUrl()))
        val activity = ThemeUtils.currentActivity
        if (activity != null) {
            activity.startActivity(intent)
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            APP.appContext().startActivity(intent)
        }
    }
}
