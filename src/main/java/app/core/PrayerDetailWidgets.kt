package app.core

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.beltelix.app.wedevotebible.model.PraySubjectMomentEntity
import com.ralterix.bible.R

// The prayer item detail's pieces: author header, moments, chips, entry rows and menu rows.

/** A day from a time in seconds. */
fun formatPrayTime(seconds: Long): String = if (seconds > 0L) DateUtil.formatDateMillis(seconds * 1000L) else ""

object PrayerDetailTestTags {
    fun moment(index: Int) = "prayerDetail.moment_$index"
    fun word(index: Int) = "prayerDetail.word_$index"
    fun wordMore(index: Int) = "prayerDetail.wordMore_$index"
    fun wordEdit(index: Int) = "prayerDetail.wordEdit_$index"
    fun wordDelete(index: Int) = "prayerDetail.wordDelete_$index"
}

@Composable
fun PrayAuthorHeader(avatarUrl: String, nickname: String, subtitle: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        CommonAvatar(avatarUrl, 36)
        Column(Modifier.padding(start = 12.dp)) {
            Text(nickname, color = themeColor(R.attr.theme_neutral_01_color), fontSize = 15.sp)
            if (subtitle.isNotEmpty()) Text(subtitle, color = themeColor(R.attr.theme_neutral_03_color), fontSize = 13.sp)
        }
    }
}

@Composable
fun PrayMomentItem(moment: PraySubjectMomentEntity, modifier: Modifier = Modifier) {
    Column(modifier) {
        Text(formatPrayTime(moment.momentTime), color = themeColor(R.attr.theme_neutral_03_color), fontSize = 13.sp)
        Text(moment.momentText, Modifier.padding(top = 2.dp), color = themeColor(R.attr.theme_neutral_01_color), fontSize = 15.sp)
    }
}

@Composable
fun KeptOnListStatus(modifier: Modifier = Modifier) {
    Text(LocalizedStrings.keepOnMyList, modifier, color = themeColor(R.attr.theme_neutral_03_color), fontSize = 13.sp)
}

@Composable
fun GroupChip(name: String) {
    Text(name, Modifier.clip(RoundedCornerShape(4.dp)).background(themeColor(R.attr.theme_neutral_08_color)).padding(horizontal = 6.dp, vertical = 2.dp),
        color = themeColor(R.attr.theme_neutral_02_color), fontSize = 12.sp)
}

@Composable
fun PrayIconEntryRow(text: String, icon: Painter, tintAttr: Int, tag: String, onClick: () -> Unit) {
    Row(Modifier.fillMaxWidth().testTag(tag).noRippleClickable(onClick).padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
        Image(icon, null, Modifier.size(20.dp), colorFilter = ColorFilter.tint(themeColor(tintAttr)))
        Spacer(Modifier.width(12.dp))
        Text(text, color = themeColor(tintAttr), fontSize = 16.sp)
    }
}

@Composable
fun CircleIconButton(backgroundAttr: Int, size: Int, iconAttr: Int, iconSize: Int, modifier: Modifier, tag: String, onClick: () -> Unit) {
    Box(modifier.size(size.dp).clip(CircleShape).background(themeColor(backgroundAttr)).testTag(tag).noRippleClickable(onClick), contentAlignment = Alignment.Center) {
        Image(themePainter(iconAttr), null, Modifier.size(iconSize.dp))
    }
}

@Composable
fun PrayMenuItem(label: String, icon: Painter, tag: String, onClick: () -> Unit, iconPadding: Dp = 0.dp, isDestructive: Boolean = false) {
    Row(Modifier.fillMaxWidth().testTag(tag).noRippleClickable(onClick).padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
        Image(icon, null, Modifier.size(24.dp).padding(iconPadding))
        Spacer(Modifier.width(12.dp))
        Text(label, color = themeColor(if (isDestructive) R.attr.theme_wd_main_red_color else R.attr.theme_neutral_01_color), fontSize = 16.sp)
    }
}
