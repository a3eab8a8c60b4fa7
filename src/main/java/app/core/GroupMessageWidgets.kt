package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.beltelix.app.wedevotebible.model.GroupActionType
import com.beltelix.app.wedevotebible.model.GroupMessage
import com.beltelix.app.wedevotebible.model.GroupMessageCategory
import com.ralterix.bible.R

// The group notifications screen's tabs, rows and tags (Compose).

object NotificationTags {
    fun cell(index: Int) = "notifications.cell.$index"
    fun accept(index: Int) = "notifications.cell.$index.accept"
    fun decline(index: Int) = "notifications.cell.$index.reject"
}

fun categoryLabel(category: GroupMessageCategory): String =
    if (category == GroupMessageCategory.Verification) LocalizedStrings.labelGroupVerifications else LocalizedStrings.labelGroupNotifications

@Composable
fun Int.colorFromAttr(): Color = themeColor(this)

@Composable
fun Int.iconToPainter(): Painter = themePainter(this)

@Composable
fun IntlText(text: String, color: Color, fontSize: TextUnit, fontWeight: FontWeight, lineHeight: TextUnit) =
    Text(text, color = color, fontSize = fontSize, fontWeight = fontWeight, lineHeight = lineHeight)

/** A tab: its title underlined while [isOn], with [badgeCount] when there is one. */
@Composable
fun CommonCustomDialogOptions(title: String, isOn: Boolean, action: () -> Unit, appiumTag: String, badgeCount: Int, modifier: Modifier = Modifier) {
    Column(modifier.testTag(appiumTag).noRippleClickable(action).padding(top = 12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(if (badgeCount > 0) "$title ($badgeCount)" else title, color = themeColor(if (isOn) R.attr.theme_neutral_01_color else R.attr.theme_neutral_04_color),
            fontSize = 15.sp, fontWeight = if (isOn) FontWeight.SemiBold else FontWeight.Normal)
        Spacer(Modifier.height(10.dp))
        Box(Modifier.width(24.dp).height(2.dp).background(if (isOn) themeColor(R.attr.theme_blue_06_color) else Color.Transparent))
    }
}

/** A message's row: a request to join with its answers ([onAccept]/[onDecline]), or a notification that [onClick] opens. */
@Composable
fun GroupMessageItem(onClick: () -> Unit, message: GroupMessage, modifier: Modifier = Modifier, onAccept: (() -> Unit)? = null, onDecline: (() -> Unit)? = null,
                     acceptTag: String = "", declineTag: String = "") {
    if (onAccept != null && onDecline != null) {
        val prefix = acceptTag.substringBeforeLast('.')
        GroupJoinRequestItem(message.groupName, message, modifier, onAccept, onDecline, prefix, prefix)
        return
    }
    Row(modifier.fillMaxWidth().noRippleClickable(onClick).padding(horizontal = 16.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        CommonAvatar(message.sendUserAvatarUrl ?: message.sendUserAvatarPath, 40)
        Column(Modifier.weight(1f).padding(start = 12.dp)) {
            Text(message.groupName, color = themeColor(R.attr.theme_neutral_03_color), fontSize = 12.sp, maxLines = 1)
            val title = if (message.actionTypeEnum == GroupActionType.AnnouncementCreate) message.announcementTitle("") ?: message.content else message.content
            Text(title, color = themeColor(R.attr.theme_neutral_01_color), fontSize = 15.sp, maxLines = 2)
        }
    }
}
