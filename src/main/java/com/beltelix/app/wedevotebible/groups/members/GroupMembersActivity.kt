/*
 * Shows a group's members in a Compose list with a staff section and a regular section, and lets
 * the user invite people or manage a member's role. onCreate reads the group from the "group"
 * intent extra into the view model, inflates the layout and sets the Compose content, while
 * onResume reloads and syncs members each time the screen returns. The composable observes four
 * LiveData values from the view model: two member lists and two flags that show the invite sheet
 * and the QR-code sheet. Tapping a member's more button opens a popup menu whose actions run
 * view-model calls in lifecycleScope and then reload the members.
 */
package com.beltelix.app.wedevotebible.groups.members

import app.core.ActivityUtils
import app.core.AppLogger
import app.core.setAppiumContent
import app.core.ToastUtils
import app.core.CommonBottomSheetContentWithBottomCancel
import app.core.CommonBottomSheetDialog
import app.core.commonHorizontalDivider
import app.core.commonHorizontalDividerWithPadding
import app.core.CoroutineUtils
import app.core.DialogHelper
import app.core.GroupInviteSheetContent
import app.core.GroupMemberSectionHeader
import app.core.GroupMemberTags
import app.core.GroupMemberTile
import app.core.GroupMembersViewModel
import app.core.GroupQrCodeSheetContent
import app.core.ImageUtils
import app.core.JsonConfig
import app.core.ListPopupMenu
import app.core.LocalizedStrings
import app.core.MenuItemModel
import app.core.sessionBl
import app.core.linkBuilder
import app.core.ServiceLocator
import app.core.ShareUtils
import android.os.Bundle
import android.widget.TextView
import androidx.activity.viewModels
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.Group
import com.beltelix.app.wedevotebible.model.GroupMember
import com.beltelix.app.wedevotebible.model.GroupRoleType
import com.beltelix.app.wedevotebible.model.ShareChannel
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout

class GroupMembersActivity : RootActivity() {

    /**
     * Activity-scoped view model that holds the group, invite code and member lists; every method
     * here reads or changes its state.
     */
    private val viewModel by viewModels<GroupMembersViewModel>()
    /**
     * These three views are assigned in initViews, so reading them before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var titleLayout:CommTopTitleLayout
    lateinit var inviteTextView:TextView
    lateinit var contentView:ComposeView

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading returns true, onCreate stops here, so no group is decoded, no layout
        // is set and the lateinit views stay unassigned.
        if(launchLoading()){
            return
        }
        // The group is set before the content is created, so the first composition already sees
        // viewModel.group when it checks roles and builds links.
        loadGroupFromIntent()
        setContentView(R.layout.activity_group_members)
        initViews()
        initUI()

    }

    /**
     * Runs after onCreate and on every return to the foreground, so the lists are refreshed after
     * coming back from another screen such as the invite manager.
     */
    override fun onResume() {
        super.onResume()
        viewModel.loadGroupMembers()
        viewModel.syncGroupMembers()
    }

    private fun loadGroupFromIntent() {
        // With no "group" extra, viewModel.group is left unchanged; a decode failure is only
        // logged, so the screen still opens without a group.
        intent.getStringExtra("group")?.let { groupJson ->
            try {
                viewModel.group = JsonConfig.json.decodeFromString<Group>(groupJson)
                viewModel.syncGroupMembers()
            } catch (e: Exception) {
                AppLogger.error("Failed to set Group", e, "GroupMembersActivity")
            }
        }
    }

    fun initViews() {
        titleLayout = findViewById(R.id.group_members_title_layout)
        // The title bar's right-hand text view serves as the invite button.
        inviteTextView = titleLayout.rightTextView
        inviteTextView.text = LocalizedStrings.inviteLabel
        contentView = findViewById(R.id.group_members_composeView)
    }

    private fun initUI() {
        contentView.setAppiumContent {
            GroupMembersContent(Modifier.fillMaxSize())
        }
        inviteTextView.setOnClickListener {

            // The invite sheet is shown only when inviteVisible becomes true, so this click does
            // not open it directly.
            viewModel.getGroupInviteUrl(true)
        }
    }

