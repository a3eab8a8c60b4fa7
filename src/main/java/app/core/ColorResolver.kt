package app.core

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter

/** Theme attributes read inside Compose content: a colour, or the drawable an attribute names. */
object ColorResolver {
    @Composable
    fun resolve(attr: Int): Color = themeColor(attr)

    @Composable
    fun resolveIcon(attr: Int): Painter = themePainter(attr)
}
