// Stand-in for Compose's Android resource lookups by id (stringResource, painterResource, colorResource, dimensionResource).
package androidx.compose.ui.res

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asComposeImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.jetbrains.skia.ColorAlphaType
import org.jetbrains.skia.ColorType
import org.jetbrains.skia.ImageInfo

@Composable
fun stringResource(id: Int): String = LocalContext.current.getString(id)

@Composable
fun stringResource(id: Int, vararg formatArgs: Any): String = LocalContext.current.getString(id, *formatArgs)

@Composable
fun colorResource(id: Int): Color = Color(LocalContext.current.getColor(id))

@Composable
fun dimensionResource(id: Int): Dp {
    val resources = LocalContext.current.resources
    return (resources.getDimension(id) / resources.displayMetrics.density).dp
}

/** The drawable [id] drawn once into a bitmap at its own size (24dp when it has none). */
@Composable
fun painterResource(id: Int): Painter {
    val context = LocalContext.current
    return remember(id, context) { drawablePainter(context, id) }
}

private fun drawablePainter(context: Context, id: Int): Painter {
    val drawable = context.getDrawable(id) ?: error("No drawable for resource id $id")
    val fallback = (24 * context.resources.displayMetrics.density).toInt()
    val w = drawable.intrinsicWidth.takeIf { it > 0 } ?: fallback
    val h = drawable.intrinsicHeight.takeIf { it > 0 } ?: fallback
    val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
    drawable.setBounds(0, 0, w, h)
    drawable.draw(Canvas(bitmap))
    val ints = IntArray(w * h)
    bitmap.getPixels(ints, 0, w, 0, 0, w, h)
    val bytes = ByteBuffer.allocate(ints.size * 4).order(ByteOrder.LITTLE_ENDIAN)
    bytes.asIntBuffer().put(ints)
    val sk = org.jetbrains.skia.Bitmap()
    sk.allocPixels(ImageInfo(w, h, ColorType.BGRA_8888, ColorAlphaType.UNPREMUL))
    sk.installPixels(bytes.array())
    return BitmapPainter(sk.asComposeImageBitmap())
}
