/*
 * Shows a bottom sheet listing which members of a group plan have finished the plan's current day,
 * with their completion times and a done-out-of-total heading. The host keeps the loaded detail
 * and a loading flag, both keyed by the feed's activityId. It loads them once per activityId on
 * the IO dispatcher through loadGroupFeedPlanDetailSheetModel. That loader reads the started plan
 * and its daily report from ServiceLocator.groupPlanBl. buildDetailModel then turns the report's
 * done and expired-done users into rows through toMemberItem. GroupFeedPlanDetailSheetContent
 * draws the header, the count heading and one of three states: a spinner, an empty message or the
 * member list.
 */
package app.core

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.model.GroupPlanDailyReportEntity
import com.beltelix.app.wedevotebible.model.PlanParticipantType
import com.beltelix.app.lib.businesslayer.PlanReportUserEntity
import com.beltelix.app.wedevotebible.model.StartedPlanEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

@Composable
fun GroupFeedPlanDetailSheetHost(
    feed: PlanFeedItem?,
    onDismiss: () -> Unit,
) {
    // With no feed, nothing is composed and no state is created, so the sheet only appears while a
    // feed item is selected.
    if (feed == null) return

    // Both states are keyed by activityId, so opening another feed item starts again from null
    // detail and loading true instead of briefly showing the previous item's members.
    var detail by remember(feed.activityId) { mutableStateOf<PlanDetailState?>(null) }
    var isLoading by remember(feed.activityId) { mutableStateOf(true) }

    // The effect restarts whenever activityId changes, and the previous detail is cleared before
    // the new load begins.
    LaunchedEffect(feed.activityId) {
        isLoading = true
        detail = null
        // The plan and report lookups run on Dispatchers.IO, and the result is assigned back to
        // state after withContext returns.
        detail = withContext(Dispatchers.IO) {
            loadGroupFeedPlanDetailSheetModel(feed.activityId)
        }
        isLoading = false
    }

    CommonBottomSheetDialog(
        onDismiss = onDismiss,
        backgroundColorAttr = R.attr.theme_neutral_10_color,
        cornerRadius = 20,
    ) {
        // The sheet content is limited to 78% of the height the dialog offers.
        GroupFeedPlanDetailSheetContent(
            feed = feed,
            detail = detail,
            isLoading = isLoading,
            modifier =
                Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(0.78f),
        )
    }
}

