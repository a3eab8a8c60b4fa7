/*
 * Defines a Color composition local whose default value comes from a singleton function object
 * passed as defaultFactory, and is used when nothing provides one.
 */
package app.core

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.graphics.Color

internal object CompositionDefaults {

    /**
     * Reading this local without a provider gives Color.Unspecified.
     */
    val spacingLocal: ProvidableCompositionLocal<Color> =
        compositionLocalOf(defaultFactory = DefaultSpacingProvider)

    private object DefaultSpacingProvider : Function0<Color> {
        override fun invoke(): Color = Color.Unspecified
    }
}
