package app.core

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralterix.bible.R

/** Title weights of the group prayer pages' bars. */
object TitleWeight {
    val Emphasized = FontWeight.Bold
}

/** The title bar with the group's name under its title. */
@Composable
fun TitleTopBar(
    onLeftClick: () -> Unit,
    title: String,
    titleFontWeight: FontWeight,
    titleFontSize: Int,
    groupName: String,
    leftButtonTestTag: String,
    showDivider: Boolean,
) {
    commonTitleBar(onLeftClick, title = title, titleFontWeight = titleFontWeight, titleSize = titleFontSize,
        backButtonTestTag = leftButtonTestTag, showDivider = showDivider)
    if (groupName.isNotEmpty()) {
        Text(groupName, Modifier.padding(horizontal = 16.dp), color = attrColor(R.attr.theme_neutral_03_color), fontSize = 14.sp)
    }
}

/** The grace list's header and the badge on my own answered requests. */
object PrayerGraceDefaults {
    fun listHeader(): @Composable LazyItemScope.() -> Unit = {
        Text(LocalizedStrings.graceListHeader(), Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            color = attrColor(R.attr.theme_neutral_03_color), fontSize = 14.sp)
    }

    fun mineBadge(): @Composable () -> Unit = {
        Text(Strings.mine, color = attrColor(R.attr.theme_neutral_03_color), fontSize = 12.sp)
    }
}

/** Test tags of the grace list's cards. */
object GraceTheme {
    fun itemTag(index: Int): String = "groupPrayer.graceItem$index"
}
