package com.beltelix.app.wedevotebible.tools.crop

import android.graphics.Bitmap
import android.net.Uri

/** The crop's rules: the largest centred frame of the asked aspect ratio, scaled down to the asked size. */
object CropImageView {
    enum class Guidelines { OFF, ON_TOUCH, ON }

    class CropResult(val uri: Uri)

    fun crop(source: Bitmap, aspectX: Int, aspectY: Int, width: Int, height: Int): Bitmap {
        var w = source.width
        var h = source.height
        if (aspectX > 0 && aspectY > 0) {
            if (w.toLong() * aspectY > h.toLong() * aspectX) w = h * aspectX / aspectY else h = w * aspectY / aspectX
        }
        val framed = Bitmap.createBitmap(source, (source.width - w) / 2, (source.height - h) / 2, w, h)
        return if (width in 1 until w && height > 0) Bitmap.createScaledBitmap(framed, width, height, true) else framed
    }
}