@Composable
private fun GroupFeedPlanDetailSheetContent(
    feed: PlanFeedItem,
    detail: PlanDetailState?,
    isLoading: Boolean,
    modifier: Modifier = Modifier,
) {
    val doneCount = detail?.doneCount ?: 0
    val totalCount = detail?.totalCount ?: 0
    // Locale.US keeps the digits in ASCII whatever the device language is. The total is raised to
    // at least the done count, so done 5 with total 3 is shown as 5 and 5. While loading, both
    // values are 0.
    val memberTitle = String.format(Locale.US, LocalizedStrings.planDoneCountFormat, doneCount, totalCount.coerceAtLeast(doneCount))
    Column(
        modifier =
            modifier
                .testTag("feeds.planDetailSheet").fillMaxWidth(),
    ) {
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(start = 20.dp, top = 16.dp, end = 20.dp, bottom = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // An empty cover URL is passed as null rather than as an empty string, together with
            // the default avatar drawable.
            FastLoadImage(
                feed.coverUrl.takeIf { it.isNotEmpty() },
                R.drawable.ic_default_avatar,
                Modifier
                    .size(52.dp)
                    .clip(RoundedCornerShape(10.dp)),
                10,
            )
            // weight(1f) gives the title and subtitle the width left after the 52dp cover and the
            // 12dp gap.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(3.dp),
            ) {
                Text(
                    text = feed.title,
                    color = attrColor(R.attr.theme_neutral_01_color),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 20.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis, modifier = Modifier.testTag("feeds.planDetailSheet.title"),
                )
                Text(
                    text = feed.daySubtitle,
                    color = attrColor(R.attr.theme_neutral_04_color),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 16.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis, modifier = Modifier.testTag("feeds.planDetailSheet.subtitle"),
                )
            }
        }
        HorizontalDivider(
            modifier = Modifier.fillMaxWidth(),
            thickness = 1.dp,
            color = attrColor(R.attr.theme_neutral_08_color),
        )
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(start = 20.dp, top = 14.dp, end = 20.dp, bottom = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_green_checked),
                contentDescription = null,
                tint = attrColor(R.attr.theme_green_07_color),
                modifier =
                    Modifier
                        .size(15.dp)
                        .border(1.dp, attrColor(R.attr.theme_green_07_color), CircleShape)
                        .padding(2.dp),
            )
            Text(
                text = memberTitle,
                color = attrColor(R.attr.theme_neutral_01_color),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold, modifier = Modifier.testTag("feeds.planDetailSheet.heading"),
                lineHeight = 18.sp,
            )
        }
        // The list takes the remaining space, but never more than half of the screen height.
        Box(
            modifier =
                Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .heightIn(max = LocalConfiguration.current.screenHeightDp.dp * 0.5f),
        ) {
            // Loading is checked first, so the empty text only appears after a load has finished
            // with a null detail or zero rows.
            when {
                isLoading -> {
                    CircularProgressIndicator(
                        modifier =
                            Modifier
                                .align(Alignment.Center),
                        color = attrColor(R.attr.theme_wd_main_red_color),
                    )
                }

                detail == null || detail.items.isEmpty() -> {
                    Text(
                        text = LocalizedStrings.planDetailEmptyText,
                        color = attrColor(R.attr.theme_neutral_04_color),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Center,
                        lineHeight = 18.sp,
                        modifier =
                            Modifier
                                .align(Alignment.TopCenter)
                                .padding(start = 20.dp, top = 28.dp, end = 20.dp)
                                .testTag("feeds.planDetailSheet.empty"),
                    )
                }

                else -> {
                    LazyColumn(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 20.dp),
                        verticalArrangement = Arrangement.spacedBy(16.dp),
                    ) {
                        // Keys join userId with the index because toMemberItem can give an empty
                        // userId and the same user may appear in both lists. The index keeps every
                        // key unique.
                        val rows = detail.items
                        itemsIndexed(
                            items = rows,
                            key = { index, item -> "${item.userId}_$index" },
                        ) { index, row ->
                            PlanDetailMemberRow(
                                row = row,
                                testTag = AccessibilityIdPolicy.memberRow(index),
                            )
                        }
                        // spacedBy only adds spacing between items, so this zero-height item puts
                        // one more 16dp gap below the last member row.
                        item { Spacer(modifier = Modifier.height(0.dp)) }
                    }
                }
            }
        }
    }
}

@Composable
private fun PlanDetailMemberRow(
    row: PlanMemberItem,
    testTag: String,
) {
    // The fixed 36dp row height matches the avatar size.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .height(36.dp).testTag(testTag),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        FastLoadImage(
            row.avatarPath.takeIf { it.isNotEmpty() },
            R.drawable.ic_default_avatar,
            Modifier
                .size(36.dp)
                .clip(CircleShape),
            18,
        )
        Spacer(modifier = Modifier.width(12.dp))
        // weight(1f) lets the nickname shrink and end with an ellipsis, so the completion time at
        // the end keeps its full width.
        Text(
            text = row.nickname,
            color = attrColor(R.attr.theme_neutral_01_color),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 18.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f),
        )
        Text(
            text = row.completeTimeText,
            color = attrColor(R.attr.theme_neutral_04_color),
            fontSize = 12.sp,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.End,
            lineHeight = 16.sp,
            maxLines = 1,
        )
    }
}

/**
 * The daily report fetch is wrapped in runCatching, so if it fails the report is null and the
 * sheet shows no rows. The started-plan lookup is not wrapped.
 */
private suspend fun loadGroupFeedPlanDetailSheetModel(activityId: String): PlanDetailState {
    val startedPlanManager = ServiceLocator.groupPlanBl
    val localPlan =
        startedPlanManager.getStartedPlan(PlanParticipantType.Group, activityId)
    val report =
        runCatching {
            startedPlanManager.getGroupDailyReport(activityId, localPlan.currentDayId)
        }.getOrNull()

    return buildDetailModel(
        report = report,
        localPlan = localPlan,
        activityId = activityId,
    )
}

