package app.core

import android.graphics.Bitmap
import com.google.zxing.RGBLuminanceSource

/** A bitmap's pixels as zxing's luminance source. */
class BitmapSource(bitmap: Bitmap) {
    val source = RGBLuminanceSource(
        bitmap.width, bitmap.height,
        IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
    )
}
