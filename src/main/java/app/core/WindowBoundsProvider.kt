package app.core

import android.app.Activity
import android.graphics.Rect
import android.os.Build

/**
 * Provides the bounds of the current activity window.
 */
interface WindowBoundsProvider {
    /**
     * Gets the bounds of the activity window.
     * @param activity The activity for which to get the window bounds.
     * @return The bounds of the activity window.
     */
    fun getWindowBounds(activity: Activity): Rect

    companion object {
        val TAG: String = WindowBoundsProvider::class.java.simpleName
        fun createWindowBoundsProvider(): WindowBoundsProvider {
            // Checks run from the newest API level down and the first match wins, so an R device
            // gets the Api30 provider, not Api29.
            return when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> WindowBoundsProviderApi30
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> WindowBoundsProviderApi29
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> WindowBoundsProviderApi28
                else -> LegacyWindowBoundsProvider
            }
        }
    }
}
