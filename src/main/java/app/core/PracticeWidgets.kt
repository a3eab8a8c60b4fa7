package app.core

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.beltelix.app.wedevotebible.model.TodayPracticeItem
import com.beltelix.app.wedevotebible.model.TodayPracticeKind
import com.beltelix.app.wedevotebible.model.TodayRowState
import com.ralterix.bible.R
import java.time.Instant
import java.time.ZoneId

/** One month of the ended practices; year and month are null for practices without an end. */
data class PracticeMonth(val year: Int?, val month: Int?, val items: List<TodayPracticeItem>)

/** A prayer practice that has ended: what the ended practices list shows. */
val TodayPracticeItem.isInFeedItem: Boolean get() = kind == TodayPracticeKind.Prayer && state == TodayRowState.Ended

/** [items] by the month of their end in [zone], latest month first, latest end first within it. */
fun applyInFeedHtmlFilter(items: List<TodayPracticeItem>, zone: ZoneId): List<PracticeMonth> =
    items.sortedByDescending { it.endTime }
        .groupBy { if (it.endTime > 0L) Instant.ofEpochSecond(it.endTime).atZone(zone).let { d -> d.year to d.monthValue } else null }
        .map { (month, rows) -> PracticeMonth(month?.first, month?.second, rows) }

/** Prayer rows without a cover take their frame's icon. */
fun PrayRepositoryImpl.applyFrameCovers(items: List<TodayPracticeItem>, language: String?): List<TodayPracticeItem> =
    TodayBuilder.fillCovers(items) { p -> listFrames(language).firstOrNull { it.frameId == p.frameId }?.frameIcon.orEmpty() }

/** The owners' avatars of practice rows: a group's row shows its group's avatar (the user's groups). */
object PracticeAvatars {
    fun withOwnerAvatars(items: List<TodayPracticeItem>) =
        TodayBuilder.applyGroupAvatars(items, ServiceLocator.myGroups()) { ImageLoader.normalizeUrl(it) }
}

fun ServiceLocator.avatarRepository(): PracticeAvatars = PracticeAvatars

/** Test tags of the ended list's rows, by the row's index across all months. */
object MonthLabels {
    fun title(index: Int): String = "prayerEnded.rowTitle_$index"
    fun subtitle(index: Int): String = "prayerEnded.rowDate_$index"
    fun sectionTitle(index: Int): String = "prayerEnded.rowAction_$index"
}

/** The inset line between two practice rows of a card. */
@Composable
fun practiceRowDivider() = commonHorizontalDivider(Modifier.padding(start = 84.dp), R.attr.theme_neutral_07_color)

/** A white outlined button of the given size (the practices cards' small buttons). */
@Composable
fun CommonWhiteButton(title: String, onClick: () -> Unit, modifier: Modifier = Modifier, height: Int, horizontalPadding: Int, fontSize: Int, cornerRadius: Int) {
    Text(
        title,
        modifier
            .clip(RoundedCornerShape(cornerRadius.dp))
            .border(1.dp, attrColor(R.attr.theme_neutral_02_color), RoundedCornerShape(cornerRadius.dp))
            .noRippleClickable(onClick)
            .padding(horizontal = horizontalPadding.dp, vertical = ((height - fontSize * 1.4f) / 2).coerceAtLeast(2f).dp),
        color = attrColor(R.attr.theme_neutral_01_color),
        fontSize = fontSize.sp,
    )
}

/** The small delete button at the end of an ended practice's row, tagged [testTag]. */
@Composable
fun PracticeActionButton(testTag: String, onClick: () -> Unit) =
    CommonWhiteButton(Strings.deleteButtonTitle, onClick, Modifier.testTag(testTag), height = 28, horizontalPadding = 12, fontSize = 14, cornerRadius = 14)

/**
 * A practice's row: its cover, title and days (tagged [displayTitle] and [displayDate]), then [trailing].
 * With [showOverflow] a tap on the row shares the practice's title through [onShare]; [onOpenRecords]
 * opens its records when given. [recentExpanded] shows the frame name under the title.
 */
@Composable
fun practiceHomeRow(
    item: TodayPracticeItem,
    displayTitle: String,
    displayDate: String,
    onShare: (String) -> Unit,
    recentExpanded: Boolean,
    showOverflow: Boolean,
    trailing: @Composable RowScope.() -> Unit,
    onOpenRecords: (() -> Unit)?,
) {
    Row(
        Modifier.fillMaxWidth()
            .noRippleClickable { if (onOpenRecords != null) onOpenRecords() else if (showOverflow) onShare(item.title) }
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CommonImage(item.coverUrl, 56, 56, 12, R.drawable.ic_plan_members)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(item.title, Modifier.testTag(displayTitle), color = attrColor(R.attr.theme_neutral_01_color), fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold, maxLines = 1)
            if (recentExpanded && item.practice != null) Text(item.practice.frameName, fontSize = 14.sp, color = attrColor(R.attr.theme_neutral_02_color))
            Text(Strings.planAllDays.format(item.totalDays), Modifier.testTag(displayDate), color = attrColor(R.attr.theme_neutral_02_color), fontSize = 14.sp)
        }
        Spacer(Modifier.width(12.dp))
        trailing()
    }
}
