package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.beltelix.app.wedevotebible.entity.BibleTrackerBrief
import com.ralterix.bible.R
import org.burnoutcrew.reorderable.ReorderableLazyListState
import org.burnoutcrew.reorderable.detectReorder

/** A tracker in the start screen's list: its name, version and reading progress; a tap opens it. */
@Composable
fun TrackerListItem(onClick: () -> Unit, tracker: BibleTrackerBrief) {
    TrackerCard(Modifier.clickable { onClick() }) {
        TrackerSummary(tracker, Modifier.fillMaxWidth())
    }
}

/** A tracker while the list is edited: Archive and Edit buttons, and a handle to drag it to another place. */
@Composable
fun EditableTrackerListItem(onArchive: () -> Unit, onEdit: () -> Unit, state: ReorderableLazyListState, tracker: BibleTrackerBrief) {
    TrackerCard(Modifier) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            TrackerSummary(tracker, Modifier.weight(1f))
            Spacer(Modifier.width(12.dp))
            Text(LocalizedStrings.archiveText(), Modifier.clickable { onArchive() }.padding(6.dp),
                color = themeColor(R.attr.theme_wd_red_color_DD5B56), fontSize = 14.sp)
            Text(LocalizedStrings.editText(), Modifier.clickable { onEdit() }.padding(6.dp),
                color = themeColor(R.attr.theme_content_text_color_dark), fontSize = 14.sp)
            Text("\u2261", Modifier.detectReorder(state).padding(6.dp), color = themeColor(R.attr.theme_content_text_color_gray), fontSize = 20.sp)
        }
    }
}

@Composable
internal fun TrackerCard(modifier: Modifier, content: @Composable () -> Unit) {
    Column(
        Modifier.padding(horizontal = 16.dp).fillMaxWidth().clip(RoundedCornerShape(16.dp))
            .background(themeColor(R.attr.theme_bg_color_white)).then(modifier).padding(horizontal = 20.dp, vertical = 16.dp)
    ) { content() }
}

@Composable
internal fun TrackerSummary(tracker: BibleTrackerBrief, modifier: Modifier) {
    Column(modifier, verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(tracker.tracker.trackerName, color = themeColor(R.attr.theme_content_text_color_dark), fontSize = 16.sp,
            fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
        Text("${tracker.resourceAbbrName}  ${PercentFormatter.format(tracker.progress)}",
            color = themeColor(R.attr.theme_content_text_color_gray), fontSize = 13.sp)
        BibleTrackerProgressView(tracker.progress, Modifier.fillMaxWidth().height(6.dp))
    }
}

/** The reading progress (0..1) as a bar. */
@Composable
fun BibleTrackerProgressView(progress: Double, modifier: Modifier = Modifier.fillMaxWidth().padding(16.dp).height(8.dp)) {
    LinearProgressIndicator(
        progress = { progress.toFloat().coerceIn(0f, 1f) },
        modifier = modifier,
        color = themeColor(R.attr.theme_wd_red_color_DD5B56),
        trackColor = Color(0x1F000000),
    )
}
