package com.beltelix.app.wedevotebible.groups.detail

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.core.CommonBottomSheetDialog
import app.core.GroupAction
import app.core.GroupHomeActions
import app.core.GroupProgress
import app.core.LocalizedStrings
import app.core.Strings
import app.core.noRippleClickable
import app.core.themeColor
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.model.Feed
import com.beltelix.app.wedevotebible.model.Group
import com.beltelix.app.wedevotebible.model.GroupActivity
import com.beltelix.app.wedevotebible.model.GroupAnnouncement
import com.beltelix.app.wedevotebible.model.GroupCardTodoType
import com.beltelix.app.wedevotebible.model.GroupRoleType

/** The page's home: the group with its members, announcement, pending requests, activities and posts. */
@Composable
fun GroupHomeContent(
    group: Group?, memberAvatars: List<String>, roleType: GroupRoleType, announcement: GroupAnnouncement?, pendingCount: Int,
    progress: GroupProgress, homeItems: List<GroupActivity>, groupActions: Map<GroupCardTodoType, GroupAction>, feeds: List<Feed>,
    requestCount: Int, isRefreshing: Boolean, actions: GroupHomeActions,
) {
    Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp)) {
        Text(group?.groupName.orEmpty(), Modifier.testTag("groupHome.name").noRippleClickable(actions.onMembersClick),
            color = themeColor(R.attr.theme_neutral_01_color), fontSize = 24.sp, fontWeight = FontWeight.SemiBold)
        HomeRow(String.format(LocalizedStrings.memberCountFormat, group?.memberCounts ?: memberAvatars.size.toLong()), "groupHome.members", actions.onMembersClick)
        groupActions.values.forEach { action ->
            HomeRow(String.format(LocalizedStrings.pendingRequestsFormat, action.todo.count), "groupHome.pendingRequests") { actions.onActionClick(action) }
        }
        if (announcement != null) HomeRow(announcement.title.ifEmpty { Strings.groupAnnouncement }, "groupHome.announcement", actions.onInfoClick)
        if (progress.total > 0) {
            HomeRow("${LocalizedStrings.groupActivities} ${progress.joined}/${progress.total}", "groupHome.activities", actions.onActivitiesClick)
            homeItems.forEachIndexed { i, item -> HomeRow(item.activityName, "groupHome.activity$i") { actions.onActivityClick(item) } }
        }
        if (group?.isFullFeaturesEnabled() == true) {
            HomeRow(LocalizedStrings.groupPrayerWall, "groupHome.prayerWall", actions.onPrayerClick)
            HomeRow(LocalizedStrings.groupFeeds, "groupHome.feeds", actions.onFeedsClick)
            feeds.forEachIndexed { i, feed -> HomeRow(feed.userName, "groupHome.feed$i") { actions.onFeedClick(feed) } }
        }
    }
}

@Composable
private fun HomeRow(text: String, tag: String, onClick: () -> Unit) =
    Row(Modifier.fillMaxWidth().padding(vertical = 12.dp).testTag(tag).noRippleClickable(onClick), verticalAlignment = Alignment.CenterVertically) {
        Text(text, Modifier.weight(1f), color = themeColor(R.attr.theme_neutral_01_color), fontSize = 16.sp)
    }

/** Asks what to start in the group: a reading plan or a prayer practice. */
@Composable
fun StartActivityDialog(onDismiss: () -> Unit, onStartPlan: () -> Unit, onStartPrayer: () -> Unit) =
    CommonBottomSheetDialog(onDismiss) {
        HomeRow(LocalizedStrings.composeStartPlan, "groupDetail.startPlan") { onDismiss(); onStartPlan() }
        HomeRow(LocalizedStrings.composeStartPrayer, "groupDetail.startPrayer") { onDismiss(); onStartPrayer() }
    }
