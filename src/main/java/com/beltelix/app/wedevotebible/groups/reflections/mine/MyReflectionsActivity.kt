/*
 * Shows the signed-in user's reflections as a Compose list backed by a GroupReflectionsViewModel,
 * with each row able to open the author, the feed or its comments, and a popup menu for deleting
 * or editing. onCreate copies the launch extras into the view model, inflates the layout, binds
 * the ComposeView and only then sets the Compose content. The list redraws from the view model's
 * feeds LiveData, so the delete and edit paths refresh the screen by calling loadFeeds again
 * rather than touching the list. The popup is anchored on contentView, so bindViews must have run
 * before any menu opens.
 */
package com.beltelix.app.wedevotebible.groups.reflections.mine

import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.core.ServiceLocator
import app.core.groupBl
import app.core.ActionMenuItem
import app.core.AppColors
import app.core.AppEventBus
import app.core.CoroutineUtils
import app.core.DialogHelper
import app.core.EmptyMarker
import app.core.EmptyView
import app.core.FeedCell
import app.core.FeedExtension
import app.core.GroupReflectionsViewModel
import app.core.ListPopupMenu
import app.core.MenuItemModel
import app.core.Navigator
import app.core.ensureMemberAccess
import app.core.ReflectionsViewIds
import app.core.Strings
import app.core.LocalizedStrings
import app.core.ActivityUtils
import app.core.commonHorizontalDivider
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.geometry.Offset
import app.core.setAppiumContent
import app.core.withTag
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.groups.feeds.create.CreateFeedActivity
import com.beltelix.app.wedevotebible.model.Feed

class MyReflectionsActivity : RootActivity() {

    private lateinit var contentView: ComposeView
    /**
     * Scoped to this activity through the androidx viewModels delegate, so the loaded feeds and
     * keyword persist across configuration changes.
     */
    private val viewModel: GroupReflectionsViewModel by viewModels()

    @Composable
    fun MyReflectionsContent(modifier: Modifier = Modifier) {
        // Starts from an empty list, so the empty view is drawn until the LiveData delivers its
        // first value.
        val feeds by viewModel.feeds.observeAsState(ArrayList())
        MyReflectionsView(feeds, modifier)
    }

    @Composable
    fun MyReflectionsView(reflections: List<Feed>, modifier: Modifier = Modifier) {
        when {
            // Any non-empty list gets the lazy column; an empty one falls through to EmptyView
            // below.
            reflections.isNotEmpty() -> LazyColumn(modifier = modifier.fillMaxWidth()) {
                items(reflections.size) { index ->
                    val feed = reflections[index]
                    // Looked up on every composition of the row; a feed without activityId queries
                    // with an empty string.
                    val activity = ServiceLocator.groupBl.getGroupActivity(feed.activityId.orEmpty())
                    val viewIds = ReflectionsViewIds
                    // Tags are built from the row index, so row 3 gets the item and more-button
                    // tags for index 3. The user callback navigates only from inside
                    // ensureMemberAccess's block. onMoreClick is null when canManageFeed rejects
                    // the group and author pair, so that row gets no menu handler.
                    FeedCell(
                        feed = feed,
                        onUserClick = { userAvatarUrl, userName ->
                            ensureMemberAccess(this@MyReflectionsActivity, feed.groupId, feed.userId) {
                                Navigator.openMemberActivity(
                                    this@MyReflectionsActivity,
                                    feed.activityId.orEmpty(),
                                    feed.userId,
                                    userAvatarUrl,
                                    userName
                                )
                            }
                        },
                        headerModifier = Modifier.withTag(viewIds.itemTag(index)),
                        moreButtonModifier = Modifier.withTag(viewIds.moreButtonTag(index)),
                        onClick = {
                            Navigator.openFeed(
                                this@MyReflectionsActivity,
                                feed.feedId,
                                feed.groupId
                            )
                        },
                        onMoreClick = if (FeedExtension.canManageFeed(viewModel.group, feed.userId)) {
                            { position -> showOverflowMenu(feed, position) }
                        } else null,
                        groupActivity = activity,
                        onCommentClick = {
                            Navigator.openFeed(
                                this@MyReflectionsActivity,
                                feed.feedId,
                                feed.groupId,
                                isCommentsShown = true
                            )
                        }
                    )

                    // Drawn after every row, including the last one before the spacer.
                    commonHorizontalDivider(colorAttr = R.attr.theme_neutral_07_color)
                }

                item {
                    // Adds one trailing item after all feeds, so the list always ends with this
                    // spacer.
                    buildBottomSpacerItemModifier()
                }
            }

            else -> EmptyView(
                modifier = Modifier.fillMaxWidth(), tag = "myReflections.emptyView"
            )
        }
    }