    @Composable
    fun GroupMembersContent(
        modifier: Modifier = Modifier
    ){
        // Kept as the Context for the share, copy and navigation calls made from the sheet
        // callbacks below.
        val activity = this

        // Both lists start empty until the LiveData emits, so the first frame shows neither
        // section.
        val groupAdmins by viewModel.staffMembers.observeAsState(initial = mutableListOf<GroupMember>())
        val normalMembers by viewModel.regularMembers.observeAsState(initial = mutableListOf<GroupMember>())

        // Each flag controls its own bottom sheet; the QR action sets the second flag before
        // clearing the first, so one sheet replaces the other.
        val isSharingActive by viewModel.inviteVisible.observeAsState(initial = false)
        val isQrCodeVisible by viewModel.secondaryVisible.observeAsState(initial = false)

        GroupMembersView(
            groupAdmins = groupAdmins,
            normalMembers = normalMembers,
        )

        if (isSharingActive) {
            CommonBottomSheetDialog(
                onDismiss = {
                    viewModel.setInviteVisible(false)
                },
                content = {
                    CommonBottomSheetContentWithBottomCancel({
                        // The cancel button and the dismiss gesture both only clear the flag,
                        // which removes the sheet on the next recomposition.
                        viewModel.setInviteVisible(false)
                    }, "members.inviteSheet.cancel") {
                        // Each action closes the sheet after it runs, and each builds the invite
                        // link with its own ShareChannel (ShareLink, CopyLink, QRCode) from the
                        // same invite code.
                        GroupInviteSheetContent(
                            inviteCode = viewModel.inviteCode,
                            onShareLinkClick = {
                                ShareUtils.shareText(
                                    activity,
                                    ServiceLocator.linkBuilder().groupInviteLink(viewModel.inviteCode, ShareChannel.ShareLink)
                                )
                                viewModel.setInviteVisible(false)
                            },
                            onQrCodeClick = {
                                viewModel.setSecondaryVisible(true)
                                viewModel.setInviteVisible(false)
                            },
                            onCopyLinkClick = {
                                ToastUtils.copyToClipboard(
                                    ServiceLocator.linkBuilder().groupInviteLink(viewModel.inviteCode, ShareChannel.CopyLink)
                                )
                                viewModel.setInviteVisible(false)
                            },
                            onCopyCodeClick = { inviteCode ->
                                ToastUtils.copyToClipboard(inviteCode)
                                viewModel.setInviteVisible(false)
                            },
                            // Only the group owner gets this action
                            onManageClick = if (viewModel.group?.roleType?.isOwner == true) {
                                {
                                    // If the group is null when clicked, an empty group id is
                                    // passed.
                                    ActivityUtils.openGroupInvite(activity, viewModel.group?.groupId ?: "")
                                    viewModel.setInviteVisible(false)
                                }
                            } else {
                                // A non-owner, or a missing group or role, gets null here instead
                                // of a callback.
                                null
                            }
                        )
                    }
                }
            )
        }
        // The QR sheet receives bitmaps from its content for sharing or saving, and closes after
        // either action.
        if(isQrCodeVisible){
            CommonBottomSheetDialog(
                onDismiss = {
                    viewModel.setSecondaryVisible(false)
                },
                backgroundColorAttr = R.attr.theme_root_view_bg_color,
                content = {
                    GroupQrCodeSheetContent(
                        group = viewModel.group,
                        inviteLink = ServiceLocator.linkBuilder().groupInviteLink(viewModel.inviteCode, ShareChannel.QRCode),
                        onDismiss = {
                            viewModel.setSecondaryVisible(false)
                        },
                        onShareClick = { bitmap ->
                            ShareUtils.shareBitmap(activity, bitmap)
                            viewModel.setSecondaryVisible(false)
                        },
                        onSaveClick = { bitmap ->
                            ImageUtils.saveImage(activity, bitmap)
                            viewModel.setSecondaryVisible(false)
                        }
                    )
                }
            )
        }
    }

    /**
     * Empty ids are ignored. The removal runs in lifecycleScope, so it is cancelled with the
     * activity; failures are logged and shown as a toast, and the completion action reloads the
     * lists.
     */
    fun removeUserFromGroup(userId: String) {
        if(userId.isNotEmpty()) {
            CoroutineUtils.coroutineTaskWithDefaults(
                context = this,
                scope = lifecycleScope,
                taskToExecute = {
                    viewModel.removeMember(userId)
                },
                errorMessage = "Failed to remove user from Group",
                tag = "GroupMembersActivity",
                toastErrorMessage = true,
                onCompleteAction = {
                    viewModel.loadGroupMembers()
                }
            )
        }
    }

