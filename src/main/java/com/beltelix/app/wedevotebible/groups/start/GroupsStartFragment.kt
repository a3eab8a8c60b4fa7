/*
 * Shows the Groups tab: a classic view layout whose title bar holds a create button and a
 * notifications button with an unread dot, plus a ComposeView that draws a loading skeleton, an
 * empty state or the group list from GroupsStartViewModel LiveData. Lifecycle callbacks, EventBus
 * session events and pull-to-refresh all funnel into syncGroups, which only reaches the view model
 * while the view exists. checkAutoSync and the syncScheduled flag prompt a signed-out user once
 * through runAfterLogin. QR results come back through onActivityResult, are matched against two
 * deep-link prefixes and open group detail, while awaitingLogin makes the following onResume skip
 * its forced sync.
 */
package com.beltelix.app.wedevotebible.groups.start

import app.core.AppLogger
import app.core.AccountManager
import app.core.ActivityUtils
import app.core.EpisodePlayer
import app.core.ServiceLocator
import app.core.groupBl
import app.core.CardRow
import app.core.CommonGrayButton
import app.core.CommonLoadingSkeleton
import app.core.CommonWhiteButton
import app.core.CoroutineUtils
import app.core.DeepLinkHandler
import app.core.FeatureFlags
import app.core.GroupCard
import app.core.GroupCardIdentifiers
import app.core.GroupsStartViewModel
import app.core.JoinByCodeSheet
import app.core.LocalizedStrings
import app.core.Strings
import app.core.MenuItemModel
import app.core.ListPopupMenu
import app.core.CameraPermissionHelper
import app.core.SessionChangedEvent
import app.core.TodoAction
import app.core.ToastUtils
import app.core.themeColor
import app.core.themePainter

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope

import com.ralterix.bible.R
import com.ralterix.lib.base.BaseFragment
import com.ralterix.lib.widget.view.DotView
import com.beltelix.app.wedevotebible.groups.create.CreateGroupActivity
import com.beltelix.app.wedevotebible.model.Group
import com.beltelix.app.wedevotebible.model.LinkInfoResponse
import com.beltelix.app.wedevotebible.model.LinkType
import com.beltelix.app.wedevotebible.model.SessionChangeReason
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import androidx.fragment.app.isDetached

/**
 * Groups tab home view (Jetpack Compose).
 */
class GroupsStartFragment : BaseFragment() {

    /**
     * Bound in onCreateView before initUI runs; touching these lateinit views earlier throws.
     */
    private lateinit var titleLayout: CommTopTitleLayout
    private lateinit var contentView: ComposeView
    private lateinit var createButton: ImageView
    private lateinit var notificationsButton: ImageView
    private lateinit var notificationsDotView: DotView

    /**
     * Scoped to this fragment, so the same view model outlives view recreation while the fragment
     * stays.
     */
    val viewModel: GroupsStartViewModel by viewModels()

    /**
     * True only between onCreateView and onDestroyView; syncGroups and checkAutoSync check it so
     * they do nothing without a view.
     */
    private var viewReady = false
    /**
     * Guards the signed-out login prompt so checkAutoSync shows it once; cleared when signed in or
     * on a Login event, set on Logout.
     */
    private var syncScheduled = false

    // Set when the QR scanner is opened so the next onResume skips its sync
    private var awaitingLogin = false

    private fun initUI() {
        // The flag is inverted because the title layout takes "hide" while the argument says
        // "show".
        titleLayout.setHideBack(!shouldShowBack())

        contentView.setContent { GroupsStartContent(Modifier.fillMaxSize()) }

        // The upToDate value is read as hasUnread: true shows the dot, false uses INVISIBLE so the
        // dot keeps its layout space.
        viewModel.upToDate.observe(viewLifecycleOwner) { hasUnread ->
            notificationsDotView.visibility = if (hasUnread) View.VISIBLE else View.INVISIBLE
        }

        notificationsButton.setOnClickListener { onNotificationsClick() }
        createButton.setOnClickListener { onCreateClick() }
    }

