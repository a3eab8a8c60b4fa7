/*
 * Turns a colour and a light-mode flag into content colours, either as a ContentColor preset or as
 * a raw Color3.
 */
package app.core

import androidx.compose.runtime.Composable

interface ContentColorProvider {
    @Composable
    fun resolveColor(): ContentColor

    @Composable
    fun resolveColorValue(): Color3

    companion object DefaultContentColorProvider {
        fun resolveColor(contentColor: Color3, isLightMode: Boolean): ContentColor =
            if (isLightMode) {
                when {
                    // Luminance must be strictly above 0.5 for black, so a colour at exactly 0.5
                    // gets white content.
                    contentColor.luminance() > 0.5 -> ContentColors.black()
                    else -> ContentColors.white()
                }
            } else {
                ContentColors.dark()
            }

        fun resolveColorValue(contentColor: Color3, isLightMode: Boolean): Color3 {
            val luminance = contentColor.luminance()
            // Only a dim colour in dark mode is swapped for white; every other case returns the
            // colour unchanged.
            val darkMode = !isLightMode && luminance < 0.5
            return when {
                darkMode -> Color3.White
                else -> contentColor
            }
        }
    }
}
