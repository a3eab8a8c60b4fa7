/*
 * Shows group messages on two tabs, notifications and join-request verifications, by hosting
 * Compose content inside a view-based activity. onCreate inflates the layout, binds the
 * ComposeView and sets its content, while onResume reloads and syncs messages through the view
 * model and clears the badge each time the screen comes back. The composables observe the view
 * model's LiveData for the selected category, both lists and the unread count, and redraw when
 * they change. Tab taps write the new category back to the view model. Notification taps go
 * through handleMessageAction, which checks local data before opening the matching screen.
 */
package com.beltelix.app.wedevotebible.groups.notifications

import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.core.ServiceLocator
import app.core.AppLogger
import app.core.CommonCustomDialogOptions
import app.core.DialogHelper
import app.core.ActivityUtils
import app.core.GroupDialogs
import app.core.ToastUtils
import app.core.groupBl
import androidx.compose.runtime.livedata.observeAsState
import app.core.GroupMessageItem
import app.core.GroupsNotificationsViewModel
import app.core.IntlText
import app.core.LocalizedStrings
import app.core.NotificationTags
import app.core.categoryLabel
import app.core.colorFromAttr
import app.core.commonHorizontalDivider
import app.core.commonHorizontalDividerWithPadding
import app.core.iconToPainter
import app.core.setAppiumContent
import app.core.withTag
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.GeneralStatus
import com.beltelix.app.wedevotebible.model.GroupActionType
import com.beltelix.app.wedevotebible.model.GroupMessage
import com.beltelix.app.wedevotebible.model.GroupMessageCategory

class GroupsNotificationsActivity : RootActivity() {
    /**
     * Assigned only in bindContentView, so bindContentView must run before initUI or this lateinit
     * throws on access.
     */
    lateinit var contentView: ComposeView
    /**
     * The viewModels delegate creates the view model lazily on first access and scopes it to this
     * activity, so it survives configuration changes.
     */
    val viewModel by viewModels<GroupsNotificationsViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading() reports true, setup stops here: no layout is set, contentView stays
        // unassigned and initUI never runs.
        if (launchLoading()) {
            return
        }

