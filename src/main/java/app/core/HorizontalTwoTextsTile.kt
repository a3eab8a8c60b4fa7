package app.core

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralterix.bible.R

/** A row with a title and, at its end, a grey subtitle; tapping it calls [onClick]. */
@Composable
fun horizontalTwoTextsTile(title: String, subTitle: String, testTag: String, onClick: () -> Unit) =
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 14.dp).tag(testTag).noRippleClickable(onClick),
        verticalAlignment = Alignment.CenterVertically) {
        Text(title, Modifier.weight(1f), color = themeColor(R.attr.theme_neutral_01_color), fontSize = 16.sp)
        Text(subTitle, color = themeColor(R.attr.theme_neutral_05_color), fontSize = 14.sp)
    }
