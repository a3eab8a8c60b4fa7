package app.core

import androidx.compose.ui.graphics.Color

/** Colours from packed values. */
object Color4 {
    /** The sRGB colour of a 0xAARRGGBB value. */
    fun fromArgb(argb: Long): Color = Color(argb)
}
