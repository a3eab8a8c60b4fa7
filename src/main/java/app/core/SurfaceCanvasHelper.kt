/*
 * Reports support unconditionally and gets a surface's canvas through HardwareCanvasApi's hardware
 * canvas lock.
 */
package app.core

import android.graphics.Canvas
import android.view.Surface

object SurfaceCanvasHelper {
    fun isSupported(): Boolean = true

    fun toCanvas(surface: Surface): Canvas = HardwareCanvasApi.lockHardwareCanvas(surface)
}
