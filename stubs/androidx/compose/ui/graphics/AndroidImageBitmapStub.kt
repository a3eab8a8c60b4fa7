// Stands in for Compose's Android Bitmap.asImageBitmap: the platform bitmap's pixels copied into a desktop (Skia) image.
package androidx.compose.ui.graphics

import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.jetbrains.skia.ColorAlphaType
import org.jetbrains.skia.ColorType
import org.jetbrains.skia.ImageInfo

fun android.graphics.Bitmap.asImageBitmap(): ImageBitmap {
    val ints = IntArray(width * height)
    getPixels(ints, 0, width, 0, 0, width, height)
    val bytes = ByteBuffer.allocate(ints.size * 4).order(ByteOrder.LITTLE_ENDIAN)
    bytes.asIntBuffer().put(ints)
    val sk = org.jetbrains.skia.Bitmap()
    sk.allocPixels(ImageInfo(width, height, ColorType.BGRA_8888, ColorAlphaType.UNPREMUL))
    sk.installPixels(bytes.array())
    return sk.asComposeImageBitmap()
}
