/*
 * Turns a MapLayer into a Bitmap by wrapping it in a Picture subclass and passing that to
 * Bitmap.createBitmap. The picture reports the layer's packed size and ignores recording. It draws
 * by handing the layer a wrapped canvas.
 */
package app.core

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Picture

internal object PictureBitmapRenderer : BitmapRenderer {
    override suspend fun toBitmap(graphicsLayer: MapLayer): Bitmap {
        return Bitmap.createBitmap(RecordingPicture(graphicsLayer))
    }

    @SuppressLint("MissingSuperCall")
    private class RecordingPicture(val graphicsLayer: MapLayer) : Picture() {

        // The packed size holds the width in the high 32 bits and the height in the low 32 bits.
        override fun getWidth(): Int {
            return (graphicsLayer.size() shr 32).toInt()
        }

        override fun getHeight(): Int {
            return (graphicsLayer.size() and 0xffffffffL).toInt()
        }

        override fun beginRecording(width: Int, height: Int): Canvas {
            return Canvas()
        }

        override fun endRecording() { }

        /**
         * Signals that this picture must be drawn on a hardware canvas.
         */
        override fun requiresHardwareAcceleration(): Boolean {
            return true
        }

        override fun draw(canvas: Canvas) {
            graphicsLayer.draw(CanvasAdapter.wrap(canvas), null)
        }
    }
}
