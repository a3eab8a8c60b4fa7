package app.core

import androidx.compose.foundation.border as colorBorder
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import com.ralterix.bible.R

/** A [width] outline of [shape] in the theme's line colour. */
fun Modifier.border(width: Dp, shape: Shape): Modifier = composed {
    Modifier.colorBorder(width, themeColor(R.attr.theme_neutral_07_color), shape)
}
