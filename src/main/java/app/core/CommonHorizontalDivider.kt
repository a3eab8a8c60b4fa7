package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ralterix.bible.R

/** The screens' common one-pixel row divider in a theme colour. */
@Composable
fun commonHorizontalDivider(modifier: Modifier = Modifier, colorAttr: Int = R.attr.theme_neutral_08_color) {
    Box(modifier = modifier.fillMaxWidth().height(0.5.dp).background(themeColor(colorAttr)))
}
