package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.beltelix.app.wedevotebible.model.GroupMember
import com.ralterix.bible.R

// The group screens' member rows, search field and indented divider (Compose).

/** A divider indented by [startPadding] dp, the indent drawn in [paddingColorAttr]. */
@Composable
fun commonHorizontalDividerWithPadding(startPadding: Int = 16, paddingColorAttr: Int = R.attr.theme_neutral_10_color, colorAttr: Int = R.attr.theme_neutral_08_color) {
    Box(Modifier.fillMaxWidth().background(themeColor(paddingColorAttr)).padding(start = startPadding.dp)) { commonHorizontalDivider(colorAttr = colorAttr) }
}

/** A one-line search field; [onSearchTextChanged] gets each edit. */
@Composable
fun CommonSearchBar(searchText: String, onSearchTextChanged: (String) -> Unit, tag: String = "") {
    Box(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp).background(themeColor(R.attr.theme_neutral_08_color), CircleShape).padding(horizontal = 16.dp, vertical = 8.dp)) {
        BasicTextField(searchText, onSearchTextChanged, Modifier.fillMaxWidth().testTag(tag), singleLine = true, textStyle = TextStyle(color = themeColor(R.attr.theme_neutral_01_color), fontSize = 15.sp))
    }
}

/** A member's row with a round mark that is filled while [selected]; a tap calls [onSelectedChanged]. */
@Composable
fun groupMemberSingleSelectionTile(selected: Boolean, member: GroupMember, onSelectedChanged: () -> Unit, modifier: Modifier = Modifier) {
    Row(modifier.fillMaxWidth().height(64.dp).background(themeColor(R.attr.theme_neutral_10_color)).clickable(onClick = onSelectedChanged).padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.size(20.dp).border(1.dp, themeColor(R.attr.theme_neutral_05_color), CircleShape).padding(4.dp).background(if (selected) themeColor(R.attr.theme_blue_06_color) else themeColor(R.attr.theme_neutral_10_color), CircleShape))
        Text(member.nickName, Modifier.padding(start = 16.dp), color = themeColor(R.attr.theme_neutral_01_color), fontSize = 16.sp)
    }
}