private fun buildDetailModel(
    report: GroupPlanDailyReportEntity?,
    localPlan: StartedPlanEntity,
    activityId: String,
): PlanDetailState {
    // The current day's window begins at the plan start plus one day for each day elapsed. For
    // example, with startDayId 1, currentDayId 3 and startTime T, the window starts at T + 2 ×
    // 86,400,000 ms. It ends 86,399,999 ms later, and both ends are inclusive.
    val sessionStartMs = localPlan.startTime + (localPlan.currentDayId - localPlan.startDayId) * ONE_DAY_MS
    val sessionEndMs = sessionStartMs + ONE_DAY_MS - 1
    // The creator's stored offset in minutes is compared with the device's current offset. Only a
    // match allows toMemberItem to show a time without a date.
    val isSameTimeZone = localPlan.creatorTimeZone == DateUtil.getZoneOffsetMinutes()

    val doneUsers = report?.doneUserList.orEmpty()
    val expiredDoneUsers = report?.expiredDoneUserList.orEmpty()

    // Each list is sorted ascending by completion time on its own. All done users come before all
    // expired-done users, whatever their times are.
    val sortedDone = doneUsers.sortedBy { it.completeTime }
    val sortedExpired = expiredDoneUsers.sortedBy { it.completeTime }

    val items = buildList(sortedDone.size + sortedExpired.size) {
        for (user in sortedDone) {
            add(
                toMemberItem(
                    user,
                    isSameTimeZone = isSameTimeZone,
                    sessionStartMs = sessionStartMs,
                    sessionEndMs = sessionEndMs,
                ),
            )
        }
        for (user in sortedExpired) {
            add(
                toMemberItem(
                    user,
                    isSameTimeZone = isSameTimeZone,
                    sessionStartMs = sessionStartMs,
                    sessionEndMs = sessionEndMs,
                    isExpired = true,
                ),
            )
        }
    }
    // The done count includes both the done and the expired-done users. The report total also adds
    // the undone users, and a null list counts as 0. For example, 4 done, 1 expired and 3 undone
    // give done 5 and total 8.
    val done = sortedDone.size + sortedExpired.size
    val total =
        report?.let {
            (it.doneUserList?.size ?: 0) + (it.expiredDoneUserList?.size ?: 0) + (it.undoneUserList?.size ?: 0)
        } ?: 0
    return PlanDetailState(
        items = items,
        doneCount = done,
        totalCount =
            if (total > 0) {
                total
            } else {
                // When there is no report, or all three lists are empty, the total falls back to
                // the group activity's user count, clamped to zero or more. If the activity is not
                // found, the total is 0. This runs on the IO dispatcher because it is called from
                // the loader.
                val activity =
                    ServiceLocator.groupBl
                        .getGroupActivity(activityId)
                activity?.activityUserCount?.coerceAtLeast(0) ?: 0
            },
    )
}

private fun toMemberItem(
    user: PlanReportUserEntity,
    isSameTimeZone: Boolean,
    sessionStartMs: Long,
    sessionEndMs: Long,
    isExpired: Boolean = false,
): PlanMemberItem {
    // A completion time of zero or less shows a blank. A same-zone, non-expired completion inside
    // the current day's window shows only the time. Every other case shows the date and the time,
    // so expired users always get the date and the time.
    val completeTimeText =
        when {
            user.completeTime <= 0L -> ""
            isSameTimeZone && !isExpired && user.completeTime in sessionStartMs..sessionEndMs ->
                DateUtil.formatTime(user.completeTime)

            else -> DateUtil.formatDateTimeMillis(user.completeTime)
        }
    // Null userId, nickname or avatorPath values become empty strings, which the row later turns
    // into the default avatar and a blank label.
    return PlanMemberItem(user.userId.orEmpty(), user.nickname.orEmpty(), user.avatorPath.orEmpty(), completeTimeText)
}

/**
 * One day is 86,400,000 ms. The Long literal makes the whole product a Long, so multiplying it by
 * day differences in buildDetailModel is done in Long arithmetic.
 */
private const val ONE_DAY_MS = 24 * 60 * 60 * 1000L
