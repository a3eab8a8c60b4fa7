/*
 * Returns a display's real size in pixels as a new Point, using the deprecated getRealSize.
 */
package app.core

import android.graphics.Point
import android.view.Display

object DisplaySizeHelper {

    fun getRealDisplaySize(display: Display): Point =
        Point().also { size ->
            @Suppress("DEPRECATION")
            display.getRealSize(size)
        }

}