    /**
     * Uses updateMemberStatus, while setUserAsAdmin uses updateMemberRole; the menu picks between
     * them by the member's current admin flag.
     */
    fun revokeUserAdminStatus(userId: String) {
        if(userId.isNotEmpty()) {
            CoroutineUtils.coroutineTaskWithDefaults(
                context = this,
                scope = lifecycleScope,
                taskToExecute = {
                    viewModel.updateMemberStatus(userId)
                },
                errorMessage = "Failed to revoke user Admin status",
                tag = "GroupMembersActivity",
                toastErrorMessage = true,
                onCompleteAction = {
                    viewModel.loadGroupMembers()
                }
            )
        }
    }

    /**
     * Same task pattern as removal: empty ids are skipped, errors are toasted, and members are
     * reloaded when the task completes.
     */
    fun setUserAsAdmin(userId: String) {
        if(userId.isNotEmpty()) {
            CoroutineUtils.coroutineTaskWithDefaults(
                context = this,
                scope = lifecycleScope,
                taskToExecute = {
                    viewModel.updateMemberRole(userId)
                },
                errorMessage = "Failed to set user as Admin",
                tag = "GroupMembersActivity",
                toastErrorMessage = true,
                onCompleteAction = {
                   viewModel.loadGroupMembers()
                }
            )
        }
    }


    @Composable
    fun GroupMembersView(
        groupAdmins: List<GroupMember>,
        normalMembers: List<GroupMember>,
        modifier: Modifier = Modifier
    ) {
        // Only bottom padding is set, so the last divider does not sit against the screen edge.
        val contentPadding = PaddingValues(
            bottom = 16.dp
        )
        LazyColumn(
            modifier = modifier
                .fillMaxSize()
                .testTag("members.list"),
            contentPadding = contentPadding,
        ) {
            // Group Admins Section
            if (groupAdmins.isNotEmpty()) {
                item {
                    // The header shows the section title with the number of members in that
                    // section.
                    GroupMemberSectionHeader(LocalizedStrings.groupAdminsTitle, groupAdmins.size)
                }

                // Keys are userIds and must be unique across the whole LazyColumn, so the same
                // userId in both lists would make Compose throw.
                items(
                    count = groupAdmins.count(),
                    key = { index -> groupAdmins[index].userId }
                ) { index ->
                    val member = groupAdmins[index]

                    // canManageMember passes false as the self flag, so the tile can offer
                    // management on the user's own row; showMemberMenu repeats the check with the
                    // real self flag.
                    GroupMemberTile(
                        groupMember = member,
                        modifier = Modifier.testTag(GroupMemberTags.groupTestTag(index)),
                        canManageMember = canManageRole(viewModel.group?.roleType, groupAdmins[index].roleTypeEnum),
                        itemLabel = GroupMemberTags.groupItemLabel(index),
                        onMoreClick = {
                            showMemberMenu(
                                currentUserRole = viewModel.group?.roleType,
                                groupMember = groupAdmins[index],
                                anchorPoint = it
                            )
                        }
                    )

                    // Admins are followed by a divider indented 68 except the last one, which gets
                    // an indented divider only when regular members follow; for example, 2 admins
                    // and 0 members give indented then full-width.
                    if (index < groupAdmins.size - 1) {
                        // Between admins - indented divider
                        commonHorizontalDividerWithPadding(
                            startPadding = 68,
                            paddingColorAttr = R.attr.theme_neutral_10_color,
                            colorAttr = R.attr.theme_neutral_07_color
                        )
                    } else {
                        // Last admin - check if there are normal members
                        if (normalMembers.isNotEmpty()) {
                            commonHorizontalDividerWithPadding(
                                startPadding = 68,
                                paddingColorAttr = R.attr.theme_neutral_10_color,
                                colorAttr = R.attr.theme_neutral_07_color
                            )
                        } else {
                            commonHorizontalDivider(
                                colorAttr = R.attr.theme_neutral_07_color
                            )
                        }
                    }
                }
            }

            // Normal Members Section
            if (normalMembers.isNotEmpty()) {
                item {
                    GroupMemberSectionHeader(LocalizedStrings.groupMembersTitle, normalMembers.size)
                }

                items(
                    count = normalMembers.count(),
                    key = { index -> normalMembers[index].userId }
                ) { index ->
                    val itemIndex = groupAdmins.count() + index
                    val member = normalMembers[index]

                    GroupMemberTile(
                        groupMember = member,
                        modifier = Modifier.testTag(GroupMemberTags.groupTestTag(itemIndex)),
                        canManageMember = canManageRole(viewModel.group?.roleType, normalMembers[index].roleTypeEnum),
                        itemLabel = GroupMemberTags.groupItemLabel(itemIndex),
                        onMoreClick = {
                            showMemberMenu(
                                currentUserRole = viewModel.group?.roleType,
                                groupMember = normalMembers[index],
                                anchorPoint = it
                            )
                        }
                    )

                    // Inside a section rows are separated by indented dividers, and the last
                    // member gets a full-width one.
                    if (index < normalMembers.size - 1) {
                        commonHorizontalDividerWithPadding(
                            startPadding = 68,
                            paddingColorAttr = R.attr.theme_neutral_10_color,
                            colorAttr = R.attr.theme_neutral_07_color
                        )
                    } else {
                        commonHorizontalDivider(
                            colorAttr = R.attr.theme_neutral_07_color
                        )
                    }
                }
            }
        }
    }

