/*
 * Holds shared defaults: a gray color, an empty padding spec, a stroke width chosen by
 * orientation, and an extension that builds an image loader from composition locals.
 */
package app.core

import android.content.Context

internal object ComposeDefaults {
  val DefaultColor = ColorKt.color(0xFF666666)

  val ZeroPadding: PaddingSpec = paddingSpec()

  fun strokeWidth(style: PagerOrientation): Float {
    return strokeWidthFor(style)
  }

  fun strokeWidthFor(style: PagerOrientation): Float {
    // Backward gives 4f, and any other value gives 1f.
    return if (style == PagerOrientation.backward) 4f else 1f
  }

  val CompositionLocalReader.LocalImageLoader: ImageLoader?
    get() {
      val context: Context = read(androidx.compose.ui.platform.j.d())
      val lifecycle = read(localDensity())
      val defaults = read(localImageLoaderDefaults())
      // Without defaults no loader is built, so callers must handle null. Otherwise each read of
      // this property constructs a new loader.
      if (defaults == null) return null

      return DefaultImageLoader(
        context, lifecycle, defaults.config(), defaults.options(), null
      )
    }
}