    private fun onNotificationsClick() {
        // Both title buttons go through the groups-tab login check first; the notifications screen
        // opens only through the action passed in.
        runAfterLogin {
            ActivityUtils.openGroupNotifications(requireActivity())
        }
    }

    private fun onCreateClick() {
        runAfterLogin {
            showMoreMenu()
        }
    }

    @Composable
    fun GroupsStartContent(modifier: Modifier = Modifier) {
        // The defaults apply until the LiveData emits: isLoading starts true so the skeleton, not
        // the empty state, shows first once ready.
        val isReady by viewModel.isReady.observeAsState(false)
        val groups by viewModel.groups.observeAsState(ArrayList())
        val isLoading by viewModel.isLoading.observeAsState(true)
        val isAdmin by viewModel.isAdmin.observeAsState(false)
        val cardRows by viewModel.practiceMap.observeAsState(emptyMap())
        val unreadFeedCounts by viewModel.counts.observeAsState(emptyMap())
        val showJoinByCode by viewModel.showJoinByCode.observeAsState(false)

        // Branch order matters: with isReady true, isLoading true and three cached groups, case 2
        // is skipped and the stale list stays visible during a reload.
        when {
            // 1. Not ready yet: show nothing.
            !isReady -> {}

            // 2. Still loading and no groups to show yet.
            isLoading && groups.isEmpty() -> {
                Box(
                    modifier = modifier.fillMaxSize().padding(16.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    CommonLoadingSkeleton(modifier = Modifier.testTag("groupsStart.loading"))
                }
            }

            // 3. Loading finished without any groups.
            groups.isEmpty() -> GroupListEmptyView(modifier)

            // 4. Normal state: show the group list.
            else -> GroupListView(
                groups = groups,
                cardRows = cardRows,
                unreadFeedCounts = unreadFeedCounts,
                isAdmin = isAdmin,
                modifier = modifier,
            )
        }

        // Sits outside the when, so the sheet can show in any of the four states; dismissing it
        // writes false back to the view model.
        if (showJoinByCode) {
            JoinByCodeSheet(onDismiss = {
                viewModel.setShowJoinByCode(false)
            })
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_groups_start, container, false)
        titleLayout = view.findViewById(R.id.groups_start_title_layout)
        contentView = view.findViewById(R.id.groups_start_composeView)
        createButton = view.findViewById(R.id.groups_create_ImageView)
        notificationsButton = view.findViewById(R.id.groups_start_notifications_ImageView)
        notificationsDotView = view.findViewById(R.id.groups_start_notifications_DotView)

        // initUI must follow the findViewById calls because it reads the lateinit views; viewReady
        // is set only after both.
        initUI()
        viewReady = true

        // Registration is tied to the view's lifetime, so session events reach onSessionChanged
        // only while a view exists.
        EventBus.getDefault().register(this)
        return view
    }

    override fun onDestroyView() {
        // Unregistering and clearing viewReady come before super so no event or sync runs against
        // a torn-down view.
        EventBus.getDefault().unregister(this)
        viewReady = false
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Becoming visible again under show/hide navigation re-checks login and forces a sync, as
        // onResume does.
        if (!hidden) {
            checkAutoSync()
            syncGroups(force = true)
        }
    }

    /**
     * Returns true when there are no arguments or the key is missing, so the back button shows by
     * default.
     */
    fun shouldShowBack(): Boolean = arguments?.getBoolean("showBack", true) ?: true

    fun onPullRefresh(isRefresh: Boolean) {
        // A refresh request is dropped while the fragment is not resumed; any other call does a
        // non-forced sync.
        if (isRefresh && !isResumed) {
            return
        } else {
            syncGroups(force = false)
        }
    }

    override fun onResume() {
        super.onResume()
        checkAutoSync()

        // After the QR scanner, this resume only clears the flag and skips the forced sync; the
        // scan result itself is handled in onActivityResult.
        if (awaitingLogin) {
            awaitingLogin = false
        } else {
            syncGroups(force = true)
        }
    }

    //  1. Review -> open the review screen
    //  2. JoinPractice -> join the practice, then reload the groups
    fun onGroupCardRowAction(groupId: String, row: CardRow) {
        when (row.type) {
            TodoAction.Review -> {
                ActivityUtils.openGroupJoinRequests(requireActivity(), groupId)
            }

            TodoAction.JoinPractice -> {
                // Runs joinPractice with row.data in the background with a loading indicator; on
                // success syncData is called with no argument, and failures are logged with the
                // given message.
                CoroutineUtils.coroutineTask(
                    context = requireActivity(),
                    coroutineScope = viewLifecycleOwner.lifecycleScope,
                    backgroundTask = {
                        viewModel.joinPractice(row.data)
                    },
                    errorLog = "Failed to join Group practice ${row.data} from Group card",
                    tag = "GroupsStartFragment",
                    showLoading = true,
                    onSuccess = { viewModel.syncData() },
                )
            }
        }
    }

    // region Handle group Status

    /**
     * Runs [action] through the login check of the groups tab.
     */
    fun runAfterLogin(action: () -> Unit) {
        val activity = requireActivity()
        // The "groups_tab" key and action are passed to the guide hook; the action runs only
        // through that hook.
        EpisodePlayer.showGuideWithHook(activity, "groups_tab", action)
    }

    /**
     * Handle the scanned QR code content.
     */
    // 1. old link: group id follows "group?id="
    // 2. new link: resolved through the link info
    fun scanGroupQRResult(content: String) {
        val activity = requireActivity()

        // The old prefix is checked first; both prefixes share the link base URL, so ordering
        // keeps "group?id=" links out of the "+" branch.
        val oldGroupLinkPrefix = "${DeepLinkHandler.linkBaseUrl()}group?id="
        val groupLinkPrefix = "${DeepLinkHandler.linkBaseUrl()}+"
        when {
            // 1. check if it is an old group link
            content.startsWith(oldGroupLinkPrefix) -> {
                try {
                    // Everything after the prefix is the group id, e.g. base + "group?id=abc"
                    // gives "abc"; an exception from this or the navigation is logged and shows
                    // the invalid-QR toast.
                    val groupId = content.substring(oldGroupLinkPrefix.length)
                    ActivityUtils.goToGroupDetailActivity(activity, groupId, true)
                } catch (e: Exception) {
                    AppLogger.debug("Failed to get Group id from the QR scan result (Old Link)", e, "GroupsStartFragment")
                    ToastUtils.show(LocalizedStrings.messageQrcodeInvalidTip, false)
                }
            }

            // 2. check if it is a new group link or invite link
            content.startsWith(groupLinkPrefix) -> {
                // The whole scanned string is sent to fetchLinkInfo; a successful result, possibly
                // null, goes to handleInviteLink on the main side.
                CoroutineUtils.coroutineTask(
                    context = activity,
                    coroutineScope = viewLifecycleOwner.lifecycleScope,
                    backgroundTask = {
                        ServiceLocator.groupBl.fetchLinkInfo(content)
                    },
                    errorLog = "Failed to fetch Invite Info by Link $content",
                    tag = "GroupsStartFragment",
                    showLoading = true,
                    onSuccess = { inviteInfo -> handleInviteLink(activity, inviteInfo) },
                )
            }

            else -> ToastUtils.show(LocalizedStrings.qrCodeNotSupportedMessage, false)
        }
    }

    /**
     * New Group ID and Invite Link Handling.
     */
    private fun handleInviteLink(activity: FragmentActivity, inviteInfo: LinkInfoResponse?) {
        // Navigation needs a valid response of type Group and a non-null group with a non-empty
        // id; every other outcome is logged and ends in the invalid-QR toast below.
        if (inviteInfo?.isValid == true && inviteInfo.linkTypeEnum == LinkType.Group) {

            val group = ServiceLocator.groupBl.getGroupFromLink(inviteInfo)
            if (group != null && group.groupId.isNotEmpty()) {
                ActivityUtils.goToGroupDetailActivity(activity, group.groupId, true)
                // Returning here is what skips the error toast on success.
                return
            }
            AppLogger.error("Failed to get valid Group From Invite Info (New Link)", tag = "GroupsStartFragment")
        } else {
            AppLogger.error("InviteInfoResponse is invalid or inviteType is not InviteType.Group (New Link)", tag = "GroupsStartFragment")
        }

        ToastUtils.show(LocalizedStrings.messageQrcodeInvalidTip, false)
    }

    // endregion

    fun showMoreMenu() {
        // Item ids, not positions, drive onMoreMenuItemClick: 2 is join by code, 1 is scan and 0
        // is create, listed in that order.
        val popup = ListPopupMenu(requireActivity())

        // Menu items: Join Group by Code (when enabled), Scan QR Code, Create Group
        val menuItems = ArrayList<MenuItemModel>()
        // Join by code is added only while the feature flag is on, so the menu has two or three
        // items.
        if (FeatureFlags.isJoinByCodeEnabled()) {
            val groupCode = MenuItemModel(2, LocalizedStrings.labelEnterInviteCode)
            groupCode.tag = "joinByCode.menuItem"
            menuItems.add(groupCode)
        }
        val groupsStartMenuScanQRCode = MenuItemModel(1, LocalizedStrings.scanQrCodeTitle)
        groupsStartMenuScanQRCode.tag = "groupsStart.moreMenu.scanQRCode"
        menuItems.add(groupsStartMenuScanQRCode)
        val groupsStartMenuCreateGroup = MenuItemModel(0, LocalizedStrings.createGroup())
        groupsStartMenuCreateGroup.tag = "groupsStart.moreMenu.createGroup"
        menuItems.add(groupsStartMenuCreateGroup)
        popup.setItems(menuItems)
        popup.setOnItemClick { _, itemId ->
            onMoreMenuItemClick(itemId)
        }
        // The popup is anchored to the create button in the title bar.
        popup.show(createButton, isRight = false)
    }

    private fun onMoreMenuItemClick(itemId: Int) {
        when (itemId) {
            // Ids other than 0, 1 and 2 fall through with no action.
            0 -> {
                ToastUtils.startActivity(requireActivity(), CreateGroupActivity::class.java)
            }

            1 -> {
                // Set before the camera request so the resume after scanning skips its forced
                // sync.
                awaitingLogin = true
                CameraPermissionHelper.requestCameraPermissionFromFragment(this)
            }

            2 -> {
                viewModel.setShowJoinByCode(true)
            }
        }
    }

    // region View State

    // Ask for login once while the user is not logged in
    fun checkAutoSync() {
        // A signed-in user never gets the prompt, and the flag is cleared so a later sign-out can
        // prompt again.
        if (AccountManager.isSignedIn()) {
            syncScheduled = false
            return
        }

        // Prompts only while the view exists, is visible and attached, and no prompt is pending;
        // the empty action means the prompt itself is the point.
        if (viewReady && isVisible && !isDetached && !syncScheduled) {
            syncScheduled = true
            runAfterLogin {
                // Intentionally empty.
            }
        }
    }

    /**
     * Reload the groups, optionally syncing them from the server.
     */
    fun syncGroups(force: Boolean) {
        // Calls made before the view exists, after it is destroyed or while not added are dropped
        // rather than queued.
        if (viewReady && isAdded && !isDetached) {
            viewModel.syncData(force)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSessionChanged(event: SessionChangedEvent) {
        // Logout sets the flag, which keeps checkAutoSync from prompting right after signing out;
        // Login clears it; any other reason re-runs the check.
        if (event.reason == SessionChangeReason.Logout) syncScheduled = true
        else if (event.reason == SessionChangeReason.Login) syncScheduled = false
        else checkAutoSync()

        // Only a Login event forces a server sync; other reasons do a non-forced reload.
        syncGroups(force = event.reason == SessionChangeReason.Login)
    }

    //endregion

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result carrying a "qrCode" extra is treated as a scan, whatever the request or
        // result code; only results without it reach super.
        val qrCode = data?.getStringExtra("qrCode")
        if (qrCode != null) {
            scanGroupQRResult(qrCode)
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    // region Compose Content: Loading / Empty / List

    @Composable
    fun GroupListView(
        groups: List<Group>,
        cardRows: Map<String, List<CardRow>>,
        unreadFeedCounts: Map<String, Int>,
        isAdmin: Boolean,
        modifier: Modifier = Modifier,
    ) {
        // The root background is themed, while the list's weight(1f) makes it fill the column's
        // remaining height.
        Column(
            modifier = modifier.background(themeColor(R.attr.theme_root_view_bg_color)),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            LazyColumn(
                modifier = modifier
                    .weight(1f)
                    .testTag("group.list"),
                contentPadding = PaddingValues(
                    start = 16.dp,
                    top = 16.dp,
                    end = 16.dp,
                    bottom = 36.dp
                ),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Keys are group ids, so each id must be unique in the list; missing rows or
                // counts fall back to an empty list and zero.
                items(groups.size, key = { groups[it].groupId }) { index ->
                    val group = groups[index]
                    GroupCard(
                        group = group,
                        rows = cardRows[group.groupId] ?: emptyList(),
                        unreadCount = unreadFeedCounts[group.groupId] ?: 0,
                        position = index,
                        onClick = { ActivityUtils.goToGroupDetailActivity(requireActivity(), group.groupId) },
                        onRowAction = { row -> onGroupCardRowAction(group.groupId, row) },
                        cardIdentifier = GroupCardIdentifiers.card(index),
                        rowsIdentifier = GroupCardIdentifiers.rows(index),
                    )
                }
            }
        }
    }

    /**
     * Empty state: memberEmpty icon, hint text, Create Group + Join Group buttons.
     */
    @Composable
    fun GroupListEmptyView(modifier: Modifier = Modifier) {
        Column(
            modifier = modifier.padding(horizontal = 40.dp).fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            // Decorative image, so no content description is given.
            Image(
                painter = themePainter(R.attr.theme_ic_member_empty),
                contentDescription = null,
                modifier = Modifier.size(64.dp),
            )
            Spacer(modifier = Modifier.height(12.dp))
            Text(
                text = LocalizedStrings.noGroupsPromptLabel,
                color = themeColor(R.attr.theme_neutral_02_color),
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center,
                lineHeight = 18.sp,
            )
            Spacer(modifier = Modifier.height(72.dp))
            CommonWhiteButton(
                title = LocalizedStrings.createGroup(),
                onClick = { ToastUtils.startActivity(requireActivity(), CreateGroupActivity::class.java) },
                modifier = Modifier
                    .padding(horizontal = 15.dp)
                    .fillMaxWidth()
                    .testTag("groupsStart.emptyCreateButton"),
            )
            Spacer(modifier = Modifier.height(16.dp))
            // The join button opens the QR scanner exactly like menu item 1, including setting
            // awaitingLogin.
            CommonGrayButton(
                title = Strings.rejoin,
                onClick = {
                    awaitingLogin = true
                    CameraPermissionHelper.requestCameraPermissionFromFragment(this@GroupsStartFragment)
                },
                modifier = Modifier
                    .padding(horizontal = 15.dp)
                    .fillMaxWidth()
                    .testTag("groupsStart.emptyJoinButton"),
            )
        }
    }

    // endregion

    companion object {
        fun newInstance(showBack: Boolean): GroupsStartFragment {
            val fragment = GroupsStartFragment()
            // The flag is read back by shouldShowBack when initUI configures the title bar.
            fragment.arguments = bundleOf("showBack" to showBack)
            return fragment
        }
    }
}
