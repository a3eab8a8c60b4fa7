/*
 * Exposes ActivityManager.isLowRamDevice and Cursor.notificationUri as static methods, so Java
 * code can call them through SystemUtils without an instance.
 */
package app.core

import android.app.ActivityManager
import android.database.Cursor
import android.net.Uri

@Serializer2
object SystemUtils {
    @JvmStatic
    fun isLowRamDevice(activityManager: ActivityManager): Boolean {
        return activityManager.isLowRamDevice
    }

    @JvmStatic
    fun notificationUriOf(cursor: Cursor): Uri {
        return cursor.notificationUri
    }
}
