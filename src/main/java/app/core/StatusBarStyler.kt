package app.core

import android.view.View
import android.view.Window

/**
 * Applies status and navigation bar styles to a window and resets the window afterwards.
 */
internal interface StatusBarStyler {
    /**
     * The two isDark flags are passed separately from the styles so each bar can be styled
     * independently.
     */
    fun applyStyles(
        statusBarStyle: SystemBarStyle,
        navigationBarStyle: SystemBarStyle,
        window: Window,
        view: View,
        statusBarIsDark: Boolean,
        navigationBarIsDark: Boolean
    )

    fun resetWindow(window: Window)
}
