package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.model.Group

/**
 * A group on the groups page: its avatar (its initial on the avatar colour until it loads), name, member count and unread
 * feed count; under it the to-do rows (requests to review, a practice to join), each of which
 * reports its tap through [onRowAction].
 */
@Composable
fun GroupCard(
    group: Group,
    rows: List<CardRow>,
    unreadCount: Int,
    position: Int,
    onClick: () -> Unit,
    onRowAction: (CardRow) -> Unit,
    cardIdentifier: String,
    rowsIdentifier: String,
) {
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(themeColor(R.attr.theme_root_view_bg_color))
            .clickable(onClick = onClick)
            .padding(16.dp)
            .testTag(cardIdentifier),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                Modifier
                    .size(44.dp)
                    .clip(CircleShape)
                    .background(if (group.groupAvatarBackground != 0) Color(group.groupAvatarBackground) else themeColor(R.attr.theme_blue_06_color)),
                contentAlignment = Alignment.Center,
            ) {
                Text(group.groupName.trim().take(1).uppercase(), color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
                if (group.groupAvatarUrl.isNotEmpty()) AvatarImage(group.groupAvatarUrl, 44, 0)
            }
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(
                    group.groupName,
                    color = themeColor(R.attr.theme_neutral_01_color),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.testTag(GroupKeys.nameKey(position)),
                )
                Text(
                    String.format(LocalizedStrings.membersLabel, group.memberCounts),
                    color = themeColor(R.attr.theme_neutral_02_color),
                    fontSize = 13.sp,
                )
            }
            if (unreadCount > 0) {
                Box(
                    Modifier.clip(CircleShape).background(themeColor(R.attr.theme_wd_main_red_color)).padding(horizontal = 7.dp, vertical = 2.dp),
                ) {
                    Text(if (unreadCount > 99) "99+" else unreadCount.toString(), color = Color.White, fontSize = 12.sp)
                }
            }
        }
        if (rows.isNotEmpty()) {
            Column(
                Modifier.padding(top = 12.dp).testTag(rowsIdentifier),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                rows.forEach { row ->
                    val text = when (row.type) {
                        TodoAction.Review -> String.format(LocalizedStrings.countPendingRequests, row.count)
                        TodoAction.JoinPractice -> row.frameName
                    }
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(8.dp))
                            .background(themeColor(R.attr.theme_neutral_08_color))
                            .clickable { onRowAction(row) }
                            .padding(horizontal = 12.dp, vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(text, color = themeColor(R.attr.theme_neutral_01_color), fontSize = 14.sp, modifier = Modifier.weight(1f))
                        if (row.type == TodoAction.JoinPractice) {
                            Text(Strings.rejoin, color = themeColor(R.attr.theme_blue_06_color), fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                        }
                    }
                }
            }
        }
    }
}
