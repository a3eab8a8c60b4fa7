/*
 * Shows the signed-in user's own shared feeds as a paged Compose list, with a per-row long-press
 * menu to share again or delete. The activity's MyShareViewModel holds the rows and paging state
 * (hasMore, loading), and the activity reloads it on every resume. The list triggers loadNextPage
 * as the user nears its end. Taps open the feed detail, and a group picker appears first when a
 * row was shared to several groups. Delete and re-share both end in a reload so the list reflects
 * the change.
 */
package com.beltelix.app.wedevotebible.user.share

import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.core.ServiceLocator
import app.core.ColorIds
import app.core.ActivityUtils
import app.core.CoroutineUtils
import app.core.DialogHelper
import app.core.EmptyView
import app.core.LocalizedStrings
import app.core.FeedPopupMenu
import app.core.MyShareFeedCardView
import app.core.MyShareItem
import app.core.MyShareTags
import app.core.MyShareViewModel
import app.core.NavigationTopBar
import app.core.PostCellTags
import app.core.PostHeaderTags
import app.core.PopupMenuItem
import app.core.areYouSureYouWantToDeleteThis
import app.core.attrColor
import app.core.coroutineTaskWithDefaults
import app.core.forAppium
import app.core.groupBl
import app.core.groupNamesText
import app.core.myShare
import app.core.oopsSomethingWentWrongPleaseTryAgainLater
import app.core.setAppiumContent
import app.core.share
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.groups.feeds.create.CreateFeedActivity
import com.beltelix.app.wedevotebible.model.Feed

class MyShareActivity : RootActivity() {

    /**
     * Obtained through viewModels(), so the same instance and its loaded rows outlive
     * configuration changes; the loading flag set here also gates the paging effect below.
     */
    private val viewModel: MyShareViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading() reports true, onCreate returns before any content is set.
        if (launchLoading()) {
            return
        }
        setAppiumContent {
            MyShareListContent(Modifier.fillMaxSize())
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first, so coming back from a feed detail or the
        // create screen refreshes the list.
        viewModel.reload()
    }

    @Composable
    fun MyShareListContent(modifier: Modifier = Modifier) {
        // Starts as an empty list, so the empty view is what shows until the LiveData first emits.
        val rows by viewModel.feeds.observeAsState(emptyList())

        Column(
            modifier = modifier
                .background(attrColor(R.attr.theme_root_view_bg_color))
        ) {
            NavigationTopBar(
                { finish() },
                88,
                LocalizedStrings.myShare(),
                titleTestTag = "groupDetail.name",
            )
            MyShareFeedsView(
                rows = rows,
                modifier = modifier,
            )
        }
    }

