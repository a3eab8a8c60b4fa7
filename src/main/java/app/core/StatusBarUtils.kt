package app.core

import android.app.Activity

/** Whether the reader's window has a status bar (or cutout) inset at its top. */
object StatusBarUtils {
    fun hasStatusBarInset(activity: Activity): Boolean =
        (activity.window.decorView.rootWindowInsets?.systemWindowInsetTop ?: 0) > 0
}
