package com.beltelix.app.wedevotebible.groups.members

import app.core.ActivityNavigator
import app.core.AppLogger
import app.core.AppiumTagRoot
import app.core.ClipboardUtils
import app.core.Colors
import app.core.CommonBottomSheetContentWithBottomCancel
import app.core.CommonBottomSheetDialog
import app.core.CommonHorizontalDivider
import app.core.CommonHorizontalDividerWithPadding
import app.core.CoroutineUtils
import app.core.DialogUtils
import app.core.GroupInviteSheetContent
import app.core.GroupMemberSectionHeader
import app.core.GroupMemberTags
import app.core.GroupMemberTile
import app.core.GroupMembersViewModel
import app.core.GroupQrCodeSheetContent
import app.core.ImageUtils
import app.core.JsonProvider
import app.core.ListPopup
import app.core.LocalizedStrings
import app.core.MenuItem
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

    private val viewModel by viewModels<GroupMembersViewModel>()
    lateinit var titleLayout:CommTopTitleLayout
    lateinit var inviteTextView:TextView
    lateinit var contentView:ComposeView

    companion object

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returning right after super.onCreate skips loading the group and inflating the layout.
        // The lateinit views stay unset, so nothing below may touch them on this path.
        if(shouldFinishOnCreate()){
            return
        }
        // Runs before the views exist. A missing or undecodable "group" extra is only logged,
        // which leaves viewModel.group null; every role check below then treats the user as unable
        // to manage anyone.
        loadGroupFromIntent()
        setContentView(R.layout.activity_group_members)
        initViews()
        initUI()

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one after onCreate. Coming back from invite
        // settings or another screen reloads the member lists.
        viewModel.refresh()
        viewModel.loadMore()
    }

    /**
     * Expects the group as a JSON string under the "group" key. The detail load starts only after
     * the decode succeeds.
     */
    private fun loadGroupFromIntent() {
        intent.getStringExtra("group")?.let { groupJson ->
            try {
                viewModel.group = JsonProvider.json.decodeFromString<Group>(groupJson)
                viewModel.loadGroupDetail()
            } catch (e: Exception) {
                AppLogger.error("Failed to set Group", e, "GroupMembersActivity")
            }
        }
    }

    fun initViews() {
        titleLayout = findViewById(R.id.group_members_title_layout)
        inviteTextView = titleLayout.rightTextView
        inviteTextView.text = LocalizedStrings.inviteLabel
        contentView = findViewById(R.id.group_members_composeView)
    }

    private fun initUI() {
        contentView.AppiumTagRoot {
            GroupMembersContent(Modifier.fillMaxSize())
        }
        inviteTextView.setOnClickListener {

            // The invite action reloads group detail with a flag instead of opening a sheet
            // directly. The sheet is driven by the observed sharing state.
            viewModel.loadGroupDetail(true)
        }
    }

    @Composable
    fun GroupMembersContent(
        modifier: Modifier = Modifier
    ){
        val activity = this

        // Admins and normal members are observed as separate lists. Each list is rendered in its
        // own section.
        val groupAdmins by viewModel.groupAdmins.observeAsState(initial = mutableListOf<GroupMember>())
        val normalMembers by viewModel.normalMembers.observeAsState(initial = mutableListOf<GroupMember>())

        val isSharingActive by viewModel.sharing.observeAsState(initial = false)
        val isQrCodeVisible by viewModel.sharingFlag.observeAsState(initial = false)

        GroupMembersView(
            groupAdmins = groupAdmins,
            normalMembers = normalMembers,
        )

        // Two sheets are driven by two flags. Choosing the QR option sets the QR flag before
        // clearing the sharing flag, so the QR sheet replaces the invite sheet.
        if (isSharingActive) {
            CommonBottomSheetDialog(
                onDismiss = {
                    viewModel.setSharing(false)
                },
                content = {
                    CommonBottomSheetContentWithBottomCancel({
                        viewModel.setSharing(false)
                    }) {
                        GroupInviteSheetContent(
                            inviteCode = viewModel.inviteCode,
                            onShareLinkClick = {
                                ShareUtils.shareText(
                                    activity,
                                    ServiceLocator.linkBuilder().groupInviteLink(viewModel.inviteCode, ShareChannel.ShareLink)
                                )
                                viewModel.setSharing(false)
                            },
                            onQrCodeClick = {
                                viewModel.setSharingFlag(true)
                                viewModel.setSharing(false)
                            },
                            onCopyLinkClick = {
                                ClipboardUtils.copy(
                                    ServiceLocator.linkBuilder().groupInviteLink(viewModel.inviteCode, ShareChannel.CopyLink)
                                )
                                viewModel.setSharing(false)
                            },
                            onCopyCodeClick = { inviteCode ->
                                ClipboardUtils.copy(inviteCode)
                                viewModel.setSharing(false)
                            },
                            // Only the group owner gets this action
                            onManageClick = if (viewModel.group?.roleType?.isOwner() == true) {
                                {
                                    // An empty string stands in for a missing group id. This can
                                    // only happen if the group was never decoded.
                                    ActivityNavigator.openGroupInviteSettings(activity, viewModel.group?.groupId ?: "")
                                    viewModel.setSharing(false)
                                }
                            } else {
                                // A null handler lets GroupInviteSheetContent leave out the manage
                                // action for non-owners.
                                null
                            }
                        )
                    }
                }
            )
        }
        if(isQrCodeVisible){
            CommonBottomSheetDialog(
                onDismiss = {
                    viewModel.setSharingFlag(false)
                },
                backgroundColorResId = R.attr.theme_root_view_bg_color,
                content = {
                    GroupQrCodeSheetContent(
                        group = viewModel.group,
                        inviteLink = ServiceLocator.linkBuilder().groupInviteLink(viewModel.inviteCode, ShareChannel.QRCode),
                        onDismiss = {
                            viewModel.setSharingFlag(false)
                        },
                        onShareClick = { bitmap ->
                            ShareUtils.share(activity, bitmap)
                            viewModel.setSharingFlag(false)
                        },
                        onSaveClick = { bitmap ->
                            ImageUtils.saveBitmap(activity, bitmap)
                            viewModel.setSharingFlag(false)
                        }
                    )
                }
            )
        }
    }

    /**
     * Ignores an empty id. On completion the lists refresh through onCompleteAction; failures are
     * shown as a toast.
     */
    fun removeUserFromGroup(userId: String) {
        if(userId.isNotEmpty()) {
            CoroutineUtils.coroutineTaskWithDefaults(
                context = this,
                scope = lifecycleScope,
                taskToExecute = {
                    viewModel.removeUserFromGroup(userId)
                },
                errorMessage = "Failed to remove user from Group",
                tag = "GroupMembersActivity",
                toastErrorMessage = true,
                onCompleteAction = {
                    viewModel.refresh()
                }
            )
        }
    }

    /**
     * Same flow as removeUserFromGroup. It ignores an empty id and refreshes when done.
     */
    fun revokeUserAdminStatus(userId: String) {
        if(userId.isNotEmpty()) {
            CoroutineUtils.coroutineTaskWithDefaults(
                context = this,
                scope = lifecycleScope,
                taskToExecute = {
                    viewModel.revokeAdmin(userId)
                },
                errorMessage = "Failed to revoke user Admin status",
                tag = "GroupMembersActivity",
                toastErrorMessage = true,
                onCompleteAction = {
                    viewModel.refresh()
                }
            )
        }
    }

    /**
     * Same flow as removeUserFromGroup. It ignores an empty id and refreshes when done.
     */
    fun setUserAsAdmin(userId: String) {
        if(userId.isNotEmpty()) {
            CoroutineUtils.coroutineTaskWithDefaults(
                context = this,
                scope = lifecycleScope,
                taskToExecute = {
                    viewModel.setAdmin(userId)
                },
                errorMessage = "Failed to set user as Admin",
                tag = "GroupMembersActivity",
                toastErrorMessage = true,
                onCompleteAction = {
                   viewModel.refresh()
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
                // Section headers exist only when their list is non-empty. An empty group renders
                // an empty list with just the bottom padding.
                item {
                    GroupMemberSectionHeader(LocalizedStrings.groupAdminsTitle, groupAdmins.size)
                }

                // Rows are keyed by userId, so a userId that appears twice within the LazyColumn
                // will make Compose throw. This includes a user present in both lists.
                items(
                    count = groupAdmins.count(),
                    key = { index -> groupAdmins[index].userId }
                ) { index ->
                    val member = groupAdmins[index]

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

                    // Every admin row gets a divider after it. The last admin gets the indented
                    // divider only when a members section follows; otherwise it gets the
                    // full-width divider that closes the list.
                    if (index < groupAdmins.size - 1) {
                        // Between admins - indented divider
                        CommonHorizontalDividerWithPadding(
                            startPadding = 68,
                            colorResId = R.attr.theme_neutral_10_color,
                            dividerBackgroundColorResId = R.attr.theme_neutral_07_color
                        )
                    } else {
                        // Last admin - check if there are normal members
                        if (normalMembers.isNotEmpty()) {
                            CommonHorizontalDividerWithPadding(
                                startPadding = 68,
                                colorResId = R.attr.theme_neutral_10_color,
                                dividerBackgroundColorResId = R.attr.theme_neutral_07_color
                            )
                        } else {
                            CommonHorizontalDivider(
                                colorResId = R.attr.theme_neutral_07_color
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

                    if (index < normalMembers.size - 1) {
                        CommonHorizontalDividerWithPadding(
                            startPadding = 68,
                            colorResId = R.attr.theme_neutral_10_color,
                            dividerBackgroundColorResId = R.attr.theme_neutral_07_color
                        )
                    } else {
                        CommonHorizontalDivider(
                            colorResId = R.attr.theme_neutral_07_color
                        )
                    }
                }
            }
        }
    }

    /**
     * Decides whether a member row shows manage controls. A null role (no group loaded, or a role
     * missing from the decoded group) always yields false, and self is always passed as false
     * here.
     */
    fun canManageRole(currentUserRole: GroupRoleType?,memberUserRole: GroupRoleType): Boolean {
        if(currentUserRole == null){
            return false
        }
        val canManageRole = currentUserRole.canManageMember(memberUserRole, false)

        return canManageRole
    }

    fun showMemberMenu(currentUserRole: GroupRoleType?,groupMember: GroupMember,anchorPoint: Offset) {
        if(currentUserRole == null){
            return
        }
        // Unlike canManageRole, this passes whether the member is the current user. The row's
        // manage control can show while the menu itself still refuses to open.
        val canManageRole  = currentUserRole.canManageMember(
            groupMember.roleTypeEnum,
            groupMember.userId == ServiceLocator.accountManager().currentUserId(),
        )

        if (canManageRole) {

            // The touch offset is truncated to whole pixels for the popup position.
            val x = anchorPoint.x.toInt()
            val y = anchorPoint.y.toInt()
            val memberIsAdmin = groupMember.roleTypeEnum.isAdmin()
            // Item ids 0 and 1 must match the branches in setOnItemClick below.
            ListPopup(this).apply {
                setItems(
                    mutableListOf<MenuItem>().apply {
                        add(MenuItem(
                            id = 0,
                            title = if (memberIsAdmin)
                                LocalizedStrings.labelRevokeAdminStatus
                            else
                                LocalizedStrings.labelSetAsAdmin
                        ).apply {
                            testTag = if (memberIsAdmin)
                                "members.moreMenu.revokeAdmin"
                            else
                                "members.moreMenu.setAdmin"
                        })
                        add(
                            MenuItem(
                                id = 1,
                                title = LocalizedStrings.removeFromGroup,
                                textColor = ContextCompat.getColor(this@GroupMembersActivity, Colors.removeTextColor)
                            ).apply {
                                testTag = "members.moreMenu.remove"
                            }
                        )
                    }
                )
                setOnItemClick { _, itemId ->
                    when (itemId) {
                        0 ->{
                            // memberIsAdmin was captured when the menu opened. The action follows
                            // the role shown at that moment, even if the list refreshes while the
                            // menu is open.
                            if (memberIsAdmin) {
                                revokeUserAdminStatus(groupMember.userId)
                            } else {
                                setUserAsAdmin(groupMember.userId)
                            }
                        }
                        1 -> {
                            // Removal always needs confirmation. Admin changes apply immediately.
                            val message = String.format(LocalizedStrings.removeMemberMessage, groupMember.nickName)
                            DialogUtils.showConfirmDialog(
                                this@GroupMembersActivity,
                                message = message,
                                confirmText = LocalizedStrings.confirm,
                                testTags = DialogUtils.DialogTestTags(
                                    "members.removeAlert",
                                    "members.removeAlert.cancel",
                                    "members.removeAlert.confirm"
                                ),
                                onConfirm = {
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
