/*
 * Runs the group screen: one Compose tree shows either a join preview or the full hub, depending
 * on GroupHomeViewModel.isJoining. Every sheet, popup and dialog is driven by a view-model
 * LiveData flag or by the showStartActivityDialog state. onCreate calls readIntentExtras to fill
 * the view model from the launching intent before setting the content. Taps on the hub go through
 * createHomeActions, showMoreMenu or the compose sheet, and lead to Navigator screens or to
 * background tasks run with CoroutineUtils.coroutineTask. Joining, declining, quitting and plan
 * joins finish the screen or refresh parts of the view model on success, while EventBus events and
 * onResume trigger further refreshes.
 */
package com.beltelix.app.wedevotebible.groups.detail

import app.core.ApiException
import app.core.ServiceLocator
import app.core.LocalizedStrings as AppStrings
import app.core.CommonBottomSheetContentWithBottomCancel
import app.core.CommonBottomSheetDialog
import app.core.CommonDivider
import app.core.AddFloatingButton
import app.core.CommonTopBar
import app.core.ComposeOption
import app.core.DialogHelper
import app.core.GroupActionHandler
import app.core.GroupActivityEvent
import app.core.GroupDeletedEvent
import app.core.GroupHomeActions
import app.core.GroupProgress
import app.core.GroupHomeViewModel
import app.core.groupPlanBl
import app.core.linkBuilder
import app.core.GroupQrCodeSheetContent
import app.core.JsonConfig
import app.core.LoadingDialog
import app.core.ListPopupMenu
import app.core.MenuItemModel
import app.core.Navigator
import app.core.GroupPlanJoinHelper
import app.core.PrayDataChangedEvent
import app.core.PrimaryButton
import app.core.CoroutineUtils
import app.core.SecondaryButton
import app.core.GroupInviteSheetContent
import app.core.ThemeColors
import app.core.TipPopup
import app.core.composeOptions
import app.core.ToastUtils.copyToClipboard
import app.core.ensureMemberAccess
import app.core.ImageUtils.saveImage as saveBitmap
import app.core.ShareUtils.shareBitmap
import app.core.ShareUtils.shareText
import app.core.ToastUtils.showToast
import app.core.statusBarHeight
import app.core.themeColor
import app.core.themePainter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.groups.edit.EditGroupActivity
import app.core.BackgroundHelper
import com.beltelix.app.wedevotebible.groups.members.GroupMembersActivity
import com.beltelix.app.wedevotebible.model.GroupActivity
import com.beltelix.app.wedevotebible.model.GroupActivityType
import com.beltelix.app.wedevotebible.model.GroupManageAction
import com.beltelix.app.wedevotebible.model.GroupRoleType
import com.beltelix.app.wedevotebible.model.PlanParticipantType
import com.beltelix.app.wedevotebible.model.ShareChannel
import com.beltelix.app.wedevotebible.prayer.start.PrayerStartActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.encodeToString
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale

/**
 * Group hub screen. Hosts [GroupDetailContent] in Compose and binds its actions
 * (sign-in, prayer practice, plans, prayer wall, invite sharing) to navigation.
 */
class GroupDetailActivity : RootActivity() {
    /**
     * Holds all screen state; the Compose tree observes its LiveData, and most actions end in one
     * of its refresh or setter calls.
     */
    val viewModel: GroupHomeViewModel by viewModels()

    /**
     * Compose state kept on the activity rather than in the view model; the start-activity home
     * action sets it, and the dialog's dismiss callback clears it.
     */
    var showStartActivityDialog by mutableStateOf(false)

    /**
     * Assigned only in onCreate after the launchLoading check, so it stays uninitialized when
     * onCreate returns early.
     */
    lateinit var loadingDialog: LoadingDialog

