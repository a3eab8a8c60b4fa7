package app.core

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.beltelix.app.wedevotebible.model.Group
import com.ralterix.bible.R

/** A group row to choose: its avatar, name (and member count) and a radio mark; [groupNum] tags the row. */
@Composable
fun GroupCellWithRadio(onClick: () -> Unit, group: Group, groupNum: String, checked: Boolean, showGroupCount: Boolean) {
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 20.dp, vertical = 12.dp).testTag(groupNum), verticalAlignment = Alignment.CenterVertically) {
        GroupAvatar(group, 44)
        Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
            Text(group.groupName, color = themeColor(R.attr.theme_neutral_01_color), fontSize = 16.sp)
            if (showGroupCount) Text(group.memberCounts.toString(), color = themeColor(R.attr.theme_neutral_05_color), fontSize = 13.sp)
        }
        RadioMark(checked)
    }
}

/** The space after a list's last row. */
@Composable
fun ListEndSpacer() = Spacer(Modifier.height(24.dp).width(1.dp))