    @Composable
    fun MyShareFeedsView(
        rows: List<MyShareItem>,
        modifier: Modifier = Modifier,
    ) {
        if (rows.isNotEmpty()) {
            LazyColumn(
                modifier = modifier.fillMaxSize().forAppium("myShare.list"),
                contentPadding = PaddingValues(16.dp, 16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                items(rows.size) { index ->
                    val row = rows[index]
                    val feed = row.feed
                    // Keyed on the feed's activityId, so the group-activity lookup is redone only
                    // when that id changes, not on every recomposition.
                    val moduleActivity = remember(feed.activityId) {
                        ServiceLocator.groupBl.getGroupActivity(feed.activityId.orEmpty())
                    }
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(12.dp))
                            .forAppium(MyShareTags.item(index))
                    ) {
                        MyShareFeedCardView(
                            groupFeed = feed,
                            onFeedNameClick = { _: String, _: String -> },
                            modifier = Modifier.forAppium(PostCellTags.card(index)),
                            headerModifier = Modifier.forAppium(PostHeaderTags.header(index)),
                            contentModifier = Modifier.forAppium(PostCellTags.content(index)),
                            commentButtonModifier = Modifier.forAppium("postCell.commentButton"),
                            onCardClick = { openFeed(row, false) },
                            onLongClick = { offset -> showRowMenu(row, offset) },
                            moduleActivity = moduleActivity,
                            onClickLeaveACommentCallback = { openFeed(row, true) },
                            isParticipant = false,
                            sharedGroupNames = groupNamesText(row.groups),
                            sharedGroupAvatars = row.groups.map { it.getGroupAvatarUrl() },
                        )
                    }
                    // Runs when this row first enters composition and again whenever the row count
                    // changes. Example: with 20 rows, index 18 gives 20 - 18 = 2 and requests the
                    // next page. The hasMore and loading checks stop a second request while one is
                    // pending or after the last page.
                    LaunchedEffect(rows.size) {
                        // Load the next page once the second-to-last row is shown
                        if (viewModel.hasMore && !viewModel.loading && rows.size - index == 2) {
                            viewModel.loadNextPage()
                        }
                    }
                }
                // A trailing spacer sized to the navigation bar inset, so the last card can scroll
                // clear of the system bar.
                item {
                    Spacer(Modifier.navigationBarsPadding())
                }
            }

        } else {
            // Nothing shared yet: show the empty view
            EmptyView(
                Modifier.fillMaxSize(),
                "myShare.emptyView"
            )
        }
    }

    fun openFeed(row: MyShareItem, wantToLeaveComment: Boolean) {
        // A row shared to several groups has no single target, so the user picks one and that
        // group entry's own feedId and groupId are opened.
        if (row.groups.size > 1) {
            DialogHelper.showMyShareGroupPicker(this, row.groups) { selectedGroup ->
                ActivityUtils.openFeedDetail(
                    this,
                    selectedGroup.feedId,
                    selectedGroup.groupId,
                    wantToLeaveComment = wantToLeaveComment,
                )
            }
        } else {
            // With one group or none, the row's own feed ids are used directly.
            val feed = row.feed
            ActivityUtils.openFeedDetail(
                this,
                feed.feedId,
                feed.groupId,
                wantToLeaveComment = wantToLeaveComment,
            )
        }
    }

    fun showRowMenu(row: MyShareItem, offset: Offset) {
        val feed = row.feed
        val contextMenu = FeedPopupMenu(this)
        val items = arrayListOf<PopupMenuItem>().apply {
            // Item ids matter more than list order: Delete (id 1) is listed first, but the
            // listener below treats only id 0 as share.
            add(PopupMenuItem(1, LocalizedStrings.delete, textColor = ContextCompat.getColor(this@MyShareActivity, ColorIds.deleteMenuItem)))
            add(PopupMenuItem(0, LocalizedStrings.share()))
        }
        contextMenu.setItems(items)
        // Any id other than 0 falls through to the delete confirmation, so the deletion happens
        // only after the dialog's end button is pressed.
        contextMenu.setOnItemClickListener { _, which ->
            if (which == 0) {
                val groupIds = row.groups.map { it.groupId }
                shareFeedToGroups(feed, groupIds)
            } else {
                DialogHelper.showAlertDialog(
                    this,
                    message = LocalizedStrings.areYouSureYouWantToDeleteThis(),
                    endButtonText = LocalizedStrings.delete,
                    onEndButtonClick = {
                        deleteFeed(feed)
                    }
                )
            }
        }
        // Anchored to the window's root content view at the long-press offset, truncated to whole
        // pixels.
        contextMenu.show(findViewById(android.R.id.content), offset.x.toInt(), offset.y.toInt(), false)
    }

    private fun deleteFeed(feed: Feed) {
        // Set before the coroutine starts, so the paging effect cannot fire loadNextPage while the
        // delete is in flight.
        viewModel.loading = true
        // On failure the helper shows the generic error toast and logs the description with the
        // feed id. Both outcome callbacks clear loading, and only success reloads the list.
        CoroutineUtils.coroutineTaskWithDefaults(
            this,
            lifecycleScope,
            {
                viewModel.deleteShare(feed)
            },
            errorDescription = "Failed to delete my share feed id ${feed.feedId}",
            tag = "MyShareActivity",
            showErrorToast = true,
            errorMsg = LocalizedStrings.oopsSomethingWentWrongPleaseTryAgainLater(),
            onSuccess = {
                viewModel.loading = false
                viewModel.reload()
            },
            onError = {
                viewModel.loading = false
                false
            },
        )
    }

    /**
     * Opens the create-feed screen prefilled with this feed's activity, session and normalized
     * text, and preselects the same groups it was shared to.
     */
    fun shareFeedToGroups(feed: Feed, groupIds: List<String>) {
        ActivityUtils.openCreateFeed(
            this,
            activityId = feed.activityId,
            sessionId = feed.sessionId.orEmpty(),
            initialText = feed.feedContentObj.normalize().text,
            groupIds = ArrayList(groupIds),
        )

        // Registered after the create screen is launched. The listener reloads the list when a new
        // feed is created, passing the current row count so pages already loaded stay visible; for
        // example, 45 loaded rows give reload(45).
        CreateFeedActivity.addOnFeedCreatedListener {
            // Use the current row count, or 20 when no rows are loaded
            viewModel.reload(viewModel.feeds.value?.size ?: 20)
        }
    }

    companion object
}
