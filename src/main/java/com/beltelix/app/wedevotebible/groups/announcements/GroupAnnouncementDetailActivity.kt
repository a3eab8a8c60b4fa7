/*
 * Shows one group announcement, found by the ids passed in the launching intent, and lets the user
 * copy its text or, when the view model reports management rights, edit or delete it. onCreate
 * checks the extras, subscribes to session events and builds a Compose tree that reads the
 * announcement, members and status flags from GroupAnnouncementsViewModel. onResume calls reload
 * each time the screen comes to the front, so the tree recomposes with fresh data. The more button
 * opens a bottom sheet whose items open the create-feed screen, copy to the clipboard, or ask for
 * confirmation before calling the view model's delete. The EventBus registration made in onCreate
 * is released in onDestroy.
 */
package com.beltelix.app.wedevotebible.groups.announcements

import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.core.ServiceLocator
import app.core.sessionBl
import app.core.ActivityUtils
import app.core.CommonBottomSheetContentWithBottomCancel
import app.core.CommonBottomSheetDialog
import app.core.CommonCustomDialogContentEmpty
import app.core.LoadingOverlay
import app.core.CommonButton
import app.core.DateUtil
import app.core.DialogHelper
import app.core.CommonDivider
import app.core.GroupAnnouncementsViewModel
import app.core.PlanNavigator
import app.core.IconRow
import app.core.CommonAvatar
import app.core.SessionChangedEvent
import app.core.Strings
import app.core.LocalizedStrings
import app.core.commonTitleBar
import app.core.announcementCreatorName
import app.core.announcementHeader
import app.core.ErrorReporter
import app.core.noRippleClickable
import app.core.ToastUtils
import app.core.setAppiumContent
import app.core.themeColor
import app.core.themePainter
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.GroupAnnouncement
import com.beltelix.app.wedevotebible.model.GroupMember
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupAnnouncementDetailActivity : RootActivity() {

    /**
     * Shared by the composables and the action callbacks; onCreate sets its groupId before the
     * first onResume, so reload and the edit and delete paths always see the id from the intent.
     */
    private val viewModel: GroupAnnouncementsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading returns true, onCreate stops here, before any extras are read or the
        // subscriber is registered.
        if (launchLoading()) return
        val currentViewModel = viewModel
        // A missing extra becomes an empty string, so the check below treats absent and empty ids
        // alike and closes the screen.
        currentViewModel.groupId = intent.getStringExtra("groupId") ?: ""
        val announcementId = intent.getStringExtra("announcementId") ?: ""
        if (announcementId.isEmpty() || viewModel.groupId.isEmpty()) {
            finish()
            return
        }
        // Registration happens only after both ids pass the check, so an early finish leaves
        // nothing registered.
        EventBus.getDefault().register(this)
        setAppiumContent {
            // The announcement is looked up again on every recomposition, so a reload or delete in
            // the view model switches between content, deleted and empty states. A null result
            // before a load has finished shows only the title bar.
            val announcement = viewModel.announcements.value.firstOrNull { it.announcementId == announcementId }
            // The sheet's open state lives in remember, not rememberSaveable, so it is lost when
            // the activity is recreated.
            var menuVisible by remember { mutableStateOf(false) }

            Column(
                Modifier
                    .fillMaxSize()
                    .background(themeColor(R.attr.theme_root_view_bg_color))
                    .testTag("announcements.detailRoot"),
            ) {
                commonTitleBar(
                    title = LocalizedStrings.labelAnnouncement,
                    onBackClick = { finish() },
                    titleFontWeight = FontWeight.Bold,
                    titleSize = 24,
                    showDivider = false,
                    actions = {
                        if (announcement != null) {
                            // The more button is shown only while the announcement is present, so
                            // there is no menu over the deleted or empty states.
                            Box(
                                modifier = Modifier
                                    .size(44.dp)
                                    .testTag("announcements.detailMore")
                                    .noRippleClickable { menuVisible = true },
                                contentAlignment = Alignment.Center,
                            ) {
                                Image(
                                    painter = themePainter(R.attr.theme_ic_more),
                                    contentDescription = Strings.labelMore,
                                    modifier = Modifier.size(24.dp),
                                )
                            }
                        }
                    },
                )

                // The flags are tested in order, so isDeleting wins over isLoading, and a refresh
                // that no longer finds the id shows the deleted view. When none of the three flags
                // is set, nothing is drawn below the title bar.
                if (announcement == null) {
                    when {
                        viewModel.isDeleting.value -> AnnouncementDeletedView()
                        viewModel.isLoading.value -> CommonCustomDialogContentEmpty(modifier = Modifier.fillMaxSize())
                        viewModel.isRefreshing.value -> AnnouncementDeletedView()
                    }
                } else {
                    // Members are keyed by user id; when the author is not in the map, member is
                    // null and the header leaves out the avatar.
                    val member = viewModel.members.value[announcement.userId]
                    AnnouncementContent(announcement = announcement, member = member)
                }
            }

            // The sheet also needs a non-null announcement, so it closes by itself if the
            // announcement disappears while it is open.
            if (menuVisible && announcement != null) {
                AnnouncementMenuSheet(
                    showEdit = viewModel.canManage.value,
                    onCancel = { menuVisible = false },
                    onEdit = { editAnnouncement(announcement, announcementId) },
                    onCopy = { copyAnnouncementText(announcement) },
                    onDelete = { confirmDelete(announcementId) },
                )
            }

            // Follows isDeleting, the same flag that makes a missing announcement show the deleted
            // view while a delete is under way.
            LoadingOverlay(visible = viewModel.isDeleting.value)
        }
    }

    override fun onDestroy() {
        // Guarded because an early finish in onCreate returns before register, and unregistering a
        // subscriber that was never registered is not allowed.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Runs on the first start and again after returning from the edit screen, which is how
        // edits made there reach this screen.
        viewModel.reload()
    }

    /**
     * Delivered on the main thread, so the state reset can safely drive recomposition.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSessionChanged(event: SessionChangedEvent) {
        viewModel.resetState()
    }

    @Composable
    private fun AnnouncementDeletedView() {
        // Offers the way back to the group's home; the button opens the group detail screen for
        // the same groupId, then finishes this one.
        CommonCustomDialogContentEmpty(
            modifier = Modifier.fillMaxSize(),
            accessibilityPrefix = "announcements.deleted",
            text = LocalizedStrings.labelAnnouncementDeleted,
        ) {
            CommonButton(
                text = LocalizedStrings.labelBackToGroupHome,
                onClick = {
                    ActivityUtils.goToGroupDetailActivity(this@GroupAnnouncementDetailActivity, viewModel.groupId)
                    finish()
                },
                modifier = Modifier.testTag("announcements.backToGroup"),
            )
        }
    }

    /**
     * Declared on ColumnScope so weight(1f) gives the scrolling body all the height left below the
     * title bar.
     */
    @Composable
    private fun ColumnScope.AnnouncementContent(
        announcement: GroupAnnouncement,
        member: GroupMember?,
    ) {
        Column(
            Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(start = 20.dp, top = 16.dp, end = 20.dp, bottom = 20.dp),
        ) {
            // The title is only shown when it differs from the body text.
            if (!PlanNavigator.isTitleSameAsText(announcement.title, announcement.displayText)) {
                Text(
                    text = announcement.title,
                    color = themeColor(R.attr.theme_neutral_01_color),
                    fontWeight = FontWeight.Bold,
                    fontSize = 22.sp,
                    lineHeight = 30.sp,
                    modifier = Modifier.testTag("announcements.detailTitle"),
                )
                Spacer(Modifier.height(12.dp))
            }
            // The current user's id is passed so the helper can show LocalizedStrings.you in place of the
            // author's own nickname.
            val createdLine = announcementCreatorName(
                announcement.userId,
                ServiceLocator.sessionBl().currentUserId(),
                member?.nickName,
                LocalizedStrings.you,
            )
            // A null member passes a null role to roleLabel.
            val roleLine = PlanNavigator.roleLabel(member?.roleTypeEnum)
            // createTime is scaled by 1000 before formatting. A value of zero or less gives null,
            // so the header is built from the name and role only.
            val headerText = announcementHeader(
                createdLine,
                roleLine,
                announcement.createTime.takeIf { it > 0 }?.let { DateUtil.formatTimestamp(it * 1000) },
            )
            // When the helper returns an empty header, the avatar row and its 16 dp spacer are
            // both left out.
            if (headerText.isNotEmpty()) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    if (member != null) {
                        CommonAvatar(member.avatarUrl, 24)
                        Spacer(Modifier.width(8.dp))
                    }
                    Text(
                        text = headerText,
                        color = themeColor(R.attr.theme_neutral_02_color),
                        fontSize = 14.sp,
                        lineHeight = 20.sp,
                    )
                }
                Spacer(Modifier.height(16.dp))
            }
            Text(
                text = announcement.displayText,
                color = themeColor(R.attr.theme_neutral_01_color),
                fontSize = 16.sp,
                lineHeight = 26.sp,
                modifier = Modifier.testTag("announcements.detailBody"),
            )
        }
    }

    @Composable
    private fun AnnouncementMenuSheet(
        showEdit: Boolean,
        onCancel: () -> Unit,
        onEdit: () -> Unit,
        onCopy: () -> Unit,
        onDelete: () -> Unit,
    ) {
        CommonBottomSheetDialog(onDismiss = onCancel, cornerRadius = 20) {
            // Copy is always offered. Edit and Delete appear only when showEdit is true.
            CommonBottomSheetContentWithBottomCancel(
                testTag = "announcements.detailMenu",
                onCancel = onCancel,
            ) {
                // Each item closes the sheet before running its action.
                if (showEdit) {
                    IconRow(
                        title = LocalizedStrings.buttonTitleEdit,
                        icon = painterResource(R.drawable.ic_practice_pencil),
                        accessibilityPrefix = "announcements.detailEdit",
                        onClick = {
                            onCancel()
                            onEdit()
                        },
                        iconPadding = 2.dp,
                    )
                    CommonDivider(colorAttr = R.attr.theme_neutral_07_color)
                }
                IconRow(
                    title = Strings.copyButtonTitle,
                    icon = themePainter(R.attr.theme_ic_copy),
                    accessibilityPrefix = "announcements.detailCopy",
                    onClick = {
                        onCancel()
                        onCopy()
                    },
                )
                // The divider comes before Delete only when Delete is shown, so Copy is the last
                // row without a trailing divider when the user cannot manage.
                if (showEdit) {
                    CommonDivider(colorAttr = R.attr.theme_neutral_07_color)
                    IconRow(
                        title = Strings.deleteButtonTitle,
                        icon = themePainter(R.attr.theme_ic_delete_red),
                        accessibilityPrefix = "announcements.detailDelete",
                        onClick = {
                            onCancel()
                            onDelete()
                        },
                        isDestructive = true,
                    )
                }
            }
        }
    }

    private fun copyAnnouncementText(announcement: GroupAnnouncement) {
        // Copies displayText, not the title.
        ToastUtils.copyToClipboard(announcement.displayText)
    }

    private fun editAnnouncement(
        announcement: GroupAnnouncement,
        announcementId: String,
    ) {
        // Opens the create-feed screen filled with the current body, this group only, and the
        // announcement id, passing null and an empty string for the two positional arguments.
        ActivityUtils.openCreateFeed(
            this,
            null,
            "",
            initialText = announcement.displayText,
            groupIds = arrayListOf(viewModel.groupId),
            announcementId = announcementId,
        )
    }

    private fun confirmDelete(announcementId: String) {
        // Nothing is deleted unless the end button of this alert is pressed; cancelling just
        // closes the dialog.
        DialogHelper.showAlertDialog(
            context = this,
            title = LocalizedStrings.labelConfirmDeleteTitle,
            message = LocalizedStrings.labelDeleteContentWarning(),
            endButtonText = Strings.deleteButtonTitle,
            testTags = DialogHelper.NormalDialogTestTags(
                root = "announcements.deleteAlert",
                start = "announcements.deleteAlert.cancel",
                end = "announcements.deleteAlert.confirm",
            ),
            onEndButtonClick = { deleteAnnouncement(announcementId) },
        )
    }

    private fun deleteAnnouncement(announcementId: String) {
        // On success the screen finishes; on failure showDeleteFailure reports the error.
        viewModel.deleteAnnouncement(
            id = announcementId,
            onFailed = ::showDeleteFailure,
            onDeleted = { finish() },
        )
    }

    // Falls back to a toast when no dialog handles the error code.
    private fun showDeleteFailure(error: Throwable) {
        // An error without a code is treated as code 0, which still goes through showErrorIfKnown
        // and, when no dialog handles it, shows the toast "0".
        val code = ErrorReporter.codeOf(error) ?: 0
        if (!DialogHelper.showErrorIfKnown(this, code)) {
            showToast(code.toString())
        }
    }
}
