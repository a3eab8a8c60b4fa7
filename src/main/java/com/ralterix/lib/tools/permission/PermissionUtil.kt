/*
 * Runs a runtime permission request in its own activity and reports the outcome through a
 * callback. startPermissionRequest checks the permissions first, then stores the callback in the
 * shared callbacks map under a timestamp key and launches this activity with that key, the texts
 * and the permissions as extras. onCreate requests the permissions either at once or after a
 * rationale dialog. onRequestPermissionsResult then calls onGranted or onDenied, or shows a
 * settings dialog. Returning from settings requests the permissions again. onDestroy drops the key
 * unless the activity is being recreated.
 */
package com.ralterix.lib.tools.permission

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.ralterix.lib.dialog.CommAlertDialog

class PermissionUtil : AppCompatActivity() {
    /**
     * The two request codes let the result handlers tell the permission request apart from the
     * return from the settings screen.
     */
    private val requestCode = 64
    private val settingsRequestCode = 121
    lateinit var key: String
    lateinit var permissions: Array<String>
    lateinit var title: String
    private lateinit var permissionOption: PermissionOption
    private lateinit var failureText: String
    private lateinit var confirmText: String
    private lateinit var cancelText: String

    interface PermissionCallBack {
        fun onGranted(permission: Array<String>)
        fun onDenied(permission: Array<String>) {}
    }

    open class PermissionCallBackImpl : PermissionCallBack {
        override fun onGranted(permission: Array<String>) {}
        override fun onDenied(permission: Array<String>) {
            super.onDenied(permission)
        }
    }

    companion object {
        /**
         * Callbacks cannot travel in an intent, so they wait here under their key until this
         * activity reports a result or is destroyed. A second request started in the same
         * millisecond gets the same key and replaces the first callback.
         */
        val callbacks: HashMap<String, PermissionCallBack> = HashMap<String, PermissionCallBack>()

        @JvmStatic
        fun hasPermissions(context: Context, permissions: Array<String>): Boolean {
            for (permission: String in permissions) {
                if (ContextCompat.checkSelfPermission(
                        context,
                        permission
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return false
                }
            }
            return true
        }

        fun startPermissionRequest(
            context: Context, permissions: Array<String>, promptOption: PermissionOption?,
            title: String, failureText: String, confirmText: String, cancelText: String,
            permissionCallBack: PermissionCallBack,
        ): Unit {
            // When everything is already granted, onGranted runs synchronously and no activity is
            // started.
            if (hasPermissions(context, permissions)) {
                permissionCallBack.onGranted(permissions)
                return
            }
            val key: String = System.currentTimeMillis().toString()
            val intent = Intent(context, PermissionUtil::class.java)
            // Needed when the context is not an Activity, such as an application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("Key", key)
            intent.putExtra("title", title)
            intent.putExtra("failureText", failureText)
            intent.putExtra("confirmText", confirmText)
            intent.putExtra("cancelText", cancelText)
            intent.putExtra("permissions", permissions)
            // The prompt extra is always present, so the cast in onCreate has an object to read.
            if (promptOption != null) {
                intent.putExtra("prompt", promptOption)
            } else {
                intent.putExtra("prompt", PermissionOption())
            }
            callbacks[key] = permissionCallBack
            context.startActivity(intent)
            // Suppressing the open animation is only possible when the caller is an Activity.
            if (context is Activity) {
                context.overridePendingTransition(0, 0)
            }
        }

        @JvmStatic
        fun startPermissionRequestWithoutOption(
            context: Context, permissions: Array<String>,
            title: String, failureText: String, confirmText: String, cancelText: String,
            permissionCallBack: PermissionCallBack,
        ): Unit {
            startPermissionRequest(
                context,
                permissions,
                null,
                title,
                failureText,
                confirmText,
                cancelText,
                permissionCallBack
            )
        }
    }

    /**
     * The closing animation is suppressed as well, so the screen shows no transitions.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    /**
     * An empty result, which is what a cancelled request returns, counts as not granted. For
     * example, (0, -1) returns false because -1 is not PERMISSION_GRANTED.
     */
    fun allGranted(vararg grantResult: Int): Boolean {
        if (grantResult.isEmpty()) {
            return false
        }
        for (i in grantResult) {
            if (i != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each extra is required; launching this activity without them throws here.
        key = intent.getStringExtra("Key")!!
        permissions = intent.getStringArrayExtra("permissions")!!
        title = intent.getStringExtra("title")!!
        failureText = intent.getStringExtra("failureText")!!
        confirmText = intent.getStringExtra("confirmText")!!
        cancelText = intent.getStringExtra("cancelText")!!
        permissionOption = intent.getSerializableExtra("prompt") as PermissionOption
        val prompt = permissionOption.prompt
        // A null or empty prompt skips the rationale and goes straight to the system dialog.
        if (prompt.isNullOrEmpty()) {
            ActivityCompat.requestPermissions(this, permissions, requestCode)
        } else {
            showRationale(prompt = prompt, permissions)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the callback unless the activity is being recreated for a configuration change,
        // so a later result for this key finds nothing.
        if (!isChangingConfigurations) {
            callbacks.remove(key)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == this.requestCode) {
            val callBack = callbacks[key]
            // The permissions must be granted both by a fresh check and by every entry in
            // grantResults.
            if (hasPermissions(this, permissions) && allGranted(*grantResults)) {
                if (callBack != null) {
                    callBack.onGranted(permissions)
                }
                finish()
            } else {
                // The option's failureText decides whether the settings dialog appears, but that
                // dialog shows the failureText extra.
                val failureText = permissionOption.failureText
                if (failureText.isNullOrEmpty()) {
                    // With no failure text, the denial is reported and the activity closes without
                    // a dialog.
                    callBack?.onDenied(permissions)
                    finish()
                } else {
                    showSettingsDialog(title, this.failureText, confirmText, cancelText, permissions)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == settingsRequestCode) {
            // Any return from settings re-requests the permissions, whatever the resultCode, so
            // the outcome comes back through onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, permissions, this.requestCode)
        }
    }

    /**
     * The dialog cannot be cancelled, and any click on it starts the permission request.
     */
    fun showRationale(prompt: String, permissions: Array<String>) {
        CommAlertDialog.newBuilder(this)
            .setTitle("Tip")
            .setMessage(prompt)
            .setCancelable(false)
            .setMiddleText("Acknowledged")
            .setClickButtonDismiss(true)
            .setOnViewClickListener { _, _, _ ->
                ActivityCompat.requestPermissions(this, permissions, requestCode)
            }
            .build()
            .show()
    }

    fun showSettingsDialog(
        title: String,
        failureText: String,
        confirmText: String,
        cancelText: String,
        permissions: Array<String>,
    ) {

        CommAlertDialog.newBuilder(this)
            .setTitle(title)
            .setMessage(failureText)
            .setCancelable(false)
            .setClickButtonDismiss(true)
            .setStartText(cancelText)
            .setEndText(confirmText)
            .setOnViewClickListener { _, _, i ->
                when (i) {
                    // Click index 2 opens this app's details page in the system settings and waits
                    // for the return in onActivityResult.
                    2 -> {
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        val uri = Uri.parse("package:" + packageName)
                        intent.data = uri
                        startActivityForResult(intent, settingsRequestCode)
                    }

                    // Click index 1 reports the denial, if a callback is still stored, and closes
                    // the activity.
                    1 -> {
                        callbacks[key]?.onDenied(permissions)
                        finish()
                    }

                    else -> {

                    }
                }
            }
            .build()
            .show()

    }
}
