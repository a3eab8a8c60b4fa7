package app.core

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.beltelix.app.wedevotebible.model.GroupActivity

/**
 * The body of the join sheet of a group activity: its name, with [showGroupInfo] its description
 * and how many members take part, and the join button.
 */
@Composable
fun JoinGroupActivityDialogContent(
    groupActivity: GroupActivity,
    showGroupInfo: Boolean = false,
    onJoinClick: () -> Unit,
) {
    val textColor = sheetTextColor()
    Column(
        Modifier.fillMaxWidth().padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(
            groupActivity.activityName,
            color = textColor,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.testTag("joinActivity.name"),
        )
        if (showGroupInfo) {
            groupActivity.activityInfoExtra?.takeIf { it.isNotEmpty() }?.let {
                Text(it, color = textColor.copy(alpha = 0.7f), fontSize = 14.sp, modifier = Modifier.testTag("joinActivity.info"))
            }
            Text(
                "\uD83D\uDC65 ${groupActivity.activityUserCount}",
                color = textColor.copy(alpha = 0.7f),
                fontSize = 14.sp,
                modifier = Modifier.testTag("joinActivity.userCount"),
            )
        }
        Button(
            onClick = onJoinClick,
            modifier = Modifier.fillMaxWidth().testTag("joinActivity.join"),
        ) {
            Text(Strings.rejoin)
        }
    }
}
