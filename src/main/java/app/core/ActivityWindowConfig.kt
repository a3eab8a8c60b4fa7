/*
 * Sets the window attributes' layout mode to 1 through WindowAttributesCompat.
 */
package app.core

import android.view.Window

open class ActivityWindowConfig : SettingsWindowConfig() {
    override fun configure(window: Window) {
        WindowAttributesCompat.setLayoutMode(window.attributes, 1)
    }
}
