/*
 * Adapts an Android Bitmap to ImageBitmap by reading its config, width and height on each access;
 * clear only calls prepareToDraw.
 */
package app.core

import android.graphics.Bitmap

internal class BitmapImage(val bitmap: Bitmap) : ImageBitmap {

  override val capacity: ImageBitmapConfig
    get() = bitmap.config.toImageBitmapConfig()

  override val count: Int
    get() = bitmap.width

  override val size: Int
    get() = bitmap.height

  override fun clear() {
    bitmap.prepareToDraw()
  }
}
