package app.core

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralterix.bible.R

/** A sheet's action row ("<accessibilityPrefix>"): [icon] and [title], red when [isDestructive]. */
@Composable
fun IconRow(title: String, icon: Painter, accessibilityPrefix: String, onClick: () -> Unit, iconPadding: Dp = 0.dp, isDestructive: Boolean = false) {
    Row(Modifier.fillMaxWidth().testTag(accessibilityPrefix).noRippleClickable(onClick).padding(horizontal = 20.dp, vertical = 16.dp), verticalAlignment = Alignment.CenterVertically) {
        Image(icon, null, Modifier.size(24.dp).padding(iconPadding))
        Spacer(Modifier.width(12.dp))
        Text(title, color = themeColor(if (isDestructive) R.attr.theme_wd_main_red_color else R.attr.theme_neutral_01_color), fontSize = 16.sp)
    }
}