    /**
     * A missing current role, for example when no group was decoded, hides member management.
     */
    fun canManageRole(currentUserRole: GroupRoleType?,memberUserRole: GroupRoleType): Boolean {
        if(currentUserRole == null){
            return false
        }
        return currentUserRole.canManageMember(memberUserRole, false)
    }

    fun showMemberMenu(currentUserRole: GroupRoleType?,groupMember: GroupMember,anchorPoint: Offset) {
        if(currentUserRole == null){
            return
        }
        // Unlike the tile check, this passes whether the member is the signed-in user, so the role
        // type can refuse actions on one's own entry.
        val canManageRole  = currentUserRole.canManageMember(
            groupMember.roleTypeEnum,
            groupMember.userId == ServiceLocator.sessionBl().currentUserId(),
        )

        if (canManageRole) {

            // The tap offset is truncated to whole pixels for positioning the popup within
            // contentView.
            val x = anchorPoint.x.toInt()
            val y = anchorPoint.y.toInt()
            // Captured when the menu is built, so the first item's label, its tag and its action
            // all follow the role at that moment, even if the list reloads before the click.
            val memberIsAdmin = groupMember.roleTypeEnum.isAdmin
            ListPopupMenu(this).apply {
                setItems(
                    mutableListOf<MenuItemModel>().apply {
                        // Item ids 0 and 1 are what setOnItemClick matches below, so changing one
                        // means changing both places.
                        add(MenuItemModel(
                            id = 0,
                            text = if (memberIsAdmin)
                                LocalizedStrings.labelRevokeAdminStatus
                            else
                                LocalizedStrings.labelSetAsAdmin
                        ).apply {
                            // The tag names the action for UI tests and switches together with the
                            // label.
                            tag = if (memberIsAdmin)
                                "members.moreMenu.revokeAdmin"
                            else
                                "members.moreMenu.setAdmin"
                        })
                        add(
                            MenuItemModel(
                                id = 1,
                                text = LocalizedStrings.removeFromGroup,
                            ).apply {
                                tag = "members.moreMenu.remove"
                            }
                        )
                    }
                )
                // Any id other than 0 or 1 falls through the when and does nothing.
                setOnItemClick { _, itemId ->
                    when (itemId) {
                        0 ->{
                            if (memberIsAdmin) {
                                revokeUserAdminStatus(groupMember.userId)
                            } else {
                                setUserAsAdmin(groupMember.userId)
                            }
                        }
                        1 -> {
                            // The removal message is filled in with the member's nickname through
                            // String.format.
                            val message = String.format(LocalizedStrings.removeMemberMessage, groupMember.nickName)
                            // Removal happens only after the user confirms in the alert;
                            // cancelling leaves the member in place.
                            DialogHelper.showAlertDialog(
                                this@GroupMembersActivity,
                                message = message,
                                endButtonText = LocalizedStrings.confirm,
                                testTags = DialogHelper.NormalDialogTestTags(
                                    "members.removeAlert",
                                    "members.removeAlert.cancel",
                                    "members.removeAlert.confirm"
                                ),
                                onEndButtonClick = {
                                    removeUserFromGroup(groupMember.userId)
                                }
                            )
                        }
                    }
                }
            }.show(
                contentView,
                x,
                y,
                false
            )
        }
    }
}
