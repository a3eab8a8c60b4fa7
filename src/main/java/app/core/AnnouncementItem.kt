package app.core

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralterix.bible.R

/** A row of the announcement list ("announcements.item.<index>"): the title (a pin mark when pinned) over [subtitle]. */
@Composable
fun AnnouncementItem(title: String, subtitle: String, pinned: Boolean, index: Int, onClick: () -> Unit) {
    Column(Modifier.fillMaxWidth().testTag("announcements.item.$index").noRippleClickable(onClick).padding(16.dp)) {
        Row {
            if (pinned) Text("📌 ", fontSize = 15.sp)
            Text(title, color = themeColor(R.attr.theme_neutral_01_color), fontSize = 15.sp, fontWeight = FontWeight.SemiBold, maxLines = 2, overflow = TextOverflow.Ellipsis)
        }
        if (subtitle.isNotEmpty()) Text(subtitle, Modifier.padding(top = 4.dp), color = themeColor(R.attr.theme_neutral_03_color), fontSize = 12.sp)
    }
}
