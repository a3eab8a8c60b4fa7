/*
 * Shows an AppDialog from any context by starting this activity and routing the user's answer back
 * to a callback. launch stores the callback in a static map under a timestamp key and passes the
 * key and DialogOption as extras. onCreate reads them and shows the dialog, and the result goes to
 * dispatchResult, which invokes the callback and finishes. onDestroy drops the map entry unless
 * the activity is only being recreated. Window animations are disabled on launch, finish and any
 * activity it starts.
 */
package com.beltelix.app.wedevotebible.audio.PlayerService

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.app.AppCompatActivity
import app.core.AppDialog
import app.core.ThemeUtils
import app.core.AppLogger
import kotlinx.parcelize.Parcelize

internal class ShowDialogProxyActivity : AppCompatActivity() {

    /**
     * Kept only so onDestroy knows which callback entry to remove; stays null when extras were
     * missing.
     */
    private var dialogKey: String? = null

    @Parcelize
    data class DialogOption(
        val message: String,
        val endText: String,
        val startText: String,
        val email: String,
    ) : Parcelable

    companion object DialogLauncher {
        /**
         * Static, so entries outlive the activity instance; keys are launch times in milliseconds,
         * as strings.
         */
        private val callbacks = HashMap<String, DialogCallback>()
        val callbackMap: HashMap<String, DialogCallback>
            get() = callbacks

        fun launch(context: Context, option: DialogOption, onCallBack: DialogCallback) {
            val key = System.currentTimeMillis().toString()
            val intent = Intent(context, ShowDialogProxyActivity::class.java).apply {
                // Needed because context may be a service or application context rather than an
                // activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("DialogOption", option)
                putExtra("key", key)
            }
            // Stored before startActivity so the entry exists by the time the dialog can report a
            // result.
            callbacks[key] = onCallBack
            context.startActivity(intent)
            if (context is Activity) {
                context.overridePendingTransition(0, 0) // disable animation
            }
        }

        /**
         * An unknown key calls nothing but still finishes; finishing leads to onDestroy, which
         * then removes the entry.
         */
        fun dispatchResult(key: String, activity: ShowDialogProxyActivity, confirmed: Boolean) {
            if (confirmed) {
                callbacks[key]?.onConfirm()
            } else {
                callbacks[key]?.onCancel()
            }
            activity.finish()
        }
    }

    interface DialogCallback {
        fun onConfirm()

        fun onCancel() {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the theme it applies is in place before the activity
        // content is set up.
        ThemeUtils.applyTheme(this)
        super.onCreate(savedInstanceState)

        val key = intent.getStringExtra("key")
        val option = intent.getParcelableExtra<DialogOption>("DialogOption")

        // On a relaunch without extras the activity finishes at once, leaving dialogKey null so no
        // callback is removed.
        if (key == null || option == null) {
            AppLogger.log("ShowDialogProxyActivity", "relaunched without extras, finish")
            finish()
            return
        }

        dialogKey = key
        showDialog(key, option)
    }

    fun showDialog(key: String, option: DialogOption) {
        AppDialog.builder(this)
            .setMessage(option.message)
            .setEndText(option.endText)
            .setStartText(option.startText)
            .setEmail(option.email)
            .setOnResult { confirmed ->
                dispatchResult(key, this, confirmed)
            }
            .build()
            .show()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0) // disable animation
    }

    override fun onDestroy() {
        super.onDestroy()
        // On a configuration change the same intent recreates the activity and shows the dialog
        // again under the same key, so the callback must stay.
        if (!isChangingConfigurations) dialogKey?.let { callbacks.remove(it) }
    }

    override fun startActivity(intent: Intent) {
        super.startActivity(intent)
        overridePendingTransition(0, 0) // disable animation
    }
}
