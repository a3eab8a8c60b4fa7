package app.core

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.ralterix.bible.R

/** The app's outlined button: an optional theme icon (tinted) before a one-line text. */
@Composable
fun Button(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    testTag: String = "",
    icon: Int = 0,
    iconColor: Int = R.attr.theme_neutral_02_color,
    maxLines: Int = 1,
    minHeight: Int = 44,
) {
    OutlinedButton(onClick, modifier.heightIn(min = minHeight.dp).withTag(testTag), shape = RoundedCornerShape(28.dp),
        border = BorderStroke(1.dp, attrColor(R.attr.theme_neutral_08_color))) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            if (icon != 0 && ThemeUtils.resolveAttrResId(LocalContext.current, icon) != 0) {
                Image(themePainter(icon), null, Modifier.size(24.dp), colorFilter = ColorFilter.tint(attrColor(iconColor)))
                Spacer(Modifier.width(8.dp))
            }
            Text(text, color = attrColor(iconColor), maxLines = maxLines, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(vertical = 4.dp))
        }
    }
}
