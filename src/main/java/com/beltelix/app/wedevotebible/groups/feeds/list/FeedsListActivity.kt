/*
 * Shows one group's feed screen as Compose content hosted in an Android activity. It switches
 * between a locally loaded feed list (plan carousel, announcement card, feed cells) and an online
 * list driven by the filter view model. The group id is read from the "groupId" intent extra and
 * handed to both view models before any UI is built. onResume reloads both view models and onStop
 * marks the group's feeds read. Create, edit, share and delete actions open popup menus,
 * confirmation dialogs or the create-feed screen, and each reloads the affected data when it
 * finishes.
 */
package com.beltelix.app.wedevotebible.groups.feeds.list

import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.core.ServiceLocator
import app.core.ListPopupMenu
import app.core.MenuItemModel
import app.core.enableIcons
import app.core.setTagId
import app.core.ContentType
import app.core.StatusFilter
import app.core.groupBl
import app.core.ActionMenuItem
import app.core.ActivityUtils
import app.core.Navigator
import app.core.AnnouncementCard
import app.core.CoroutineUtils
import app.core.DialogHelper
import app.core.EmptyView
import app.core.FeedCell
import app.core.FeedCellTags
import app.core.FeedExtension
import app.core.FeedsFilterHeader
import app.core.FeedsFilterButton
import app.core.FeedsTimeWindowSheet
import app.core.FeedsFilterTags
import app.core.FeedsFilterViewModel
import app.core.FeedsListTags
import app.core.FeedsListViewModel
import app.core.PlanFeedItem
import app.core.GroupFeedPlanDetailSheetHost
import app.core.FeedsListEnd
import app.core.LocalizedStrings
import app.core.MyReplyCard
import app.core.NavigationBar
import app.core.GroupFeedPlanCarousel
import app.core.tag as appiumTag
import app.core.colorFromAttr
import app.core.themePainter
import app.core.setAppiumContent as setAppContent
import app.core.noRippleClickable
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import app.core.BackgroundHelper
import com.beltelix.app.wedevotebible.model.Feed
import com.beltelix.app.wedevotebible.model.FeedType
import com.beltelix.app.wedevotebible.model.GroupAnnouncement
import com.beltelix.app.wedevotebible.model.GroupFeedHistoryState
import com.beltelix.app.wedevotebible.model.GroupManageAction

class FeedsListActivity : RootActivity() {

