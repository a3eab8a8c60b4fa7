/*
 * Asks for the permissions in PermissionList.permissions. If they are granted, it starts
 * CaptureActivity for a result with request code 0. If they are denied, it shows a no-privilege
 * toast. The two entry points differ only in what receives the result: either the activity itself,
 * or the fragment, whose host activity runs the request and builds the intent.
 */
package app.core

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.ralterix.lib.tools.permission.PermissionUtil
import com.beltelix.app.wedevotebible.tools.zxing.activity.CaptureActivity

object CameraPermissionHelper {
    fun requestCameraPermissionFromActivity(activity: Activity) {
        PermissionUtil.startPermissionRequestWithoutOption(
            activity,
            PermissionList.permissions,
            LocalizedStrings.tip,
            Strings.cameraDeniedToast,
            LocalizedStrings.settingsText,
            LocalizedStrings.buttonTitleSure(),
            object : PermissionUtil.PermissionCallBack {
                override fun onGranted(permission: Array<String>) {
                    val intent = Intent()
                    intent.setClass(activity, CaptureActivity::class.java)
                    // The result comes back to this activity's onActivityResult with request code
                    // 0.
                    activity.startActivityForResult(intent, 0)
                }

                override fun onDenied(permission: Array<String>) {
                    ToastUtils.showToast(Strings.messageErrorCodeNoPrivilege(), false)
                }
            }
        )
    }

    fun requestCameraPermissionFromFragment(fragment: Fragment) {
        // requireActivity throws if the fragment is not attached to an activity, so call this only
        // while it is attached.
        val activity = fragment.requireActivity()
        PermissionUtil.startPermissionRequestWithoutOption(
            activity,
            PermissionList.permissions,
            LocalizedStrings.tip,
            Strings.cameraDeniedToast,
            LocalizedStrings.settingsText,
            LocalizedStrings.buttonTitleSure(),
            object : PermissionUtil.PermissionCallBack {
                override fun onGranted(permission: Array<String>) {
                    val intent = Intent()
                    intent.setClass(activity, CaptureActivity::class.java)
                    // Starting from the fragment sends the result to the fragment's
                    // onActivityResult instead of the host activity's.
                    fragment.startActivityForResult(intent, 0)
                }

                override fun onDenied(permission: Array<String>) {
                    ToastUtils.showToast(Strings.messageErrorCodeNoPrivilege(), false)
                }
            }
        )
    }
}