    /**
     * Runs removeFeed as a background task on lifecycleScope with a loading indicator and logs
     * with the feed id on failure. Only on success does it show the deleted message, reload the
     * feeds and maybe post an event.
     */
    private fun deleteReflection(reflection: Feed) {
        CoroutineUtils.coroutineTask(
            this,
            lifecycleScope,
            backgroundTask = {
                viewModel.removeFeed(reflection)
            },
            errorLog = "Failed to delete reflection with id ${reflection.feedId}",
            tag = "MyReflectionsActivity",
            showLoading = true,
            successMessage = Strings.deleted,
            onSuccess = {
                viewModel.loadFeeds()

                if (viewModel.keyword.isNotEmpty()) {
                    // Posted only when a keyword was set from the activityId extra; with no extra
                    // the keyword stays as the view model holds it.
                    AppEventBus.getDefault().post(EmptyMarker())
                }

                // The groups store keeps the posts: removeFeed took it out there (no other feed store here).
            }
        )
    }

    private fun readIntentExtras() {
        // A missing groupId leaves the group unset and unloaded; canManageFeed later reads
        // viewModel.group.
        intent.getStringExtra("groupId")?.let {
            viewModel.setGroupId(it)
            viewModel.loadGroup(it)
        }

        intent.getStringExtra("activityId")?.let {
            viewModel.setKeyword(it)
        }
    }

    /**
     * Needs contentView from bindViews, so it must follow it.
     */
    private fun setupContent() {
        contentView.setAppiumContent {
            MyReflectionsContent(Modifier.fillMaxWidth())
        }
    }

    /**
     * Menu ids are positional: 0 is delete and is always present, 1 is edit and is added only when
     * isEditable passes. A non-editable feed therefore shows a single delete entry.
     */
    private fun showOverflowMenu(reflection: Feed, offset: Offset) {
        ListPopupMenu(this).apply {
            setItems(ArrayList<MenuItemModel>().apply {
                add(
                    ActionMenuItem(
                        0,
                        Strings.deleteButtonTitle,
                        textColor = ContextCompat.getColor(this@MyReflectionsActivity, AppColors.delete)
                    ).apply {
                        tag = "myReflections.deleteMenuItem"
                    }
                )

                if (FeedExtension.isEditable(reflection)) {
                    add(
                        ActionMenuItem(
                            1,
                            Strings.buttonTitleEdit()
                        ).apply {
                            tag = "myReflections.editMenuItem"
                        }
                    )
                }
            })

            setOnItemClick { _, it ->
                when (it) {
                    // Deletion waits for the confirm button; the dialog has a title and no
                    // message.
                    0 -> DialogHelper.showAlertDialog(
                        context = this@MyReflectionsActivity,
                        title = LocalizedStrings.labelConfirmDeleteTitle,
                        message = "", endButtonText = Strings.deleteButtonTitle,
                        onEndButtonClick = {
                            deleteReflection(reflection)
                        }
                    )

                    1 -> openEditor(reflection)
                }
            }

            // Anchor the popup at the tapped position
            show(contentView, offset.x.toInt(), offset.y.toInt(), false)
        }
    }

    /**
     * Opens the create screen prefilled from the feed: its ids, an empty session when sessionId is
     * null, the single groupId wrapped in a list and the normalized text.
     */
    private fun openEditor(reflection: Feed) {
        ActivityUtils.openCreateFeed(
            this,
            activityId = reflection.activityId,
            sessionId = reflection.sessionId.orEmpty(),
            editMyShareFeedId = reflection.feedId,
            editMyShareShareBatchId = reflection.shareBatchId,
            groupIds = ArrayList(listOf(reflection.groupId)),
            initialText = reflection.feedContentObj.normalize().text,
        )

        // Registered after launching the editor so a saved edit triggers a feed reload.
        CreateFeedActivity.addOnFeedCreatedListener {
            viewModel.loadFeeds()
        }
    }

    fun bindViews() {
        // findViewById needs the inflated layout, so this only works after setContentView.
        contentView = findViewById(R.id.my_reflections_composeView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading returns true, onCreate stops here with no layout or content set.
        if (launchLoading()) {
            return
        }
        // Extras reach the view model before the content is composed, so the first composition
        // already sees the group id and keyword.
        readIntentExtras()
        setContentView(R.layout.activity_my_reflections)
        bindViews()
        setupContent()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one right after onCreate.
        viewModel.refresh()
    }

    companion object
}
