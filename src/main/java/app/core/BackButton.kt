package app.core

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralterix.bible.R

/** A screen's header: the back arrow with [title], and [subtitle] at the end when it is not empty. */
@Composable
fun BackButton(title: String, subtitle: String = "", titleTestTag: String = "", onClick: () -> Unit) {
    commonTitleBar(onBackClick = onClick, title = title, backButtonTestTag = titleTestTag) {
        if (subtitle.isNotEmpty()) Text(subtitle, Modifier.padding(end = 12.dp), color = themeColor(R.attr.theme_neutral_03_color), fontSize = 13.sp)
    }
}
