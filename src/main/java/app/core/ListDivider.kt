package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ralterix.bible.R

/** A list's row divider in [colorAttr], indented by [startPadding] dp over [backgroundColorAttr]. */
@Composable
fun ListDivider(startPadding: Int = 0, backgroundColorAttr: Int = R.attr.theme_neutral_10_color, colorAttr: Int = R.attr.theme_neutral_07_color) {
    Box(Modifier.fillMaxWidth().background(themeColor(backgroundColorAttr))) {
        CommonDivider(Modifier.padding(start = startPadding.dp), colorAttr)
    }
}