    /**
     * Holds the group, the feed list, carousel activities, the announcement and the paging flags
     * (hasMore, loading) that drive the local list and its load-more check.
     */
    private val feedsViewModel: FeedsListViewModel by viewModels()
    /**
     * Holds the status, content and time filters and the online results, replies, loading and
     * error state used by OnlineFeedsView.
     */
    private val filterViewModel: FeedsFilterViewModel by viewModels()
    /**
     * Assigned in bindContentView; the feed and announcement popup menus anchor to it, so it must
     * be bound before either menu is shown.
     */
    private lateinit var contentView: ComposeView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading() returns true the rest of onCreate is skipped, so no layout is set
        // and contentView stays unassigned.
        if (launchLoading()) return
        // Runs before setContentView so that both view models already carry the group id when the
        // Compose content first reads them.
        loadGroupFromIntent()
        setContentView(R.layout.activity_feeds)
        // Must follow setContentView, because the ComposeView is looked up in the layout it
        // inflates.
        bindContentView()
        initUI()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, including back from the create, edit and detail
        // screens, so both lists are fetched again.
        feedsViewModel.refreshAll()
        filterViewModel.resetAndReload()
    }

    override fun onStop() {
        // Runs on every stop, before the superclass call, using whatever group id the view model
        // holds.
        ServiceLocator.groupBl.markFeedsRead(feedsViewModel.groupId)
        super.onStop()
    }

    fun bindContentView() {
        contentView = findViewById(R.id.feeds_composeView)
    }

    /**
     * If the extra is absent, nothing is set or loaded. The filter view model's searchQuery
     * receives the group id itself.
     */
    private fun loadGroupFromIntent() {
        intent.getStringExtra("groupId")?.let { groupId ->
            feedsViewModel.groupId = groupId
            filterViewModel.searchQuery = groupId
            feedsViewModel.loadGroup(groupId)
        }
    }

    private fun initUI() {
        // setAppContent is the imported alias of setAppiumContent.
        contentView.setAppContent {
            FeedsListContent(
                modifier = Modifier.fillMaxSize(),
            )
        }
    }

    @Composable
    fun FeedsListContent(modifier: Modifier = Modifier) {
        // The empty ArrayList initial value means the first frame has no feeds, so FeedsView shows
        // its empty view until data arrives, unless the carousel or announcement already has
        // content.
        val feeds by feedsViewModel.feeds.observeAsState(ArrayList())
        val planCarouselItems by feedsViewModel.activities.observeAsState(emptyList())
        val announcement by feedsViewModel.announcement.observeAsState(null)

        // selectedPlanCard drives the plan detail sheet at the bottom of the Box, and clearing it
        // to null dismisses that sheet.
        var selectedPlanCard by remember { mutableStateOf<PlanFeedItem?>(null) }
        // Updated by onGloballyPositioned on the create button and read when the button is tapped
        // to place the create menu. It stays Offset.Zero until the first layout.
        var createButtonOffset by remember { mutableStateOf(Offset.Zero) }
        var showFilterDialog by remember { mutableStateOf(false) }

        Column(modifier = modifier) {
            NavigationBar(
                onBack = { finish() },
                title = LocalizedStrings.feedsTitle,
                titleWeight = FontWeight.Bold,
                titleSize = 24,
                showBottomLine = false,
                actionSpacing = 6,
            ) {
                // The button shows the current time filter, and tapping it only raises the flag
                // that shows the time-window sheet below.
                FeedsFilterButton(filterViewModel.timeFilter.value) { showFilterDialog = true }
            }
            FeedsFilterHeader(
                filterViewModel.statusFilter.value,
                filterViewModel.contentType.value,
                filterViewModel.timeFilter.value,
                filterViewModel::setStatusFilter,
                filterViewModel::setContentType,
            )
            // The hint appears only when the status filter is Mine and the history state is
            // Unavailable; tapping it resets the filters and reloads.
            if (filterViewModel.statusFilter.value == StatusFilter.Mine &&
                filterViewModel.historyState.value == GroupFeedHistoryState.Unavailable
            ) {
                Text(
                    text = LocalizedStrings.retryHint,
                    modifier = Modifier
                        .padding(start = 16.dp, top = 12.dp, end = 16.dp)
                        .appiumTag("feedsFilter.historyHint")
                        .noRippleClickable { filterViewModel.resetAndReload() },
                    color = R.attr.theme_neutral_04_color.colorFromAttr(),
                    fontSize = 12.sp,
                    lineHeight = 16.sp,
                )
            }

            Box(modifier = Modifier.weight(1f)) {
                // The default filter shows the locally loaded FeedsView; any other filter shows
                // the online results instead.
                if (filterViewModel.isDefaultFilter) {
                    FeedsView(
                        feeds = feeds,
                        planCarouselItems = planCarouselItems,
                        announcement = announcement,
                        modifier = Modifier.fillMaxSize(),
                        onPlanCarouselAvatarsClick = { card -> selectedPlanCard = card },
                        onPlanCarouselCardBodyClick = { card ->
                            ServiceLocator.groupBl.getGroupActivity(card.activityId)?.let { Navigator.openGroupPlan(this@FeedsListActivity, it) }
                        },
                    )
                } else {
                    OnlineFeedsView(Modifier.fillMaxSize())
                }

                val group = feedsViewModel.group
                // The floating create button appears only after the group has loaded and reports
                // full features enabled.
                if (group != null && group.isFullFeaturesEnabled()) {
                    Image(
                        painter = themePainter(R.attr.theme_ic_round_add_note),
                        contentDescription = null,
                        modifier = Modifier
                            .appiumTag("feeds.createPostButton")
                            .align(Alignment.BottomEnd)
                            .padding(end = 20.dp, bottom = 40.dp)
                            .size(53.dp)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                            ) { onCreateClick(createButtonOffset) }
                            .onGloballyPositioned { coordinates ->
                                createButtonOffset = coordinates.localToWindow(Offset.Zero)
                            },
                    )
                }

                // Drawn last in the Box so the sheet sits above the list and the create button.
                GroupFeedPlanDetailSheetHost(selectedPlanCard) { selectedPlanCard = null }
            }
        }

        // Placed outside the Column so it is not laid out in the column's flow. Choosing an option
        // closes the sheet before applying the new time filter.
        if (showFilterDialog) {
            FeedsTimeWindowSheet(
                filterViewModel.timeFilter.value,
                { option ->
                    showFilterDialog = false
                    filterViewModel.setTimeFilter(option)
                },
                { showFilterDialog = false },
            )
        }
    }

    /**
     * A null group or role makes the safe-call chain null, and "== true" treats that as no
     * permission, so such members go straight to a plain share post.
     */
    fun onCreateClick(createButtonOffset: Offset) {
        val manageGroup = feedsViewModel.group
        val canManage = manageGroup?.roleType?.canPerform(GroupManageAction.ManageAnnouncement) == true
        if (!canManage) {
            return openCreateFeed(false)
        }
        showCreateMenu(createButtonOffset)
    }

    /**
     * The menu ids carry the meaning: 1 opens the announcement editor and 0 opens a share post.
     * The popup anchors to the window's decor view at the button's window offset, not to the
     * Compose view.
     */
    fun showCreateMenu(createButtonOffset: Offset) {
        ListPopupMenu(this).apply {
            enableIcons()
            val items = ArrayList<MenuItemModel>()
            items.add(ActionMenuItem(1, LocalizedStrings.createAnnouncement, R.drawable.ic_announcement, R.drawable.ic_announcement_dark).apply { setTagId("feeds.createAnnouncement") })
            items.add(ActionMenuItem(0, LocalizedStrings.createShare, R.drawable.ic_reflection, R.drawable.ic_reflection_dark).apply { setTagId("feeds.createShare") })
            setItems(items)
            setOnItemClick { _, menuId ->
                when (menuId) {
                    0 -> openCreateFeed(false)
                    1 -> openCreateAnnouncement()
                }
            }
            show(window.decorView, createButtonOffset.x.toInt(), createButtonOffset.y.toInt(), true)
        }
    }

    fun openCreateAnnouncement() = openCreateFeed(true)

    /**
     * announcementId distinguishes the modes: an empty string requests a new announcement, while
     * null requests an ordinary post. Afterward a background listener calls onFeedAdded, and each
     * call registers one more listener.
     */
    fun openCreateFeed(announcement: Boolean) {
        ActivityUtils.openCreateFeed(
            this,
            "",
            "",
            groupIds = ArrayList(listOf(feedsViewModel.groupId)),
            announcementId = if (announcement) "" else null,
        )
        BackgroundHelper.addListener { feedsViewModel.onFeedAdded() }
    }

    /**
     * Delete has id 1 and is drawn in red, edit has id 0. Delete asks for confirmation before
     * deleteAnnouncement runs, and the popup anchors to contentView at the offset reported by the
     * card's more button.
     */
    fun showAnnouncementMenu(announcement: GroupAnnouncement, offset: Offset) {
        ListPopupMenu(this).apply {
            enableIcons()
            val items = ArrayList<MenuItemModel>()
            items.add(
                ActionMenuItem(
                    1,
                    LocalizedStrings.delete,
                    R.drawable.ic_delete_red,
                    R.drawable.ic_delete_red_dark,
                    ContextCompat.getColor(this@FeedsListActivity, R.color.wd_main_red_color),
                ).apply { setTagId("feeds.announcementDelete") },
            )
            items.add(ActionMenuItem(0, LocalizedStrings.edit, R.drawable.user_note_icon, R.drawable.user_note_icon_night).apply { setTagId("feeds.announcementEdit") })
            setItems(items)
            setOnItemClick { _, menuId ->
                when (menuId) {
                    0 -> openEditAnnouncement(announcement)
                    1 -> {
                        DialogHelper.showAlertDialog(
                            this@FeedsListActivity,
                            title = LocalizedStrings.deleteConfirm,
                            message = LocalizedStrings.deleteAnnouncementMessage,
                            endButtonText = LocalizedStrings.delete,
                            testTags = DialogHelper.NormalDialogTestTags(
                                "announcements.deleteAlert",
                                "announcements.deleteAlert.cancel",
                                "announcements.deleteAlert.confirm",
                            ),
                            onEndButtonClick = { deleteAnnouncement(announcement) },
                        )
                    }
                }
            }
            show(contentView, offset.x.toInt(), offset.y.toInt(), false)
        }
    }

    /**
     * Reuses the create screen with the existing text and announcement id, so it edits in place.
     * On return only the announcement is reloaded, not the feed list.
     */
    fun openEditAnnouncement(announcement: GroupAnnouncement) {
        ActivityUtils.openCreateFeed(
            this,
            "",
            "",
            initialText = announcement.displayText,
            groupIds = ArrayList(listOf(feedsViewModel.groupId)),
            announcementId = announcement.announcementId,
        )
        BackgroundHelper.addListener { feedsViewModel.loadAnnouncement() }
    }

    /**
     * The ids shift with canEdit. For an editable feed, delete is 1 and edit is 0. Otherwise
     * delete alone is 0. The when branches below match those pairs, so both delete paths reach the
     * same confirmation dialog.
     */
    fun showFeedMenu(feed: Feed, offset: Offset) {
        ListPopupMenu(this).apply {
            val canEdit = FeedExtension.isEditable(feed)
            setItems(
                ArrayList<MenuItemModel>().apply {
                    add(
                        ActionMenuItem(
                            if (canEdit) 1 else 0,
                            LocalizedStrings.delete,
                            textColor = ContextCompat.getColor(this@FeedsListActivity, R.color.wd_main_red_color),
                        ).apply { setTagId("feed.deleteFeed") },
                    )
                    if (canEdit) {
                        add(ActionMenuItem(0, LocalizedStrings.edit).apply { setTagId("feed.editFeed") })
                    }
                },
            )
            setOnItemClick { _, menuId ->
                when {
                    // The edit entry goes through shareFeed, which opens the create screen with
                    // the feed's existing share ids.
                    canEdit && menuId == 0 -> shareFeed(feed)
                    canEdit && menuId == 1 -> {
                        DialogHelper.showAlertDialog(
                            this@FeedsListActivity,
                            message = LocalizedStrings.deleteConfirm,
                            endButtonText = LocalizedStrings.delete,
                            testTags = DialogHelper.NormalDialogTestTags(
                                "feed.deleteAlert",
                                "feed.deleteAlert.cancel",
                                "feed.deleteAlert.confirm",
                            ),
                            onEndButtonClick = { deleteFeed(feed) },
                        )
                    }
                    !canEdit && menuId == 0 -> {
                        DialogHelper.showAlertDialog(
                            this@FeedsListActivity,
                            message = LocalizedStrings.deleteConfirm,
                            endButtonText = LocalizedStrings.delete,
                            testTags = DialogHelper.NormalDialogTestTags(
                                "feed.deleteAlert",
                                "feed.deleteAlert.cancel",
                                "feed.deleteAlert.confirm",
                            ),
                            onEndButtonClick = { deleteFeed(feed) },
                        )
                    }
                }
            }
            show(contentView, offset.x.toInt(), offset.y.toInt(), false)
        }
    }

    /**
     * Passes the activity id and the session id (empty when null), the normalized text and the
     * share batch and feed ids, so the create screen edits this share rather than making a new
     * one.
     */
    private fun shareFeed(feed: Feed) {
        ActivityUtils.openCreateFeed(
            this,
            feed.activityId,
            feed.sessionId ?: "",
            initialText = feed.feedContentObj.normalize().text,
            groupIds = ArrayList(listOf(feed.groupId)),
            editMyShareShareBatchId = feed.shareBatchId,
            editMyShareFeedId = feed.feedId,
        )
        BackgroundHelper.addListener {
            // Reloads as many feeds as are now shown, or 20 when the list value is null; for
            // example, with 45 feeds loaded the call is loadFeeds(45), so the user keeps the same
            // depth of list.
            feedsViewModel.loadFeeds(feedsViewModel.feeds.value?.size ?: 20)
        }
    }

    /**
     * Runs hideAnnouncement in lifecycleScope with a loading indicator. A failure shows the
     * deleteFailed text, while success reloads the announcement.
     */
    fun deleteAnnouncement(announcement: GroupAnnouncement) {
        CoroutineUtils.coroutineTask(
            this,
            lifecycleScope,
            { feedsViewModel.hideAnnouncement(announcement) },
            "Failed to delete announcement with id " + announcement.announcementId,
            "FeedsListActivity",
            showLoading = true,
            failureMessage = LocalizedStrings.deleteFailed,
            onSuccess = { feedsViewModel.loadAnnouncement() },
        )
    }

    fun deleteFeed(feed: Feed) {
        // The count is taken before removal so the reload after success keeps the same page depth,
        // falling back to 20 when the list value is null.
        val currentTotal = feedsViewModel.feeds.value?.size ?: 20
        // Setting loading blocks the load-more check in FeedsView while the delete is in flight,
        // and both outcomes clear it again.
        feedsViewModel.loading = true
        CoroutineUtils.coroutineTask(
            this,
            lifecycleScope,
            { feedsViewModel.removeFeed(feed) },
            "Failed to delete feed with id " + feed.feedId,
            "FeedsListActivity",
            showLoading = true,
            failureMessage = LocalizedStrings.deleteFailed,
            onSuccess = {
                feedsViewModel.loading = false
                feedsViewModel.loadFeeds(currentTotal)
                markFeedSeen(feed)
            },
            onFailure = {
                feedsViewModel.loading = false
                false
            },
        )
    }

    /**
     * Always removes the feed from the group business layer. Only for the eight listed feed types
     * does it also remove the share record keyed by group, activity id and session id, with null
     * ids passed as empty strings.
     */
    fun markFeedSeen(feed: Feed) {
        val session = ServiceLocator
        session.groupBl.deleteFeed(feed.groupId, feed.feedId)
        if (feed.feedTypeEnum !in setOf(
                FeedType.AdminPostGeneral,
                FeedType.Reflection,
                FeedType.Highlight,
                FeedType.Scripture,
                FeedType.Note,
                FeedType.Episode,
                FeedType.Channel,
                FeedType.Direct,
            )
        ) {
            return
        }
        session.groupBl.removeShareRecord(feed.groupId, feed.activityId.orEmpty(), feed.sessionId.orEmpty())
    }

    @Composable
    fun FeedsView(
        feeds: List<Feed>,
        planCarouselItems: List<PlanFeedItem>,
        announcement: GroupAnnouncement?,
        modifier: Modifier = Modifier,
        onPlanCarouselAvatarsClick: (PlanFeedItem) -> Unit,
        onPlanCarouselCardBodyClick: (PlanFeedItem) -> Unit,
    ) {
        // announcementText is recomputed only when the announcement object changes, and it is
        // empty when there is no announcement.
        val hasPlanCarousel = planCarouselItems.isNotEmpty()
        val announcementText = remember(announcement) { announcement?.displayText ?: "" }
        // The empty view replaces the whole list only when feeds, carousel and announcement text
        // are all empty.
        if (feeds.isEmpty() && planCarouselItems.isEmpty() && announcementText.isEmpty()) {
            EmptyView(Modifier.fillMaxSize(), "feeds.emptyView")
            return
        }

        LazyColumn(
            modifier = modifier.fillMaxSize().appiumTag("feeds.list"),
            contentPadding = PaddingValues(horizontal = 16.dp),
        ) {
            if (hasPlanCarousel) {
                item {
                    GroupFeedPlanCarousel(
                        planCarouselItems,
                        Modifier.padding(top = 12.dp, bottom = 12.dp),
                        onPlanCarouselAvatarsClick,
                        onPlanCarouselCardBodyClick,
                    )
                    Spacer(Modifier.height(16.dp))
                }
            }
            if (announcementText.isNotEmpty()) {
                item {
                    // Safe in practice, because non-empty text can only come from a non-null
                    // announcement in the remember block above.
                    val currentAnnouncement = announcement!!
                    // Decides whether the announcement card shows its more button, using the same
                    // permission check as onCreateClick.
                    val canManage = feedsViewModel.group?.roleType?.canPerform(GroupManageAction.ManageAnnouncement) == true
                    // Without the plan carousel above, the card needs its own top gap
                    if (!hasPlanCarousel) {
                        Spacer(Modifier.height(16.dp))
                    }
                    AnnouncementCard(
                        announcementText,
                        Modifier.appiumTag("feeds.announcementCard"),
                        canManage,
                        Modifier.appiumTag("feeds.announcementMoreButton"),
                        { offset -> showAnnouncementMenu(currentAnnouncement, offset) },
                    )
                    Spacer(Modifier.height(16.dp))
                }
            }
            // Every index gets an item, even for feed types that are not displayable. Those render
            // nothing, yet still keep list-index tags and still run the load-more check.
            items(feeds.size) { index ->
                if (FeedExtension.isDisplayable(feeds[index].feedTypeEnum)) {
                    val feed = feeds[index]
                    val groupActivity = remember(feed.activityId) {
                        ServiceLocator.groupBl.getGroupActivity(feed.activityId ?: "")
                    }
                    Box(modifier = Modifier.clip(RoundedCornerShape(12.dp)).appiumTag(FeedsListTags.cell(index))) {
                        val headerModifier = Modifier.appiumTag(FeedCellTags.headerTag(index))
                        val contentModifier = Modifier.appiumTag(FeedCellTags.contentTag(index))
                        val footerModifier = Modifier.appiumTag(FeedCellTags.footerTag(index))
                        val commentButtonModifier = Modifier.appiumTag("postCell.commentButton")
                        // The more menu is offered only for feeds other than NormalPrayReflection
                        // that FeedExtension.canManageFeed allows for this group. A null value
                        // hides the button.
                        val onMoreClick: ((Offset) -> Unit)? =
                            if (feed.feedTypeEnum != FeedType.NormalPrayReflection &&
                                FeedExtension.canManageFeed(feedsViewModel.group, feed.userId)
                            ) {
                                { offset -> showFeedMenu(feed, offset) }
                            } else {
                                null
                            }
                        FeedCell(
                            feed,
                            { userAvatarUrl, userName ->
                                FeedExtension.checkUserAccess(this@FeedsListActivity, feed.groupId, feed.userId) {
                                    Navigator.openMemberActivity(
                                        this@FeedsListActivity,
                                        feed.activityId ?: "",
                                        feed.userId,
                                        userAvatarUrl,
                                        userName,
                                    )
                                }
                            },
                            headerModifier,
                            contentModifier,
                            footerModifier,
                            commentButtonModifier,
                            { ActivityUtils.openFeedDetail(this@FeedsListActivity, feed.feedId, feed.groupId) },
                            onMoreClick,
                            groupActivity = groupActivity,
                            onCommentClick = {
                                ActivityUtils.openFeedDetail(this@FeedsListActivity, feed.feedId, feed.groupId, wantToLeaveComment = true)
                            },
                            onRefresh = {
                                feedsViewModel.loadFeeds(feedsViewModel.feeds.value?.size ?: 20)
                            },
                        )
                    }
                    Spacer(Modifier.height(16.dp))
                }
                // Load the next page when the second-to-last item is shown
                LaunchedEffect(feeds.size) {
                    // hasMore stops paging at the end, and the loading flag keeps a second request
                    // from starting while one is still running.
                    if (feedsViewModel.hasMore && !feedsViewModel.loading && feeds.size - index == 2) {
                        feedsViewModel.loadMoreFeeds()
                    }
                }
            }
            // Leaves room below the last cell, since the floating create button overlays the
            // bottom-end corner.
            item {
                Spacer(Modifier.height(80.dp))
            }
        }
    }

    @Composable
    fun OnlineFeedsView(modifier: Modifier) {
        val viewModel = filterViewModel
        // Replies are shown only for the Mine status with the Replies content type. Every other
        // combination lists feeds.
        val showReplies = viewModel.statusFilter.value == StatusFilter.Mine && viewModel.contentType.value == ContentType.Replies
        val size = (if (showReplies) viewModel.replies else viewModel.feeds).value.size
        // With no results, an error gives a tappable retry view and a finished load gives the
        // plain empty view. While loading with no results, the list renders with only its end
        // item.
        if (size == 0 && viewModel.hasError.value) {
            EmptyView(
                modifier
                    .appiumTag("feedsFilter.retry")
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                    ) { viewModel.resetAndReload() },
                message = LocalizedStrings.retryHint,
            )
        } else if (size == 0 && !viewModel.isLoading.value) {
            EmptyView(modifier, "feeds.emptyView")
        } else {
            LazyColumn(
                modifier = modifier.appiumTag("feedsFilter.list"),
                contentPadding = PaddingValues(start = 16.dp, top = 12.dp, end = 16.dp),
            ) {
                // Each item reads from the same list that size was taken from, so the index stays
                // within bounds for that composition.
                items(size) { index ->
                    if (showReplies) {
                        val reply = viewModel.replies.value[index]
                        MyReplyCard(reply, index) {
                            ActivityUtils.openFeedDetail(this@FeedsListActivity, reply.feedId, feedsViewModel.groupId)
                        }
                    } else {
                        val feed = viewModel.feeds.value[index]
                        Box(modifier = Modifier.clip(RoundedCornerShape(12.dp)).appiumTag(FeedsFilterTags.cell(index))) {
                            FeedCell(
                                feed,
                                { _, _ -> },
                                onClick = {
                                    ActivityUtils.openFeedDetail(this@FeedsListActivity, feed.feedId, feed.groupId)
                                },
                                onCommentClick = {
                                    ActivityUtils.openFeedDetail(this@FeedsListActivity, feed.feedId, feed.groupId, wantToLeaveComment = true)
                                },
                                onRefresh = { viewModel.resetAndReload() },
                            )
                        }
                    }
                    Spacer(Modifier.height(12.dp))
                    // Load the next page when one of the last items is shown
                    LaunchedEffect(size) {
                        // With 10 items, indices 8 and 9 both call loadMoreIfNeeded. Unlike
                        // FeedsView, this code checks no loading or has-more flag itself.
                        if (size - index <= 2) {
                            viewModel.loadMoreIfNeeded()
                        }
                    }
                }
                item {
                    // The footer reflects whether more results can be loaded and whether the last
                    // load failed.
                    FeedsListEnd(viewModel.canLoadMore.value, viewModel.hasError.value)
                }
            }
        }
    }

    companion object
}
