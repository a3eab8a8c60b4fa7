package app.core

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.model.GroupMessage

/**
 * A request to join: the asker's avatar, name and note ([groupName] under it when the list spans groups),
 * with decline and accept buttons tagged "<prefix>.reject"/"<prefix>.accept".
 */
@Composable
fun GroupJoinRequestItem(
    groupName: String?,
    groupRequest: GroupMessage,
    modifier: Modifier = Modifier,
    onClickAccept: () -> Unit,
    onClickReject: () -> Unit,
    enterpriseTagPrefix: String,
    unenterpriseTagPrefix: String,
) {
    val prefix = if (groupName != null) enterpriseTagPrefix else unenterpriseTagPrefix
    Row(modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        CommonAvatar(groupRequest.sendUserAvatarUrl ?: groupRequest.sendUserAvatarPath, 40)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(groupRequest.sendUserName.orEmpty(), color = themeColor(R.attr.theme_neutral_01_color), fontSize = 15.sp, maxLines = 1)
            (groupRequest.joinRequestNote() ?: groupName)?.let { Text(it, color = themeColor(R.attr.theme_neutral_03_color), fontSize = 12.sp, maxLines = 2) }
        }
        CommonGrayButton(Strings.planShareRefuse, onClickReject, Modifier.testTag("$prefix.reject"))
        Spacer(Modifier.width(8.dp))
        CommonWhiteButton(LocalizedStrings.agreePlanButton, onClickAccept, Modifier.testTag("$prefix.accept"))
    }
}
