package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** A one-pixel line across the row, indented by [startPadding] dp, in the theme colour [colorAttr]. */
@Composable
fun HorizontalDivider2(startPadding: Int = 0, colorAttr: Int) {
    Box(
        modifier = Modifier.fillMaxWidth().padding(start = startPadding.dp).height(0.5.dp)
            .background(themeColor(colorAttr))
    )
}