    /**
     * Registered as a property initializer because the Activity Result API requires registration
     * before the activity starts. startPrayer launches through it, and only a RESULT_OK result
     * reloads the activity list, so a cancelled prayer leaves the list as it was.
     */
    val resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            viewModel.refreshActivities()
        }
    }

    companion object {
        /**
         * Joins the plan behind a group activity and shows loading while it runs. On success the
         * caller's onSuccess runs first. Then GroupPlanJoinHelper gets the activity and three
         * callbacks: a lookup of the started plan for a Group participant by instance id, a way to
         * start an intent from the given activity, and a post to the default EventBus. It uses
         * only its parameters and never this screen's view model.
         */
        fun applyGroupPlan(activity: Activity, coroutineScope: CoroutineScope, groupActivity: GroupActivity, tag: String, onSuccess: () -> Unit) {
            CoroutineUtils.coroutineTask(activity, coroutineScope, {
                ServiceLocator.groupPlanBl.joinPlan(groupActivity.activityId, "")
            }, "Failed to apply group plan ${groupActivity.activityId}", tag, showLoading = true, onSuccess = {
                onSuccess()
                GroupPlanJoinHelper.handleJoinedPlan(activity, groupActivity, { instanceId ->
                    ServiceLocator.groupPlanBl.getStartedPlanFor(PlanParticipantType.Group, instanceId)
                }, { intent: Intent ->
                    activity.startActivity(intent)
                }, { event ->
                    EventBus.getDefault().post(event)
                })
            })
        }
    }

    /**
     * Each LiveData is read with a default, so the first frame renders before the view model posts
     * values; only group and announcement can still be null.
     */
    @Composable
    fun GroupDetailContent(modifier: Modifier = Modifier) {
        val group by viewModel.group.observeAsState()
        val memberAvatars by viewModel.memberAvatars.observeAsState(emptyList())
        val isJoining by viewModel.isJoining.observeAsState(false)
        val pendingCount by viewModel.pendingCount.observeAsState(0)
        val progress by viewModel.progress.observeAsState(GroupProgress())
        val requestCount by viewModel.requestCount.observeAsState(0)
        viewModel.activities.observeAsState(ArrayList())
        val roleType by viewModel.roleType.observeAsState(GroupRoleType.Unknown)
        val shareSheetShown by viewModel.shareSheetShown.observeAsState(false)
        val qrCodeSheetShown by viewModel.qrCodeSheetShown.observeAsState(false)
        val isRefreshing by viewModel.isRefreshing.observeAsState(false)
        val manageTipShown by viewModel.manageTipShown.observeAsState(false)
        val homeItems by viewModel.homeItems.observeAsState(emptyList())
        val groupActions by viewModel.groupActions.observeAsState(emptyMap())
        val announcement by viewModel.announcement.observeAsState(null)
        val feeds by viewModel.feeds.observeAsState(emptyList())
        val composeSheetShown by viewModel.composeSheetShown.observeAsState(false)

        // Window position of the more button in pixels. Offset.Zero means it has not been laid out
        // yet, and the tip anchor treats that as no anchor.
        var moreButtonOffset by remember { mutableStateOf(Offset.Zero) }
        val density = LocalDensity.current.density
        // The status-bar height is needed to convert window coordinates into content coordinates,
        // and it is computed once.
        val statusBarHeightPx = remember { statusBarHeight(this@GroupDetailActivity) }
        // This intent flag decides whether the management tip opens by itself once the more button
        // has been measured.
        val showGroupManageTip = remember { intent.getBooleanExtra("showGroupManageTip", false) }
        // Bounds of the more button in dp, measured from below the status bar
        val manageTipAnchor = remember(moreButtonOffset) {
            // Worked example: with the button at window pixel (960, 200), density 3 and a 60 px
            // status bar, the rect is left 320, top about 46.7, right 344 and bottom about 70.7 in
            // dp. The added 24 matches the button's 24.dp size.
            if (moreButtonOffset == Offset.Zero) {
                null
            } else {
                Rect(
                    moreButtonOffset.x / density,
                    (moreButtonOffset.y - statusBarHeightPx) / density,
                    moreButtonOffset.x / density + 24.0f,
                    (moreButtonOffset.y - statusBarHeightPx) / density + 24.0f
                )
            }
        }
        // Keyed on the anchor, so it runs again each time the measured position changes. It opens
        // the tip only when an anchor exists and the intent asked for it.
        LaunchedEffect(manageTipAnchor) {
            if (showGroupManageTip && manageTipAnchor != null) {
                viewModel.setManageTipShown(true)
            }
        }

        // The top bar, a weighted body and, in join mode, the join bar are stacked here; the
        // sheets and popups below are composed outside this column.
        Column(modifier = modifier.background(themeColor(R.attr.theme_neutral_10_color))) {
            // The group name and member count appear only in join mode; in the full hub the title
            // stays empty and the trailing slot holds the more button instead.
            val title = if (isJoining) group?.groupName ?: "" else ""
            val subtitle = if (isJoining) {
                // Locale.US keeps the number formatting fixed whatever the device locale is; a
                // group that has not loaded is formatted with a count of 0.
                String.format(Locale.US, AppStrings.memberCountFormat, group?.memberCounts ?: 0L)
            } else {
                ""
            }
            // The trailing content is added only outside join mode, so no more menu is offered
            // before the user has joined.
            CommonTopBar(
                onBackClick = { finish() },
                height = 88,
                title = title,
                titleFontWeight = FontWeight.SemiBold,
                titleFontSize = 24,
                subtitle = subtitle,
                showSubtitle = isJoining,
                backButtonTag = "groupDetail.backButton",
                backButtonDescription = "groupDetail.backButton",
                titleTag = "groupDetail.name",
                onTitleClick = { openMembers() },
                showDivider = false
            ) {
                if (!isJoining) {
                    Image(
                        painter = themePainter(R.attr.theme_ic_more),
                        contentDescription = "More",
                        modifier = Modifier
                            .testTag("groupDetail.moreButton")
                            .size(24.dp)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) {
                                // Passes the last measured window offset so the popup opens at the
                                // button.
                                showMoreMenu(moreButtonOffset)
                            }
                            .onGloballyPositioned { coordinates ->
                                moreButtonOffset = coordinates.localToWindow(Offset.Zero)
                            }
                    )
                }
            }

            // weight(1f) gives the body all the height left between the top bar and the optional
            // join bar.
            Box(modifier = Modifier.weight(1f)) {
                if (isJoining) {
                    ForJoiningView()
                } else {
                    GroupHomeContent(
                        group,
                        memberAvatars,
                        roleType,
                        announcement,
                        pendingCount,
                        progress,
                        homeItems,
                        groupActions,
                        feeds,
                        requestCount,
                        isRefreshing,
                        createHomeActions(roleType)
                    )
                    // The floating button appears only when composeOptions returns at least one
                    // option for this group and role; the outer clickable Box and the button
                    // itself both open the same sheet.
                    if (composeOptions(group, roleType).isNotEmpty()) {
                        Box(
                            modifier = Modifier
                                .align(Alignment.BottomEnd)
                                .padding(end = 24.dp, bottom = 24.dp)
                                .testTag("groupDetail.addActivityButton")
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null
                                ) {
                                    viewModel.setComposeSheetShown(true)
                                }
                        ) {
                            AddFloatingButton({ viewModel.setComposeSheetShown(true) }, tag = "groupHome.fab")
                        }
                    }
                }
            }

            if (isJoining) {
                JoinGroupBottomView()
            }
        }

        // Every invite action below closes the share sheet once it has run.
        if (shareSheetShown) {
            CommonBottomSheetDialog({ viewModel.setShareSheetShown(false) }) {
                CommonBottomSheetContentWithBottomCancel({ viewModel.setShareSheetShown(false) }, "groupDetail.shareSheet.cancel") {
                    // Only owners get a manage-invites callback, which opens the group messages
                    // screen; other roles pass null to GroupInviteSheetContent.
                    val onManageInvites: (() -> Unit)? = if (roleType == GroupRoleType.Owner) {
                        {
                            Navigator.openGroupMessages(this@GroupDetailActivity, viewModel.groupId)
                            viewModel.setShareSheetShown(false)
                        }
                    } else {
                        null
                    }
                    GroupInviteSheetContent(
                        viewModel.inviteCode,
                        {
                            // Each link is built with the ShareChannel of the action that uses it:
                            // ShareLink here, CopyLink for copying, and QRCode for the QR sheet.
                            shareText(this@GroupDetailActivity, ServiceLocator.linkBuilder().groupInviteLink(viewModel.inviteCode, ShareChannel.ShareLink))
                            viewModel.setShareSheetShown(false)
                        },
                        {
                            // Opens the QR sheet before closing this one, which hands the flow
                            // from one sheet to the other.
                            viewModel.setQrCodeSheetShown(true)
                            viewModel.setShareSheetShown(false)
                        },
                        {
                            copyToClipboard(ServiceLocator.linkBuilder().groupInviteLink(viewModel.inviteCode, ShareChannel.CopyLink))
                            viewModel.setShareSheetShown(false)
                        },
                        { inviteCode ->
                            copyToClipboard(inviteCode)
                            viewModel.setShareSheetShown(false)
                        },
                        onManageInvites
                    )
                }
            }
        }

        if (qrCodeSheetShown) {
            CommonBottomSheetDialog({ viewModel.setQrCodeSheetShown(false) }, backgroundColorAttr = R.attr.theme_root_view_bg_color) {
                // Shows the group with its QRCode-channel invite link; the two bitmap callbacks
                // share or save the image the sheet provides, then close the sheet.
                GroupQrCodeSheetContent(
                    group,
                    ServiceLocator.linkBuilder().groupInviteLink(viewModel.inviteCode, ShareChannel.QRCode),
                    { viewModel.setQrCodeSheetShown(false) },
                    { bitmap ->
                        shareBitmap(this@GroupDetailActivity, bitmap)
                        viewModel.setQrCodeSheetShown(false)
                    },
                    { bitmap ->
                        saveBitmap(this@GroupDetailActivity, bitmap)
                        viewModel.setQrCodeSheetShown(false)
                    }
                )
            }
        }

        // Requires both the flag and a measured anchor, so the popup cannot appear before the more
        // button has a position.
        if (manageTipShown && manageTipAnchor != null) {
            TipPopup({ viewModel.setManageTipShown(false) }, AppStrings.manageTipTitle, AppStrings.manageTipMessage, manageTipAnchor)
        }

        // The compose sheet and the start dialog are both suppressed in join mode, even if their
        // flags are set.
        if (composeSheetShown && !isJoining) {
            ComposeSheet(composeOptions(group, roleType))
        }

        // The second and third callbacks open this group's plan screen and start a prayer through
        // the result launcher.
        if (showStartActivityDialog && !isJoining) {
            StartActivityDialog(
                { showStartActivityDialog = false },
                { Navigator.openPlan(this@GroupDetailActivity, viewModel.groupId) },
                ::startPrayer
            )
        }
    }

    /**
     * Bottom sheet with a title row and a close button above a scrollable list of the given
     * options, shown in the order given; every row dismisses the sheet before it navigates.
     */
    @Composable
    fun ComposeSheet(options: List<ComposeOption>) {
        val dismiss: () -> Unit = { viewModel.setComposeSheetShown(false) }
        CommonBottomSheetDialog(dismiss, R.attr.theme_neutral_10_color, 20) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 56.dp)
                    .padding(start = 16.dp, end = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = AppStrings.composeSheetTitle,
                    modifier = Modifier.weight(1f),
                    color = themeColor(R.attr.theme_neutral_01_color),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 22.sp
                )
                Box(
                    modifier = Modifier
                        .size(44.dp)
                        .testTag("prayRoom.sheetClose")
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = dismiss
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_close_black),
                        contentDescription = AppStrings.close,
                        modifier = Modifier.size(24.dp),
                        tint = themeColor(R.attr.theme_neutral_02_color)
                    )
                }
            }
            CommonDivider(colorAttr = R.attr.theme_neutral_08_color)
            // weight(1f, fill = false) lets the list shrink to its content but stop at the height
            // left in the sheet, where verticalScroll takes over.
            Column(
                modifier = Modifier
                    .weight(1f, fill = false)
                    .testTag("groupHome.composeSheet.list")
                    .verticalScroll(rememberScrollState())
            ) {
                options.forEachIndexed { index, option ->
                    if (index > 0) {
                        // The 68 dp inset is the row's 20 dp start padding plus the 36 dp icon
                        // circle and the 12 dp spacer, so each divider starts under the label
                        // text; dividers go only between rows, never above the first.
                        CommonDivider(Modifier.padding(start = 68.dp), colorAttr = R.attr.theme_neutral_07_color)
                    }
                    when (option) {
                        ComposeOption.Post -> ComposeSheetRow(R.drawable.ic_practice_pencil, AppStrings.composePost, "groupHome.compose.post") {
                            dismiss()
                            Navigator.openCreateFeed(this@GroupDetailActivity, "", "", groupIdList = ArrayList(listOf(viewModel.groupId)))
                            // Registers a callback with BackgroundHelper that refreshes the feed
                            // list, so a post made on the create screen can show up in the hub.
                            BackgroundHelper.addListener {
                                viewModel.refreshFeeds()
                            }
                        }

                        ComposeOption.ShareRequest -> ComposeSheetRow(R.drawable.ic_practice_heart, AppStrings.composeShareRequest, "groupHome.compose.request") {
                            dismiss()
                            Navigator.openShareRequest(this@GroupDetailActivity, viewModel.groupId, true)
                        }

                        ComposeOption.StartPlan -> ComposeSheetRow(R.drawable.ic_plan_calendar, AppStrings.composeStartPlan, "groupHome.compose.plan") {
                            dismiss()
                            Navigator.openPlan(this@GroupDetailActivity, viewModel.groupId)
                        }

                        ComposeOption.StartPrayerPractice -> ComposeSheetRow(R.drawable.ic_practice_chapel, AppStrings.composeStartPrayer, "groupHome.compose.prayer") {
                            dismiss()
                            // Goes through the result launcher, so a prayer that ends with
                            // RESULT_OK reloads the activities.
                            startPrayer()
                        }
                    }
                }
                Spacer(Modifier.height(24.dp))
            }
        }
    }

    /**
     * One option row: an icon in a 36 dp circle, a label that takes the free width, and a right
     * arrow. The whole row is the click target and shows no ripple, because indication is null.
     */
    @Composable
    fun ComposeSheetRow(iconRes: Int, text: String, testTag: String, onClick: () -> Unit) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 56.dp)
                .testTag(testTag)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onClick
                )
                .padding(start = 20.dp, top = 8.dp, end = 16.dp, bottom = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .size(36.dp)
                    .clip(CircleShape)
                    .background(themeColor(R.attr.theme_neutral_08_color)),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = painterResource(iconRes),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = themeColor(R.attr.theme_neutral_02_color)
                )
            }
            Spacer(Modifier.width(12.dp))
            Text(
                text = text,
                modifier = Modifier.weight(1f),
                color = themeColor(R.attr.theme_neutral_01_color),
                fontSize = 16.sp,
                lineHeight = 22.sp
            )
            Spacer(Modifier.width(12.dp))
            Image(
                painter = themePainter(R.attr.theme_arrow_right_icon),
                contentDescription = null,
                modifier = Modifier.size(9.dp, 24.dp)
            )
        }
    }

    /**
     * Body shown in join mode: only a centered hint, because the hub content is not composed until
     * the user has joined.
     */
    @Composable
    fun ForJoiningView(modifier: Modifier = Modifier) {
        Column(
            modifier = modifier
                .fillMaxSize()
                .padding(horizontal = 40.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = AppStrings.joinGroupHint,
                color = themeColor(R.attr.theme_neutral_02_color),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                lineHeight = 18.sp
            )
        }
    }

    /**
     * The decline and join buttons share the width equally; which call each one makes depends on
     * whether the view model holds an invitation id.
     */
    @Composable
    fun JoinGroupBottomView() {
        Column(modifier = Modifier.fillMaxWidth()) {
            CommonDivider(colorAttr = R.attr.theme_neutral_07_color)
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                SecondaryButton(
                    AppStrings.decline,
                    {
                        // With an invitation, declining is sent to the server; without one there
                        // is nothing to decline, so the screen just closes.
                        if (viewModel.invitationId.isNotEmpty()) {
                            declineToJoinGroup()
                        } else {
                            finish()
                        }
                    },
                    Modifier.weight(1f).testTag("groupDetail.declineButton"),
                    7
                )
                Spacer(Modifier.width(10.dp))
                PrimaryButton(
                    AppStrings.join,
                    {
                        // No invitation id means sending a join request; an invitation id means
                        // accepting that invite.
                        if (viewModel.invitationId.isEmpty()) {
                            requestToJoinGroup()
                        } else {
                            agreeInviteToGroup()
                        }
                    },
                    Modifier.weight(1f).testTag("groupDetail.joinButton"),
                    7
                )
            }
        }
    }

    /**
     * Builds GroupHomeActions from positional lambdas, so their order here must match the
     * constructor's parameter order.
     */
    fun createHomeActions(roleType: GroupRoleType): GroupHomeActions {
        return GroupHomeActions(
            { openMembers() },
            { Navigator.openGroupStatistics(this, viewModel.groupId) },
            { Navigator.openGroupEditor(this, viewModel.groupId) },
            { Navigator.openGroupPrayer(this, viewModel.groupId) },
            { Navigator.openGroupFeed(this, viewModel.groupId, null, "") },
            { practice -> Navigator.openGroupPractice(this, viewModel.groupId, practice.practiceId) },
            { groupActivity ->
                if (groupActivity.isActivityJoined) {
                    // A joined activity opens the plan screen only when it is a plan; a joined
                    // activity of any other type does nothing here.
                    if (groupActivity.activityTypeEnum == GroupActivityType.Plan) {
                        Navigator.openGroupPlan(this, groupActivity)
                    }
                } else {
                    // For an activity not yet joined, the join dialog's confirm step calls
                    // applyGroupPlan for plan activities and passes the dialog's onSuccess along.
                    DialogHelper.showJoinGroupActivityDialog(this, groupActivity) { onSuccess ->
                        if (groupActivity.activityTypeEnum == GroupActivityType.Plan) {
                            applyGroupPlan(this, lifecycleScope, groupActivity, "GroupDetailActivity", onSuccess)
                        }
                    }
                }
            },
            { Navigator.openGroupInfo(this, viewModel.groupId) },
            { feed -> Navigator.openFeed(this, feed.feedId, feed.groupId) },
            { feed -> Navigator.openFeed(this, feed.feedId, feed.groupId, isCommentsShown = true) },
            { viewModel.refreshPrayers() },
            { feed, userAvatarUrl, userName ->
                ensureMemberAccess(this, feed.groupId, feed.userId) {
                    // Opens only after ensureMemberAccess passes for this feed's group and author;
                    // a null activity id is passed as an empty string.
                    Navigator.openMemberActivity(this, feed.activityId ?: "", feed.userId, userAvatarUrl, userName)
                }
            },
            { Navigator.openGroupActivities(this, viewModel.groupId) },
            { showStartActivityDialog = true },
            { action ->
                GroupActionHandler.handle(this, lifecycleScope, action) {
                    // After a group action, both the action list and the activity list reload.
                    viewModel.refreshGroupActions()
                    viewModel.refreshActivities()
                }
            }
        )
    }

    /**
     * Builds the more menu from the role's permissions. Item ids do not follow display order:
     * manage is 0, quit is 2, announcement is 3, and invite is 1 and always comes last. The click
     * handler switches on these ids. With no loaded group the role is Unknown, and the menu holds
     * whatever Unknown may perform plus invite.
     */
    fun showMoreMenu(offset: Offset) {
        val roleType = viewModel.group.value?.roleType ?: GroupRoleType.Unknown
        val menuPopup = ListPopupMenu(this)
        val list = ArrayList<MenuItemModel>()

        if (roleType.canPerform(GroupManageAction.EditGroupInfo)) {
            list.add(MenuItemModel(id = 0, text = AppStrings.manageGroup).apply {
                tag = "groupDetail.moreMenu.manageGroup"
            })
        }
        if (roleType.canPerform(GroupManageAction.LeaveGroup)) {
            list.add(MenuItemModel(id = 2, text = AppStrings.quitGroupMenu).apply {
                tag = "groupDetail.moreMenu.quitGroup"
            })
        }
        if (roleType.canPerform(GroupManageAction.ManageAnnouncement)) {
            val currentGroup = viewModel.group.value
            // Announcements also need a loaded group that has full features enabled.
            if (currentGroup != null && currentGroup.isFullFeaturesEnabled()) {
                list.add(MenuItemModel(id = 3, text = AppStrings.writeAnnouncement).apply {
                    tag = "groupDetail.moreMenu.writeAnnouncement"
                })
            }
        }
        list.add(MenuItemModel(id = 1, text = AppStrings.inviteMembers).apply {
            tag = "groupDetail.inviteButton"
        })

        menuPopup.setItems(list)
        menuPopup.setOnItemClick { _, code ->
            when (code) {
                0 -> openEditGroup()
                // Invite does not show the share sheet directly; it calls viewModel.loadGroup with
                // true.
                1 -> viewModel.loadGroup(true)
                // Quitting asks for confirmation first; quitGroup runs only from the alert's
                // confirm action.
                2 -> DialogHelper.showAlertDialog(
                    this,
                    AppStrings.quitGroupTitle,
                    AppStrings.quitGroupMessage,
                    AppStrings.quitGroupConfirm,
                    testTags = DialogHelper.NormalDialogTestTags("groupDetail.quitAlert", "groupDetail.quitAlert.cancel", "groupDetail.quitAlert.confirm")
                ) {
                    quitGroup()
                }

                // Opens the create-feed screen for this group, with a null second argument and
                // empty share and announcement ids.
                3 -> Navigator.openCreateFeed(this, null, "", groupIdList = arrayListOf(viewModel.groupId), shareId = "", announcementId = "")
            }
        }
        // Anchored to the window's decor view at the button's window pixel coordinates, truncated
        // to Int.
        menuPopup.show(window.decorView, offset.x.toInt(), offset.y.toInt(), false)
    }

    fun startPrayer() {
        resultLauncher.launch(PrayerStartActivity.createIntent(this, viewModel.groupId))
    }

    /**
     * Called when a join request reports that the user is already a member; it syncs the joined
     * group and passes the Boolean result to applySyncResult.
     */
    fun recoverAlreadyJoinedGroup() {
        CoroutineUtils.coroutineTask(this, lifecycleScope, {
            viewModel.syncJoinedGroup()
        }, "Failed to sync the already joined Group", "GroupDetailActivity", showLoading = true, onSuccess = { synced ->
            applySyncResult(synced)
        })
    }

    fun requestToJoinGroup() {
        // If the group has not loaded, approval is assumed to be needed, which leads to the
        // request-sent dialog instead of a sync.
        val needApproval = viewModel.group.value?.getNeedApproval() ?: true
        CoroutineUtils.coroutineTask(this, lifecycleScope, {
            viewModel.requestToJoin()
            // Without approval the membership takes effect at once, so the group is synced in the
            // same task and the sync result becomes the success value. With approval the value is
            // a fixed true that the success branch never reads.
            if (!needApproval) {
                viewModel.syncJoinedGroup()
            } else {
                true
            }
        }, "Failed to request to join the Group", "GroupDetailActivity", showLoading = true, onSuccess = { synced ->
            if (!needApproval) {
                applySyncResult(synced)
            } else {
                // Pending approval: the user is told the request was sent, and the screen closes
                // from the dialog's callback.
                DialogHelper.showMessageDialog(this, AppStrings.joinRequestSent, true) {
                    finish()
                }
            }
        }, onFailure = { error ->
            // 1603: the user is already a member of the group
            if (error is ApiException && error.code == 1603) {
                // Error code 1603 starts recovery by syncing instead of failing, and the handler
                // returns true.
                recoverAlreadyJoinedGroup()
                true
            } else if (error is ApiException) {
                // Other API errors return whatever showErrorIfKnown reports, and non-API errors
                // return false; CoroutineUtils.coroutineTask receives this Boolean.
                DialogHelper.showErrorIfKnown(this, error.code)
            } else {
                false
            }
        })
    }

    /**
     * Declines the pending invitation and closes the screen on success; no custom failure handler
     * is supplied.
     */
    fun declineToJoinGroup() {
        CoroutineUtils.coroutineTask(this, lifecycleScope, {
            viewModel.declineInvite()
        }, "Failed to decline to join Group", "GroupDetailActivity", showLoading = true, onSuccess = {
            finish()
        })
    }

    /**
     * Accepting an invite passes a fixed true to applySyncResult, so join mode ends and the
     * sections reload without a separate sync step.
     */
    fun agreeInviteToGroup() {
        CoroutineUtils.coroutineTask(this, lifecycleScope, {
            viewModel.agreeInvite()
        }, "Failed to agree invitation to Group", "GroupDetailActivity", showLoading = true, onSuccess = {
            applySyncResult(true)
        }, onFailure = { error ->
            if (error is ApiException) {
                DialogHelper.showErrorIfKnown(this, error.code)
            } else {
                false
            }
        })
    }

    /**
     * Leaves the group and closes the screen once the call succeeds.
     */
    fun quitGroup() {
        CoroutineUtils.coroutineTask(this, lifecycleScope, {
            viewModel.quitGroup()
        }, "Failed to quit Group", "GroupDetailActivity", showLoading = true, onSuccess = {
            finish()
        })
    }

    /**
     * On true, it leaves join mode, which swaps the preview for the hub, and reloads prayers,
     * feeds, members and the announcement. On false, only a toast is shown and join mode stays on.
     */
    fun applySyncResult(synced: Boolean) {
        if (synced) {
            viewModel.setJoining(false)
            viewModel.refreshPrayers()
            viewModel.refreshFeeds()
            viewModel.refreshMembers()
            viewModel.refreshAnnouncement()
            return
        }
        showToast(AppStrings.syncJoinFailed, false)
    }

    /**
     * Passes the loaded group as JSON in the group extra; with no loaded group the editor starts
     * without that extra. The editor slides in from the bottom.
     */
    fun openEditGroup() {
        val intent = Intent(this, EditGroupActivity::class.java)
        if (viewModel.group.value != null) {
            intent.putExtra("group", JsonConfig.json.encodeToString(viewModel.group.value))
        }
        startActivity(intent)
        overridePendingTransition(R.anim.translate_from_bottom, R.anim.normal)
    }

    /**
     * Does nothing in join mode; the title tap calls this method in both modes.
     */
    fun openMembers() {
        if (viewModel.isJoining.value != true) {
            val intent = Intent(this, GroupMembersActivity::class.java)
            if (viewModel.group.value != null) {
                intent.putExtra("group", JsonConfig.json.encodeToString(viewModel.group.value))
            }
            startActivity(intent)
        }
    }

    /**
     * Sets join mode before the group id, and both happen before setContent, so the first frame
     * already shows the right layout. The id then selects a preview load when joining and a full
     * load otherwise; without an id, neither load runs.
     */
    private fun readIntentExtras() {
        val joinGroup = intent.getBooleanExtra("joinGroup", false)
        viewModel.setJoining(joinGroup)

        intent.getStringExtra("groupId")?.let {
            viewModel.setGroupId(it)
            if (joinGroup) {
                viewModel.loadJoinPreview()
            } else {
                viewModel.loadGroup()
            }
        }
        // The message id and invite URL are only stored on the view model here.
        intent.getStringExtra("messageId")?.let {
            viewModel.setMessageId(it)
        }
        intent.getStringExtra("groupInviteUrl")?.let {
            viewModel.setGroupInviteUrl(it)
        }
    }

    /**
     * Delivered on the main thread; reloads the activity list whenever a group activity event is
     * posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun groupActivityEventReceived(event: GroupActivityEvent) {
        viewModel.refreshActivities()
    }

    /**
     * A deleted group leaves nothing to show, so the screen closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun groupDeletedEventReceived(event: GroupDeletedEvent) {
        finish()
    }

    /**
     * When launchLoading returns true the rest is skipped, including EventBus registration.
     * Otherwise the view model is filled from the intent before setContent, so the first frame
     * reads that state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (launchLoading()) return
        loadingDialog = LoadingDialog(this, AppStrings.loading)
        readIntentExtras()
        EventBus.getDefault().register(this)
        setContent {
            GroupDetailContent(Modifier.fillMaxSize())
        }
    }

    /**
     * Pairs with the register call in onCreate, so the bus stops delivering events to this
     * activity once it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPrayerChanged(event: PrayDataChangedEvent) {
        // Any prayer data change reloads only the prayer section.
        viewModel.refreshPrayers()
    }

    /**
     * Reloads four sections every time the screen comes to the foreground, first start included;
     * activities are refreshed by events and by prayer results instead.
     */
    override fun onResume() {
        super.onResume()
        viewModel.refreshPrayers()
        viewModel.refreshFeeds()
        viewModel.refreshMembers()
        viewModel.refreshAnnouncement()
    }

    override fun finish() {
        super.finish()

        // Only join mode gets the slide-down exit animation; the full hub keeps the default
        // transition.
        if (viewModel.isJoining.value == true) {
            overridePendingTransition(R.anim.normal, R.anim.translate_to_bottom)
        }
    }
}
