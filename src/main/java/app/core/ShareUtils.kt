package app.core

import android.app.Activity
import android.graphics.Bitmap

object ShareUtils {

    @JvmStatic
    fun shareText(activity: Activity, text: String) {
        ApkInstaller(activity, text, ReadingTracker.shareTextExtra).share()
    }

    @JvmStatic
    fun shareBitmap(activity: Activity, bitmap: Bitmap) {
        // Uses shareImageText as the text and passes false for both flags of shareImage.
        ApkInstaller(activity, ReadingTracker.shareImageText, "").shareImage(bitmap, false, false)
    }
}
