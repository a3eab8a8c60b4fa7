/*
 * Drawable helpers for Compose: measuring a drawable's intrinsic size, picking and remembering a
 * painter per drawable, and a main-looper Handler created lazily.
 */
package app.core

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Built on the first read of mainHandler; NONE mode adds no locking around that first creation.
 */
private val mainHandlerLazy: Lazy<Handler> = lazy(mode = LazyThreadSafetyMode.NONE) {
    Handler(Looper.getMainLooper())
}

internal fun Drawable.intrinsicSize(): Size {
    // Drawables report -1 for a missing dimension, so a negative width or height yields
    // Size.Unspecified.
    if (intrinsicWidth >= 0 && intrinsicHeight >= 0) {
        return Size(intrinsicWidth.toFloat(), intrinsicHeight.toFloat())
    } else {
        return Size.Unspecified
    }
}

@Composable
internal fun rememberDrawablePainter(drawable: Drawable?): Painter {
    // Keyed on the drawable, so a new instance builds a new painter; other drawable types are
    // mutated first so the painter does not change state shared with other drawables.
    return remember(drawable) {
        when (drawable) {
            null -> EmptyPainter
            is BitmapDrawable -> BitmapPainter(drawable.bitmap.asImageBitmap())
            is ColorDrawable -> ColorPainter(Color(drawable.color))
            else -> DrawablePainter(drawable.mutate())
        }
    }
}

internal val mainHandler: Handler
    get() = mainHandlerLazy.value
