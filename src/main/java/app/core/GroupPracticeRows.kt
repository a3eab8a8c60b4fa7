package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.groups.detail.GroupHubRow
import com.beltelix.app.wedevotebible.model.GroupActivity
import com.beltelix.app.wedevotebible.model.PrayGroupPracticeEntity

/** What the rows of a practices card do: open a practice or an activity, run a pending action; the rest are the group page's. */
class PracticeRowCallbacks(
    val onCreateClick: () -> Unit,
    val onJoinClick: () -> Unit,
    val onInviteClick: () -> Unit,
    val onShareClick: () -> Unit,
    val onDismissAnnouncement: () -> Unit,
    val openPractice: (PrayGroupPracticeEntity) -> Unit,
    val openActivity: (GroupActivity) -> Unit,
    val onDismissFeed: () -> Unit,
    val onFeedShown: () -> Unit,
    val onFeedHidden: () -> Unit,
    val onFeedEmpty: () -> Unit,
    val onFeedSubmitted: (String, String, Boolean) -> Unit,
    val onCloseFeedClick: () -> Unit,
    val onActionRequested: (GroupAction) -> Unit,
)

/** The test tags of a practices card's [n]th row and its parts. */
object PracticeLabels {
    fun practicesItem(n: Int) = "groupPractices.item$n"
    fun practicesNotJoined(n: Int) = "groupPractices.notJoined$n"
    fun practicesMore(n: Int) = "groupPractices.more$n"
    fun practicesWaiting(n: Int) = "groupPractices.waiting$n"
}

/**
 * A card of practice rows (prayer practices and plans): a tap opens the row; one not joined says so;
 * a practice with a pending action shows it, and a tap on it asks for that action.
 */
@Composable
fun practiceRowsCard(
    running: List<GroupHubRow>,
    pendingByPracticeId: Map<String, GroupAction>,
    labelItem: (Int) -> String,
    labelNotJoined: (Int) -> String,
    labelMore: (Int) -> String,
    labelWaiting: (Int) -> String,
    callbacks: PracticeRowCallbacks,
) = Column(Modifier.fillMaxWidth().background(themeColor(R.attr.theme_neutral_10_color), RoundedCornerShape(12.dp))) {
    running.forEachIndexed { i, row ->
        val (name, joined) = when (row) {
            is GroupHubRow.Pray -> row.practice.frameName to row.practice.isJoined
            is GroupHubRow.Plan -> row.activity.activityName to row.activity.isActivityJoined
        }
        val open = {
            when (row) {
                is GroupHubRow.Pray -> callbacks.openPractice(row.practice)
                is GroupHubRow.Plan -> callbacks.openActivity(row.activity)
            }
        }
        Row(Modifier.fillMaxWidth().testTag(labelItem(i)).noRippleClickable(open).padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(name, Modifier.weight(1f), color = themeColor(R.attr.theme_neutral_01_color), fontSize = 16.sp)
            if (!joined) Text(LocalizedStrings.notJoinedText, Modifier.testTag(labelNotJoined(i)), color = themeColor(R.attr.theme_neutral_03_color), fontSize = 14.sp)
            val pending = (row as? GroupHubRow.Pray)?.let { pendingByPracticeId[it.practice.practiceId] }
            if (pending != null) Text(pending.todo.count.toString(), Modifier.testTag(labelWaiting(i)).noRippleClickable { callbacks.onActionRequested(pending) },
                color = themeColor(R.attr.theme_blue_06_color), fontSize = 14.sp)
            Text("›", Modifier.padding(start = 8.dp).testTag(labelMore(i)), color = themeColor(R.attr.theme_neutral_03_color), fontSize = 16.sp)
        }
    }
}
