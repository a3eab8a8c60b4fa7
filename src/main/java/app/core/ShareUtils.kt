/*
 * Static helpers that hand text or a bitmap to ShareLauncher for sharing from an activity.
 */
package app.core

import android.app.Activity
import android.graphics.Bitmap

object ShareUtils {

    @JvmStatic
    fun shareText(activity: Activity, text: String) {
        // Text is shared with the text/plain MIME type.
        ShareLauncher(activity, text, "text/plain").show()
    }

    @JvmStatic
    fun shareBitmap(activity: Activity, bitmap: Bitmap) {
        // Passes false for both flags of shareBitmap.
        ShareLauncher(activity, "", "").shareBitmap(bitmap, false, false)
    }
}
