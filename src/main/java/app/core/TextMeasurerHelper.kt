package app.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFontFamilyResolver
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.TextMeasurer

/**
 * Default number of cached layout results kept by the measurer.
 */
private const val DEFAULT_SIZE = 8

/**
 * Remembers a [TextMeasurer] built from the current font family resolver, density and
 * layout direction.
 *
 * @param cacheSize The cache size passed to the [TextMeasurer].
 */
@Composable
public fun rememberTextMeasurer(cacheSize: Int = DEFAULT_SIZE): TextMeasurer {
    val fontFamilyResolver = LocalFontFamilyResolver.current
    val density = LocalDensity.current
    val layoutDirection = LocalLayoutDirection.current

    // The same measurer is kept across recompositions. It is rebuilt, with an empty cache,
    // whenever the font resolver, density, layout direction or cacheSize changes.
    return remember(fontFamilyResolver, density, layoutDirection, cacheSize) {
        TextMeasurer(
            defaultFontFamilyResolver = fontFamilyResolver,
            defaultDensity = density,
            defaultLayoutDirection = layoutDirection,
            cacheSize = cacheSize
        )
    }
}
