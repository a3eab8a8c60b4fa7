package app.core

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.model.Feed
import com.beltelix.app.wedevotebible.model.Group
import com.beltelix.app.wedevotebible.model.GroupActivity
import com.beltelix.app.wedevotebible.model.GroupAnnouncement
import com.beltelix.app.wedevotebible.model.GroupCardTodo
import com.beltelix.app.wedevotebible.model.GroupCardTodoType
import com.beltelix.app.wedevotebible.model.GroupManageAction
import com.beltelix.app.wedevotebible.model.GroupRoleType
import com.beltelix.app.wedevotebible.model.PrayGroupPracticeEntity
import kotlinx.coroutines.CoroutineScope

/** What the group page's home content opens (GroupDetailActivity.createHomeActions). */
class GroupHomeActions(
    val onMembersClick: () -> Unit,
    val onStatisticsClick: () -> Unit,
    val onEditorClick: () -> Unit,
    val onPrayerClick: () -> Unit,
    val onFeedsClick: () -> Unit,
    val onPracticeClick: (PrayGroupPracticeEntity) -> Unit,
    val onActivityClick: (GroupActivity) -> Unit,
    val onInfoClick: () -> Unit,
    val onFeedClick: (Feed) -> Unit,
    val onFeedCommentsClick: (Feed) -> Unit,
    val onPrayersChanged: () -> Unit,
    val onFeedAuthorClick: (Feed, String, String) -> Unit,
    val onActivitiesClick: () -> Unit,
    val onStartActivityClick: () -> Unit,
    val onActionClick: (GroupAction) -> Unit,
)

/** What the page's add button offers. */
enum class ComposeOption { Post, ShareRequest, StartPlan, StartPrayerPractice }

/** Posts and prayer requests need the group's community features; starting a plan or a prayer needs an admin or the owner. */
fun composeOptions(group: Group?, roleType: GroupRoleType): List<ComposeOption> {
    if (group == null || roleType == GroupRoleType.Unknown) return emptyList()
    val options = ArrayList<ComposeOption>()
    if (group.isFullFeaturesEnabled()) options += listOf(ComposeOption.Post, ComposeOption.ShareRequest)
    if (roleType.canPerform(GroupManageAction.StartGroupActivity)) options += listOf(ComposeOption.StartPlan, ComposeOption.StartPrayerPractice)
    return options
}

/** A pending action of the group [groupId]. */
data class GroupAction(val groupId: String, val todo: GroupCardTodo)

/** A pending action of the page: requests to join open the join-requests screen. */
object GroupActionHandler {
    fun handle(activity: Activity, scope: CoroutineScope, action: GroupAction, onDone: () -> Unit) {
        if (action.todo.type == GroupCardTodoType.PendingRequests) ActivityUtils.openGroupJoinRequests(activity, action.groupId)
        onDone()
    }
}

/** Opens the member's page only for a member of [groupId]. */
fun ensureMemberAccess(activity: Activity, groupId: String, userId: String, onAllowed: () -> Unit) {
    if (ServiceLocator.groupBl.getGroupMember(groupId, userId) != null) onAllowed()
    else ToastUtils.showToast(LocalizedStrings.groupDeletedCannotJoin, false)
}

/** The status bar's height in pixels. */
fun statusBarHeight(activity: Activity): Int {
    val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
}

@Composable
fun CommonTopBar(
    onBackClick: () -> Unit, height: Int, title: String, titleFontWeight: FontWeight, titleFontSize: Int, subtitle: String,
    showSubtitle: Boolean, backButtonTag: String, backButtonDescription: String, titleTag: String, onTitleClick: () -> Unit,
    showDivider: Boolean, actions: @Composable RowScope.() -> Unit,
) {
    Column(Modifier.fillMaxWidth().height(height.dp)) {
        commonTitleBar(onBackClick, title = title, titleFontWeight = titleFontWeight, titleSize = titleFontSize,
            backButtonTestTag = backButtonTag, showDivider = showDivider, actions = actions)
        if (showSubtitle) Text(subtitle, Modifier.padding(horizontal = 16.dp).testTag(titleTag).noRippleClickable(onTitleClick),
            color = attrColor(R.attr.theme_neutral_03_color), fontSize = 14.sp)
    }
}

@Composable
fun PrimaryButton(text: String, onClick: () -> Unit, modifier: Modifier, cornerRadius: Int) =
    Box(modifier.height(44.dp).background(attrColor(R.attr.theme_blue_06_color), RoundedCornerShape(cornerRadius.dp)).noRippleClickable(onClick),
        contentAlignment = Alignment.Center) { Text(text, color = Color.White, fontSize = 16.sp) }

@Composable
fun SecondaryButton(text: String, onClick: () -> Unit, modifier: Modifier, cornerRadius: Int) =
    Box(modifier.height(44.dp).background(attrColor(R.attr.theme_neutral_08_color), RoundedCornerShape(cornerRadius.dp)).noRippleClickable(onClick),
        contentAlignment = Alignment.Center) { Text(text, color = attrColor(R.attr.theme_neutral_01_color), fontSize = 16.sp) }

/** A tip under [anchor] (dp); a tap closes it. */
@Composable
fun TipPopup(onDismiss: () -> Unit, title: String, message: String, anchor: Rect) =
    Box(Modifier.fillMaxSize().noRippleClickable(onDismiss)) {
        Column(Modifier.padding(start = 16.dp, top = anchor.bottom.dp + 8.dp, end = 16.dp).testTag("groupDetail.manageTip")
            .background(attrColor(R.attr.theme_neutral_01_color), RoundedCornerShape(8.dp)).padding(12.dp)) {
            Text(title, color = attrColor(R.attr.theme_neutral_10_color), fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            Text(message, color = attrColor(R.attr.theme_neutral_10_color), fontSize = 14.sp)
        }
    }
