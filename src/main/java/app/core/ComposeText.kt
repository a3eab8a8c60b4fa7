package app.core

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.beltelix.app.wedevotebible.entity.BibleTrackerBrief
import com.ralterix.bible.R

/** The archive screen's rows. */
object ComposeText {

    /** An archived tracker; a tap opens it. */
    @Composable
    fun ArchivedTrackerItem(listener: () -> Unit, entity: BibleTrackerBrief) {
        TrackerCard(Modifier.clickable { listener() }) {
            TrackerSummary(entity, Modifier)
        }
    }

    /** An archived tracker while the list is edited, with its Remove button. */
    @Composable
    fun ArchivedTrackerEditItem(listener: () -> Unit, entity: BibleTrackerBrief) {
        TrackerCard(Modifier) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                TrackerSummary(entity, Modifier.weight(1f))
                Spacer(Modifier.width(12.dp))
                Text(LocalizedStrings.removeText(), Modifier.clickable { listener() }.padding(6.dp),
                    color = themeColor(R.attr.theme_wd_red_color_DD5B56), fontSize = 14.sp)
            }
        }
    }
}
