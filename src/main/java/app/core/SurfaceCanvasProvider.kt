/*
 * Wraps Surface.lockHardwareCanvas so callers obtain a hardware-accelerated canvas through one
 * object.
 */
package app.core

import android.graphics.Canvas
import android.view.Surface

object SurfaceCanvasProvider {
    fun lockHardwareCanvas(surface: Surface): Canvas {
        return surface.lockHardwareCanvas()
    }
}
