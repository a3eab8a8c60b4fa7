package app.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.view.SurfaceHolder
import java.io.IOException

/** The scanner's camera. No camera device here: its stand-in is [lens], the picture the camera sees (null: no camera). */
class CameraManager private constructor(private val context: Context) {
    private var open = false

    @Throws(IOException::class)
    fun openDriver(holder: SurfaceHolder) {
        if (lens == null) throw IOException("no camera")
        open = true
    }

    fun closeDriver() {
        open = false
    }

    /** The current preview frame, or null while the driver is closed. */
    fun frame(): Bitmap? = if (open) lens else null

    /** A centred square, 5/8 of the screen's width, where the code is to be held. */
    fun getFramingRect(): Rect {
        val metrics = context.resources.displayMetrics
        val side = metrics.widthPixels * 5 / 8
        val left = (metrics.widthPixels - side) / 2
        val top = (metrics.heightPixels - side) / 2
        return Rect(left, top, left + side, top + side)
    }

    companion object {
        @JvmStatic var lens: Bitmap? = null
        private var instance: CameraManager? = null

        @JvmStatic fun init(context: Context) {
            if (instance == null) instance = CameraManager(context.applicationContext)
        }

        @JvmStatic fun getInstance(): CameraManager = instance!!
    }
}