        // Must come before bindContentView, because findViewById only finds the ComposeView once
        // this layout is inflated.
        setContentView(R.layout.activity_groups_notifications)
        bindContentView()
        initUI()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, not just the first, so changes made on other
        // screens show up. Messages are loaded first, then synced, then the badge is cleared.
        viewModel.loadMessages()
        viewModel.syncGroupMessages()
        viewModel.clearNotificationBadge()
    }

    fun bindContentView() {
        contentView = findViewById(R.id.groups_notifications_composeView)
    }

    private fun initUI() {
        contentView.setAppiumContent {
            renderGroupsContent(Modifier.fillMaxSize())
        }
        // Lets a caller open the screen on the Verification tab. When the extra is absent it
        // defaults to false, and the view model's current category is left as it is.
        if (intent.getBooleanExtra("selectVerification", false)) {
            viewModel.selectCategory(GroupMessageCategory.Verification)
        }
    }

    @Composable
    fun renderGroupsContent(modifier: Modifier = Modifier) {
        // These initial values only apply until each LiveData holds a value. Until then the
        // Notification tab is selected and both lists are empty, so the empty view can show for a
        // frame.
        val messageCategory by viewModel.category.observeAsState(initial = GroupMessageCategory.Notification)
        // The Verification tab is fed from groupMessages, while the Notification tab uses
        // notifications.
        val verifications by viewModel.groupMessages.observeAsState(initial = mutableListOf<GroupMessage>())
        val notifications by viewModel.notifications.observeAsState(initial = mutableListOf<GroupMessage>())
        val unreadCount by viewModel.unreadCount.observeAsState(initial = 0)
        renderMessages(
            selectedMessageCategory = messageCategory,
            groupVerifications = verifications,
            groupNotifications = notifications,
            unreadCount = unreadCount,
        )
    }

    /**
     * The modifier parameter reaches only the LazyColumns, not the outer Column, which always
     * fills the screen. The Notification badge shows unreadCount, but the Verification badge shows
     * the size of the verification list.
     */
    @Composable
    fun renderMessages(
        selectedMessageCategory: GroupMessageCategory,
        groupVerifications: List<GroupMessage>,
        groupNotifications: List<GroupMessage>,
        unreadCount: Int,
        modifier: Modifier = Modifier
    ) {
        Column(
            modifier = Modifier.fillMaxSize()
        ) {
            renderCategorySelection(
                selectedMessageCategory = selectedMessageCategory,
                unreadCount = unreadCount,
                verificationCount = groupVerifications.size
            )
            commonHorizontalDivider(colorAttr = R.attr.theme_neutral_07_color)

            // Only one list is drawn at a time. An empty list for the selected tab is replaced by
            // the shared empty view.
            if (selectedMessageCategory == GroupMessageCategory.Verification) {
                if (groupVerifications.isNotEmpty()) {
                    LazyColumn(
                        contentPadding = PaddingValues(bottom = 16.dp),
                        modifier = modifier
                            .fillMaxSize()
                            .withTag("notifications.list")
                    ) {
                        // Keying rows by messageId lets Compose keep each row's state when the
                        // list changes. LazyColumn throws if two messages share a messageId.
                        items(groupVerifications.size, key = { groupVerifications[it].messageId }) { index ->
                            GroupMessageItem(
                                // Verification rows only react to their accept and decline buttons
                                onClick = {},
                                message = groupVerifications[index],
                                modifier = Modifier.withTag(NotificationTags.cell(index)),
                                onAccept = {
                                    GroupDialogs.showAcceptJoinRequestDialog(
                                        this@GroupsNotificationsActivity,
                                        groupVerifications[index]
                                    ) {
                                        // Once the accept dialog finishes, messages are reloaded
                                        // so the list reflects the result.
                                        viewModel.loadMessages()
                                    }
                                },
                                onDecline = {
                                    GroupDialogs.showRejectJoinRequestDialog(
                                        this@GroupsNotificationsActivity,
                                        groupVerifications[index],
                                        DialogHelper.NormalDialogTestTags(
                                            "notifications.declineAlert",
                                            "notifications.declineAlert.cancel",
                                            "notifications.declineAlert.confirm"
                                        )
                                    ) {
                                        // Reloads after the decline dialog in the same way as
                                        // accept, so both paths refresh the list identically.
                                        viewModel.loadMessages()
                                    }
                                },
                                acceptTag = NotificationTags.accept(index),
                                declineTag = NotificationTags.decline(index),
                            )
                            // The divider is inset 68 from the start. The inset area is painted
                            // with the neutral 10 color and the rest of the line with neutral 07.
                            commonHorizontalDividerWithPadding(
                                startPadding = 68,
                                paddingColorAttr = R.attr.theme_neutral_10_color,
                                colorAttr = R.attr.theme_neutral_07_color
                            )
                        }
                        // This spacer adds to the 16dp bottom contentPadding, leaving 32dp below
                        // the last row.
                        item {
                            Spacer(modifier = Modifier.height(16.dp))
                        }
                    }
                } else {
                    renderEmptyView()
                }
            } else {
                if (groupNotifications.isNotEmpty()) {
                    LazyColumn(
                        contentPadding = PaddingValues(bottom = 16.dp),
                        modifier = modifier
                            .fillMaxSize()
                            .withTag("notifications.list")
                    ) {
                        // Unlike verification rows, notification rows respond to a tap on the
                        // whole row, which goes to handleMessageAction.
                        items(groupNotifications.size, key = { groupNotifications[it].messageId }) { index ->
                            GroupMessageItem(
                                onClick = { handleMessageAction(groupNotifications[index]) },
                                message = groupNotifications[index],
                                modifier = Modifier.withTag(NotificationTags.cell(index)),
                            )
                            commonHorizontalDividerWithPadding(
                                startPadding = 68,
                                paddingColorAttr = R.attr.theme_neutral_10_color,
                                colorAttr = R.attr.theme_neutral_07_color
                            )
                        }
                        item {
                            Spacer(modifier = Modifier.height(16.dp))
                        }
                    }
                } else {
                    renderEmptyView()
                }
            }
        }
    }

    @Composable
    fun renderCategorySelection(
        selectedMessageCategory: GroupMessageCategory,
        unreadCount: Int,
        verificationCount: Int
    ) {
        // The two tabs are equal-weight buttons, so each takes half the width whatever its label
        // or badge.
        Row(
            modifier = Modifier
                .fillMaxWidth()
        ) {
            MessageCategoryButton(
                currentMessageCategory = selectedMessageCategory,
                category = GroupMessageCategory.Notification,
                messageCount = unreadCount,
                modifier = Modifier.weight(1.0F),
            )
            MessageCategoryButton(
                currentMessageCategory = selectedMessageCategory,
                category = GroupMessageCategory.Verification,
                messageCount = verificationCount,
                modifier = Modifier.weight(1.0F),
            )
        }
    }

    @Composable
    fun MessageCategoryButton(
        currentMessageCategory: GroupMessageCategory,
        category: GroupMessageCategory,
        messageCount: Int,
        modifier: Modifier = Modifier
    ) {
        // isOn is true only for the button matching the selected category. A tap calls
        // selectCategory, and the redraw comes from the category LiveData, not from local state.
        CommonCustomDialogOptions(
            title = categoryLabel(category),
            isOn = category == currentMessageCategory,
            action = { viewModel.selectCategory(category) },
            appiumTag = if (category == GroupMessageCategory.Verification) {
                "notifications.verificationTab"
            } else {
                "notifications.notificationTab"
            },
            badgeCount = messageCount,
            modifier = modifier,
        )
    }

    @Composable
    fun renderEmptyView() {
        // Fills whatever space the divider leaves and centres an 88dp icon above the no-content
        // text.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .withTag("notifications.empty"),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = R.attr.theme_ic_message_big.iconToPainter(),
                contentDescription = null,
                modifier = Modifier
                    .size(88.dp)
            )
            Spacer(modifier = Modifier.height(12.dp))
            IntlText(
                LocalizedStrings.noContentMessage,
                color = R.attr.theme_neutral_05_color.colorFromAttr(),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 19.sp
            )
        }
    }

    /**
     * Chooses the destination from the message's action type. Branches that find their target
     * missing show a toast and return without navigating. Action types not listed fall to the
     * empty else and do nothing.
     */
    fun handleMessageAction(groupsNotification: GroupMessage) {
        when (groupsNotification.actionTypeEnum) {
            GroupActionType.Agree -> {
                val groupId = groupsNotification.groupId
                try {
                    // A null result means the group is not found locally, which is treated as the
                    // user no longer belonging to it.
                    val group = ServiceLocator.groupBl.getGroup(groupId)

                    if (group == null) {
                        ToastUtils.showToast(LocalizedStrings.noLongerInGroupMessage, false)
                        return
                    }

                    ActivityUtils.goToGroupDetailActivity(this, groupId)
                } catch (e: Throwable) {
                    // Any exception from the lookup is logged and swallowed, so the user sees
                    // neither a toast nor navigation.
                    AppLogger.error("Failed to get Group by Id $groupId", e, "GroupsNotificationsActivity")
                }
            }

            // Invites open group details in joining mode and pass the messageId along with the
            // group.
            GroupActionType.Invite -> {
                ActivityUtils.goToGroupDetailActivity(
                    this,
                    groupsNotification.groupId,
                    isForJoining = true,
                    messageId = groupsNotification.messageId,
                )
            }

            GroupActionType.Comment, GroupActionType.Reply -> {
                val feed = ServiceLocator.groupBl.getFeed(groupsNotification.feedId)
                // A missing feed makes the safe call yield null, and null is not Normal. So a
                // missing feed and a feed with any other status both get the deleted toast.
                if (feed?.feedStatusEnum != GeneralStatus.Normal) {
                    ToastUtils.showToast(LocalizedStrings.reflectionBeenDeleted, false)
                    return
                }

                val comment =
                    ServiceLocator.groupBl.getComment(groupsNotification.feedId, groupsNotification.commentId)
                // The same null rule applies to the comment. The toast wording depends on the
                // type: Comment gets messageCommentBeenDeleted(), and Reply gets
                // messageReplyBeenDeleted.
                if (comment?.commentStatusEnum != GeneralStatus.Normal) {
                    ToastUtils.showToast(
                        if (groupsNotification.actionTypeEnum == GroupActionType.Comment) {
                            LocalizedStrings.messageCommentBeenDeleted()
                        } else {
                            LocalizedStrings.messageReplyBeenDeleted
                        }, false,
                    )
                    return
                }

                // Reached only when both the feed and the comment are Normal. commentId is passed
                // so the detail screen is tied to that comment.
                ActivityUtils.openFeedDetail(
                    this,
                    feedId = groupsNotification.feedId,
                    groupId = groupsNotification.groupId,
                    commentId = groupsNotification.commentId
                )
            }

            // Likes open the feed without the status checks used for comments, and without a
            // commentId.
            GroupActionType.Like -> {
                ActivityUtils.openFeedDetail(this, feedId = groupsNotification.feedId, groupId = groupsNotification.groupId)
            }

            // Active and PrayPracticeStart open group details in the same way, with only the
            // groupId.
            GroupActionType.Active -> {
                ActivityUtils.goToGroupDetailActivity(
                    this,
                    groupId = groupsNotification.groupId,
                )
            }

            GroupActionType.PrayPracticeStart -> {
                ActivityUtils.goToGroupDetailActivity(
                    this,
                    groupId = groupsNotification.groupId,
                )
            }

            GroupActionType.PraySubjectWord, GroupActionType.PraySubjectPrayed -> {
                // The subject id is null if praySubjectNotice() returns null or the notice has no
                // subjectId. Either case shows the not-found toast.
                val subjectId = groupsNotification.praySubjectNotice()?.subjectId
                if (subjectId == null) {
                    ToastUtils.showToast(LocalizedStrings.labelSubjectNotFound, false)
                    return
                }
                ActivityUtils.openPrayerItemDetail(
                    activity = this,
                    subjectId = subjectId,
                )
            }

            GroupActionType.AnnouncementCreate, GroupActionType.AnnouncementUpdate -> {
                // With no announcement id, the group's announcement list opens instead of a single
                // announcement.
                val announcementId = groupsNotification.announcementId()
                if (announcementId == null) {
                    ActivityUtils.openGroupAnnouncements(this, groupsNotification.groupId)
                } else {
                    ActivityUtils.openGroupAnnouncementDetail(
                        activity = this,
                        groupId = groupsNotification.groupId,
                        announcementId = announcementId,
                    )
                }
            }

            else -> {}
        }
    }

    companion object
}
