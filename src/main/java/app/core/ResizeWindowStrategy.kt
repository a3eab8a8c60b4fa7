/*
 * Window strategy that sets the window attributes' mode to 3 through WindowAttributesApi.
 */
package app.core

import android.view.Window

open class ResizeWindowStrategy : WindowStrategy() {

    override fun configureWindow(window: Window) {
        WindowAttributesApi.setMode(window.attributes, 3)
    }
}
