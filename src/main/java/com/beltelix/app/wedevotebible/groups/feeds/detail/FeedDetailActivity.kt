/*
 * Shows one group feed with its comment thread and lets the user comment, reply, edit, delete and
 * copy comments, and edit, delete or pin the feed itself. The activity copies ids from the intent
 * into FeedDetailViewModel and BibleViewModel, then hosts one Compose tree whose dialogs and
 * sheets appear and disappear according to view model fields and LiveData. A global layout
 * listener tracks whether the soft keyboard is up and stores the system bar and IME bottom insets,
 * which scrollToPosition later uses to keep a replied comment above the keyboard. Posting,
 * editing, deleting and pinning run through SafeLauncher on lifecycleScope, and EventBus events
 * either refresh the feed or close the page.
 */
package com.beltelix.app.wedevotebible.groups.feeds.detail

import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewTreeObserver
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.constants.DataType
import com.beltelix.app.wedevotebible.model.Comment
import com.beltelix.app.wedevotebible.model.Feed
import com.beltelix.app.wedevotebible.model.FeedType
import com.beltelix.app.wedevotebible.model.Group
import com.beltelix.app.wedevotebible.model.GroupActivity
import app.core.ApiException
import app.core.AppColors
import app.core.BibleViewModel
import app.core.CommentInputField
import app.core.CommentItem
import app.core.CommentOptionsContent
import app.core.CommentTestTags
import app.core.CommonBottomSheetContentWithBottomCancel
import app.core.CommonBottomSheetDialog
import app.core.DataManager
import app.core.DialogHelper
import app.core.EditTextDialog
import app.core.FeedCardItem
import app.core.FeedDetailSkeleton
import app.core.FeedDetailViewModel
import app.core.FeedPopupMenu
import app.core.FeedExtension
import app.core.LocalizedStrings as L10n
import app.core.LoadingDialog
import app.core.MenuOption
import app.core.MenuOptionsSheet
import app.core.Navigator
import app.core.PopupMenuItem
import app.core.PrayReflectionChangedEventFlag
import app.core.SafeLauncher
import app.core.SessionChangedEventFlag
import app.core.TextLimits
import app.core.ThemeDivider
import app.core.colorAttributeResource
import app.core.ToastUtils.copyToClipboard
import app.core.ToastUtils.hideKeyboard
import app.core.isOwnFeed
import app.core.ToastUtils.showToast
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Activity: FeedDetail Activity
 *
 * This activity is designed to display the detail view of the [Feed]
 */
class FeedDetailActivity : RootActivity(), ViewTreeObserver.OnGlobalLayoutListener {
    companion object

    /**
     * Shared with the Compose content; it holds the feed, the comment thread, the draft text, the
     * reply target and the selected-comment fields that the options sheet reads.
     */
    internal val viewModel by viewModels<FeedDetailViewModel>()
    /**
     * Owns the prayer reflection edit flow and the loading flag shown by LoadingDialog; initData
     * also passes it the group id.
     */
    private val bibleViewModel by viewModels<BibleViewModel>()
    /**
     * Non-null while the prayer reflection options sheet is open. showFeedMenu sets it, and
     * dismissing the sheet sets it back to null, which removes the sheet on the next
     * recomposition.
     */
    private val selectFeed: MutableState<Feed?> = mutableStateOf(value = null)

    // reloads the feed after coming back from the feed editor
    private val editFeedLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                // Only RESULT_OK triggers a reload; a cancelled editor leaves the feed on screen
                // as it was.
                viewModel.refreshFeed()
            }
        }

    /**
     * These three are assigned inside FeedDetailContent during composition, so they hold values
     * only after the Compose content has run. scrollToPosition, onGlobalLayout and onCommentPosted
     * read them, and reading a lateinit property before it is assigned throws.
     */
    private lateinit var focusManager: FocusManager
    private lateinit var lazyListState: LazyListState
    private lateinit var coroutineScope: CoroutineScope

    /**
     * Both are set in updateViews. rootView drives keyboard detection, and contentView is the
     * anchor view for the feed popup menu.
     */
    private lateinit var rootView: View
    private lateinit var contentView: ComposeView
    /**
     * Last keyboard state seen by onGlobalLayout. It turns repeated layout callbacks into show and
     * hide edges, so each change is handled once; the comment input also reports focus with an
     * offset only while this is true.
     */
    private var isKeyBoardVisible: Boolean = false
    /**
     * Bottom insets captured when the keyboard appears: startMaxY comes from the system bars and
     * baseMaxY from the IME. Both stay 0 until the keyboard is first seen, so before that the
     * keyboard offset in scrollToPosition is 0.
     */
    private var startMaxY = 0
    private var baseMaxY = 0

    /**
     * Called when the activity is first created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When launchLoading() reports true, onCreate stops right after super.onCreate, so no
        // layout, listener, Compose content or EventBus registration is set up.
        if (launchLoading()) return

        setFullScreenLayout(false)
        setComposeHandlesInsets(true)

        // Runs before any view exists, so the view models already hold the feed and group ids and
        // have started loading when the Compose content first observes them.
        initData()
        setContentView(R.layout.activity_feed_detail)

        // Must run before initUI, because initUI calls setContent on the contentView property that
        // updateViews assigns.
        updateViews()

        initUI()

        // Subscribes onPrayerChanged and onSessionChanged; their annotations make EventBus deliver
        // both on the main thread.
        EventBus.getDefault().register(this)

        // Any non-null value closes the page. The message resource itself is not used: a fixed
        // not-found toast is shown and the activity finishes.
        viewModel.commentErrorLiveData.observe(this) { messageRes ->
            if (messageRes != null) {
                showToast(L10n.feedNotFound, false)
                finish()
            }
        }
    }

    //recycle resources
    override fun onDestroy() {
        // The isRegistered check covers the early return in onCreate, which skips registration.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * The "onGlobalLayout" function is used to handle the event when the virtual keyboard is
     * shown or hidden on the screen.
     */
    override fun onGlobalLayout() {
        // The visible display frame's bottom is compared with the full root height. Example:
        // height 2000 gives a threshold of 300; a frame bottom of 1200 gives heightDiff 800, which
        // counts as the keyboard being shown, while a bottom of 1950 gives 50, which counts as
        // hidden.
        val rect = Rect()
        rootView.getWindowVisibleDisplayFrame(rect)
        val height = rootView.rootView.height
        val threshold = height * 0.15
        val heightDiff = height - rect.bottom
        val wasKeyBoardVisible = isKeyBoardVisible

        // Show edge: the state was hidden and the gap is above the threshold. Insets are read now,
        // while the IME inset reflects the open keyboard.
        if (!wasKeyBoardVisible && heightDiff > threshold) {
            isKeyBoardVisible = true
            val insets = ViewCompat.getRootWindowInsets(rootView)
            startMaxY = insets?.getInsets(WindowInsetsCompat.Type.systemBars())?.bottom ?: 0
            baseMaxY = insets?.getInsets(WindowInsetsCompat.Type.ime())?.bottom ?: 0

            // When a reply target is set, replyComment has already scheduled a scroll to that
            // comment, so the jump to the last comment is skipped.
            if (!viewModel.hintUserNameLiveData.value.isNullOrEmpty()) {
                return
            }
            val comments = viewModel.threadLiveData.value?.comments ?: emptyList()
            // lastIndex is -1 for an empty thread, and coerceAtLeast turns that into 0, the top of
            // the list.
            scrollToPosition(comments.lastIndex.coerceAtLeast(0))
            return
        }
        // Hide edge: the state was shown and the gap dropped below the threshold. A gap exactly
        // equal to the threshold matches neither branch and leaves the state unchanged.
        if (wasKeyBoardVisible && heightDiff < threshold) {
            isKeyBoardVisible = false
            // Runs only while the comment options sheet flag is false. Focus is cleared; an input
            // left blank also drops the reply target and re-enables input, while text that was
            // already typed keeps its reply target.
            if (viewModel.savedLiveData.value == false) {
                focusManager.clearFocus()
                val textValue = viewModel.commentContentLiveData.value
                if ((textValue ?: "").trim().isEmpty()) {
                    viewModel.resetReplyState(false)
                    viewModel.setCommentInputEnabled(true)
                }
            }
        }
    }

    // lets the view model react to the page being left
    public override fun onPause() {
        // The draft is handed to the view model before super.onPause, so leaving the page, even by
        // finish, goes through saveDraft first.
        viewModel.saveDraft()
        super.onPause()
    }

    // lets the view model refresh its state when the page comes back
    override fun onResume() {
        super.onResume()
        // Runs on every return to the page, including after the first onCreate, after the feed
        // editor and after other activities close.
        viewModel.onFeedDetailResume()
    }

    override fun finish() {
        // Hides the keyboard before the window goes away; every close path on this page, including
        // the session event and feed deletion, passes through here.
        hideKeyboard(this)
        super.finish()
    }

    /**
     * Reads the feed, group and comment ids passed to this activity.
     */
    private fun initData() {
        // Each extra is optional and is applied only when present. A feed id also starts syncData,
        // and a group id is passed to both view models and starts loadGroup.
        intent.getStringExtra("feedId")?.let {
            viewModel.feedId = it
            viewModel.syncData()
        }
        intent.getStringExtra("groupId")?.let {
            viewModel.groupId = it
            bibleViewModel.setGroupId(it)
            viewModel.loadGroup(it)
        }
        intent.getStringExtra("commentId")?.let {
            viewModel.targetCommentId = it
        }
        // Defaults to false. CreateCommentTextView later reads it once to open the keyboard and
        // then clears it.
        viewModel.wantLeaveComment = intent.getBooleanExtra("wantLeaveComment", false)
    }

    /**
     * Looks up the root view and the compose view of the layout.
     */
    fun updateViews() {
        rootView = findViewById(R.id.feed_detail_rootView)
        // The listener fires on every layout pass of the view tree, which is how onGlobalLayout
        // notices the keyboard opening and closing.
        rootView.viewTreeObserver.addOnGlobalLayoutListener(this)
        contentView = findViewById(R.id.feed_detail_composeView)
    }

    private fun initUI() {
        // The whole page is this single composable tree; the native layout only supplies the root
        // view and the ComposeView host.
        contentView.setContent {
            FeedDetailContent(Modifier.fillMaxSize())
        }
    }

    @Composable
    fun FeedDetailContent(modifier: Modifier = Modifier) {
        // Here savedLiveData acts as the flag that shows the comment options sheet;
        // setSavedVisible switches it on and off.
        val feed by viewModel.feedLiveData.observeAsState()
        val isNeedLoginFirst by viewModel.savedLiveData.observeAsState(false)

        // Captured for code outside composition: onGlobalLayout and onCommentPosted clear focus
        // through it.
        focusManager = LocalFocusManager.current

        // rememberLazyListState returns the same state across recompositions, so storing it again
        // each time keeps the scroll position and lets scrollToPosition drive the list shown on
        // screen.
        lazyListState = rememberLazyListState()

        coroutineScope = rememberCoroutineScope()

        val comments by viewModel.threadLiveData.observeAsState()

        // scrolls to the comment passed in the intent once the comments are there
        LaunchedEffect(comments, viewModel.targetCommentId) {
            // The effect restarts whenever the thread or the target id changes. Nothing scrolls
            // until the feed has loaded, and an index below 0 from findCommentIndex becomes 0, the
            // top of the list.
            if (viewModel.targetCommentId.isNotEmpty() && feed != null) {
                scrollToPosition(viewModel.findCommentIndex(viewModel.targetCommentId).coerceAtLeast(0))
            }
        }

        val editingCommentId = viewModel.editingCommentId
        // The comment edit dialog is visible exactly while editingCommentId is non-null. Typing
        // writes into editingCommentText, and the id is captured in a local value so the save call
        // uses the comment that opened the dialog.
        if (editingCommentId != null) {
            EditTextDialog(
                title = L10n.edit,
                text = viewModel.editingCommentText,
                placeholder = L10n.commentPlaceholder,
                confirmText = L10n.save,
                inputTestTag = "feed.commentEditInput",
                saveTestTag = "feed.commentEditSave",
                maxLength = TextLimits.commentMaxLength(),
                isLoading = false,
                onValueChange = { viewModel.editingCommentText = it },
                onSave = {
                    val text = viewModel.editingCommentText
                    SafeLauncher.safeLaunch(
                        this@FeedDetailActivity,
                        lifecycleScope,
                        { viewModel.editComment(editingCommentId, text) },
                        errorMessage = "Failed to edit comment",
                        tag = "FeedDetailActivity",
                        showError = true,
                        onSuccess = { success: Boolean ->
                            if (success) {
                                // Only a successful edit closes the dialog and reloads the feed.
                                // On failure the id stays set, so the dialog stays open with the
                                // typed text.
                                viewModel.editingCommentId = null
                                viewModel.fetchFeed()
                            }
                        }
                    )
                },
                onDismiss = { viewModel.editingCommentId = null },
                closeTestTag = "feed.commentEditClose",
                countLength = { it.length }
            )
        }

        // Shown while BibleViewModel has a feed under edit. The same maxLength value limits the
        // input and is passed to saveEdit, so both checks use one limit.
        if (bibleViewModel.editingFeed.value != null) {
            val maxLength = TextLimits.prayerReflectionMaxLength()
            EditTextDialog(
                title = L10n.editPrayerReflection,
                text = bibleViewModel.editText.value,
                placeholder = L10n.prayerReflectionPlaceholder,
                confirmText = L10n.save,
                inputTestTag = "groupPrayerReflections.editInput",
                saveTestTag = "groupPrayerReflections.editSave",
                maxLength = maxLength,
                isLoading = bibleViewModel.isLoading.value,
                onValueChange = { bibleViewModel.editText.value = it },
                onSave = { bibleViewModel.saveEdit(maxLength) },
                onDismiss = bibleViewModel::cancelEdit
            )
        }

        // The feed and its comments are drawn first; the sheets and dialogs composed after it are
        // layered over it.
        FeedDetailView(feed, modifier)

        // Builds the prayer reflection options each time the sheet is composed, using the feed
        // captured when it was selected.
        selectFeed.value?.let { value ->
            val options = buildList {
                // Edit is listed only when the feed belongs to the signed-in user, while Delete is
                // always listed. Delete asks for confirmation and then runs deleteFeed.
                if (isOwnFeed(value, DataManager.accountManager.userId)) {
                    add(MenuOption(L10n.edit, "groupPrayerReflections.edit", onClick = {
                        bibleViewModel.startEdit(value)
                    }))
                }
                add(MenuOption(L10n.delete, "groupPrayerReflections.delete", true, {
                    DialogHelper.showAlertDialog(
                        this@FeedDetailActivity,
                        title = L10n.deleteConfirmTitle,
                        message = "", endButtonText = L10n.delete,
                        testTags = DialogHelper.NormalDialogTestTags(
                            "feed.deleteAlert",
                            "feed.deleteAlert.cancel",
                            "feed.deleteAlert.confirm"
                        ),
                        onEndButtonClick = { deleteFeed() }
                    )
                }))
            }
            // Dismissing the sheet clears selectFeed, which removes the sheet from the
            // composition.
            MenuOptionsSheet(
                options,
                onDismiss = { selectFeed.value = null },
                cancelTestTag = "groupPrayerReflections.cancel"
            )
        }

        // options for the long-pressed comment
        if (isNeedLoginFirst == true) {
            // Dismissing the sheet and pressing cancel both clear the same flag. Each action below
            // clears it too, so the sheet closes before its action runs.
            CommonBottomSheetDialog(
                onDismiss = { viewModel.setSavedVisible(false) },
                cornerRadius = 20
            ) {
                CommonBottomSheetContentWithBottomCancel(onCancel = { viewModel.setSavedVisible(false) }, testTag = "feedDetail.commentOptions") {
                    // The delete and edit callbacks are null when the selected comment does not
                    // allow that action; the flags come from showCommentOptions.
                    val onDelete: (() -> Unit)? = if (viewModel.canDeleteSelectedComment) {
                        {
                            // The selected id is copied into replyCommentId because deleteComment
                            // builds its error message from replyCommentId.
                            viewModel.replyCommentId = viewModel.selectedCommentId
                            viewModel.setSavedVisible(false)
                            DialogHelper.showAlertDialog(
                                this@FeedDetailActivity,
                                title = L10n.deleteConfirmTitle,
                                message = "", endButtonText = L10n.delete,
                                testTags = DialogHelper.NormalDialogTestTags(
                                    "feed.deleteCommentAlert",
                                    "feed.deleteCommentAlert.cancel",
                                    "feed.deleteCommentAlert.confirm"
                                ),
                                onEndButtonClick = { deleteComment() }
                            )
                        }
                    } else {
                        null
                    }
                    val onEdit: (() -> Unit)? = if (viewModel.canEditSelectedComment) {
                        {
                            // Setting editingCommentId opens the comment edit dialog above, filled
                            // with the selected comment's text.
                            viewModel.editingCommentId = viewModel.selectedCommentId
                            viewModel.editingCommentText = viewModel.selectedCommentContent
                            viewModel.setSavedVisible(false)
                        }
                    } else {
                        null
                    }
                    CommentOptionsContent(
                        {
                            // Reply sets the target id and the hint name. The hint change makes
                            // CreateCommentTextView request focus, and the scroll leaves room for
                            // the keyboard.
                            viewModel.replyCommentId = viewModel.selectedCommentId
                            viewModel.setHintUserName(viewModel.selectedCommentUserName)
                            viewModel.setSavedVisible(false)
                            scrollToPosition(viewModel.selectedCommentIndex, true)
                        },
                        onDelete,
                        {
                            viewModel.setSavedVisible(false)
                            // The sheet flag is cleared first, then the selected text is copied.
                            copyToClipboard(viewModel.selectedCommentContent)
                        },
                        onEdit
                    )
                }
            }
        }

        // Follows BibleViewModel's loading flag, which is also passed to the prayer reflection
        // edit dialog.
        LoadingDialog(bibleViewModel.isLoading.value)
    }

    @Composable
    fun FeedDetailView(feed: Feed?, modifier: Modifier = Modifier) {
        val comments by viewModel.threadLiveData.observeAsState()
        // Until the feed arrives, a full-screen skeleton is shown in place of the list and the
        // input.
        if (feed != null) {
            Column(
                modifier = modifier
                    .background(colorAttributeResource(R.attr.theme_neutral_10_color))
                    .statusBarsPadding()
                    .navigationBarsPadding()
            ) {
                // weight(1f) lets the list take the space left in the column, which keeps the
                // comment input fixed at the bottom.
                LazyColumn(
                    modifier = Modifier
                        .weight(1f)
                        .testTag("feedDetail.list"),
                    state = lazyListState
                ) {
                    item {
                        // A feed with no activity id is looked up with an empty key. The More
                        // button gets a click handler only when canManageFeed allows it; otherwise
                        // null is passed.
                        val groupActivity: GroupActivity? =
                            DataManager.activityRepository.findById(feed.activityId ?: "")
                        FeedCardItem(
                            feed = feed,
                            onUserClick = { userAvatarUrl: String, userName: String ->
                                FeedExtension.checkUserAccess(this@FeedDetailActivity, feed.groupId, feed.userId) {
                                    Navigator.openMemberActivity(
                                        this@FeedDetailActivity,
                                        feed.activityId ?: "",
                                        feed.userId,
                                        userAvatarUrl,
                                        userName
                                    )
                                }
                            },
                            moreButtonModifier = Modifier.testTag("feedDetail.moreButton"),
                            onMoreClick = if (canManageFeed(feed)) {
                                { offset: Offset -> showFeedMenu(viewModel.group, feed, offset) }
                            } else {
                                null
                            },
                            showCommentButton = false,
                            isInDetailPage = true,
                            groupActivity = groupActivity
                        )
                        // An 8 dp strip in the root background color separates the feed card from
                        // the comment section.
                        Spacer(
                            modifier = Modifier
                                .height(8.dp)
                                .fillMaxWidth()
                                .background(colorAttributeResource(R.attr.theme_root_view_bg_color))
                        )
                    }

                    // With comments turned off, the list holds only the feed card and no input
                    // field is drawn.
                    if (viewModel.isCommentEnabled) {
                        val list = comments?.comments ?: emptyList()
                        if (list.isEmpty()) {
                            item {
                                NoCommentView()
                            }
                        } else {
                            item {
                                // Locale.US keeps the count in ASCII digits whatever the device
                                // locale.
                                Text(
                                    text = String.format(Locale.US, L10n.commentCountFormat, comments?.comments?.size ?: 0),
                                    modifier = Modifier
                                        .testTag("feedDetail.commentCount")
                                        .fillMaxWidth()
                                        .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 12.dp),
                                    color = colorAttributeResource(R.attr.theme_neutral_03_color),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Medium,
                                    lineHeight = 17.sp
                                )
                            }
                            // Items are addressed by index, so the last one can be detected and
                            // its index passed to the reply scroll and to the test tag.
                            items(list.size) { index ->
                                val item = list[index]
                                val comment: Comment = item.comment
                                // The Pair carries the comment and whether it is the last one.
                                // Avatar clicks go through checkUserAccess before the member
                                // screen opens, and long-press options copy the item's edit and
                                // delete permissions.
                                CommentItem(
                                    comment to (index == list.lastIndex),
                                    viewModel.groupId,
                                    { userAvatarUrl: String, userName: String ->
                                        FeedExtension.checkUserAccess(
                                            this@FeedDetailActivity,
                                            viewModel.groupId,
                                            comment.userId
                                        ) {
                                            Navigator.openMemberActivity(
                                                this@FeedDetailActivity,
                                                feed.activityId ?: "",
                                                comment.userId,
                                                userAvatarUrl,
                                                userName
                                            )
                                        }
                                    },
                                    { commentUserName: String ->
                                        replyComment(comment.commentId, commentUserName, index)
                                    },
                                    { commentUserName: String ->
                                        showCommentOptions(
                                            comment.commentId,
                                            index,
                                            comment.userId,
                                            commentUserName,
                                            comment.commentContent,
                                            item.canEdit,
                                            item.canDelete
                                        )
                                    },
                                    Modifier.testTag(CommentTestTags.item(index)),
                                    item.replyTo
                                )
                                // The last comment gets 16 dp below it and the others 12 dp.
                                Spacer(modifier = Modifier.height(if ((index == list.lastIndex)) 16.dp else 12.dp))
                            }
                            item {
                                // Trailing 80 dp lets the last comment scroll clear of the input
                                // area.
                                Spacer(modifier = Modifier.height(80.dp))
                            }
                        }
                    }
                }

                // The input sits outside the LazyColumn, so it stays visible while the list
                // scrolls.
                if (viewModel.isCommentEnabled) {
                    CreateCommentTextView()
                }
            }
        } else {
            // The skeleton ignores the modifier parameter and applies its own system bar padding.
            FeedDetailSkeleton(modifier = Modifier.fillMaxSize().systemBarsPadding())
        }
    }

    @Composable
    fun NoCommentView() {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 48.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = L10n.noComments,
                color = colorAttributeResource(R.attr.theme_neutral_04_color),
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center,
                lineHeight = 18.sp
            )
        }
    }

    @Composable
    fun CreateCommentTextView(modifier: Modifier = Modifier) {
        // deletingLiveData serves here as the over-limit flag that shows the red banner at the
        // bottom.
        val commentText by viewModel.commentContentLiveData.observeAsState("")
        val replyUserName by viewModel.hintUserNameLiveData.observeAsState("")
        val focusRequester = remember { FocusRequester() }
        val keyboardController = LocalSoftwareKeyboardController.current
        val windowInfo = LocalWindowInfo.current
        val isCommentOverLimit by viewModel.deletingLiveData.observeAsState(false)

        // moves the focus to the input when a reply target is chosen
        LaunchedEffect(replyUserName) {
            // An empty name means no reply target, so clearing the target does not steal focus.
            if (replyUserName.isNotEmpty()) {
                focusRequester.requestFocus()
            }
        }

        // opens the keyboard when the page was started to leave a comment
        LaunchedEffect(windowInfo.isWindowFocused) {
            // Keyed on window focus so the request waits until the window can show the keyboard.
            // Clearing wantLeaveComment afterwards makes it open only once per launch.
            if (viewModel.wantLeaveComment && windowInfo.isWindowFocused) {
                focusRequester.requestFocus()
                keyboardController?.show()
                viewModel.wantLeaveComment = false
            }
        }

        Column(modifier = Modifier) {
            ThemeDivider(colorAttr = R.attr.theme_neutral_07_color)
            Box(modifier = Modifier.padding(10.dp), contentAlignment = Alignment.Center) {
                // Example: for the name Ann the placeholder becomes the reply word, a space, and
                // replyToFormat filled with Ann.
                val placeholder = if (replyUserName.length == 0) {
                    L10n.commentPlaceholder
                } else {
                    L10n.reply + " " + String.format(L10n.replyToFormat, replyUserName)
                }
                // The modifier parameter is applied to the input field itself, not to the
                // surrounding column. Send calls onClickSendButton.
                CommentInputField(
                    commentText,
                    placeholder,
                    onValueChange = { viewModel.updateCommentContent(it) },
                    modifier = modifier
                        .focusRequester(focusRequester)
                        .testTag("feedDetail.commentInput"),
                    maxLength = TextLimits.commentMaxLength(),
                    onFocusChanged = { focused: Boolean, offset: Int ->
                        if (isKeyBoardVisible && focused) {
                            // Focus with an offset is reported only while the keyboard is known to
                            // be visible; any other change reports false.
                            viewModel.onCommentFocusChanged(true, offset)
                        } else {
                            viewModel.onCommentFocusChanged(false)
                        }
                    },
                    onSend = { onClickSendButton() },
                    sendButtonModifier = Modifier.testTag("feedDetail.sendButton"),
                    showSendButton = true
                )
            }
            // Shows how many characters are over the limit, using exceededCount formatted with
            // Locale.US.
            AnimatedVisibility(visible = isCommentOverLimit == true) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    ThemeDivider(colorAttr = R.attr.theme_neutral_07_color)
                    Text(
                        text = String.format(Locale.US, L10n.commentTooLongFormat, viewModel.exceededCount),
                        modifier = Modifier.padding(13.dp),
                        color = colorAttributeResource(R.attr.theme_red_06_color),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        lineHeight = 17.sp
                    )
                }
            }
        }
    }

    fun canManageFeed(feed: Feed): Boolean {
        // Decided from the loaded group and the feed's author; a group that has not loaded yet is
        // passed as null.
        return FeedExtension.canManageFeed(viewModel.group, feed.userId)
    }

    /**
     * Clears the comment draft and, for session related feeds, refreshes the session data.
     */
    fun onFeedDeleted(feed: Feed?) {
        viewModel.clearDraft()
        // && binds tighter than ||, so this returns for a null feed or for any type outside the
        // seven listed. Example: a Reflection feed goes on to refresh its session, while a
        // NormalPrayReflection feed returns here.
        if (feed == null || feed.feedTypeEnum != FeedType.AdminPostGeneral
            && feed.feedTypeEnum != FeedType.Reflection && feed.feedTypeEnum != FeedType.Highlight
            && feed.feedTypeEnum != FeedType.Scripture && feed.feedTypeEnum != FeedType.Note
            && feed.feedTypeEnum != FeedType.Episode && feed.feedTypeEnum != FeedType.Channel
        ) {
            return
        }
        // Missing activity and session ids are passed as empty strings.
        DataManager.groupService.sessionRepository.sessionDao.refreshSession(
            feed.groupId,
            feed.activityId ?: "",
            feed.sessionId ?: ""
        )
    }

    fun onCommentPosted(commentId: String = "") {
        // Focus is cleared and the reply state reset before the refresh. The default empty id
        // skips the scroll, which is how deleteComment reuses this.
        focusManager.clearFocus()
        viewModel.resetReplyState()
        viewModel.fetchFeed()
        if (commentId.length > 0) {
            scrollToPosition(viewModel.findCommentIndex(commentId).coerceAtLeast(0))
        }
    }

    /**
     * Deletes the selected comment and updates the UI accordingly.
     */
    fun deleteComment() {
        val title = L10n.deleting
        // The message uses replyCommentId, which the delete option in the sheet sets to the
        // selected comment.
        val message = "Failed to delete Comment with commentId = ${viewModel.replyCommentId}"
        SafeLauncher.safeLaunch(
            this,
            lifecycleScope,
            { viewModel.deleteComment() },
            errorMessage = message,
            tag = "FeedDetailActivity",
            showError = true,
            title = title,
            onSuccess = { success: Boolean ->
                if (success) {
                    // A false result leaves the list as it is; a true one reloads the thread.
                    onCommentPosted()
                }
            }
        )
    }

    /**
     * Deletes the current feed and closes the page.
     */
    fun deleteFeed() {
        val title = L10n.deleting
        // The feed is read before the launch only for the error message; onSuccess reads
        // feedLiveData again.
        val feed = viewModel.feedLiveData.value
        val message = "Failed to delete Feed with groupId = ${feed?.groupId}" +
            " , feedId = ${viewModel.feedId}"
        // SafeLauncher shows the title while deleting. On success the session refresh runs before
        // finish, while the feed is still available.
        SafeLauncher.safeLaunch(
            this,
            lifecycleScope,
            { viewModel.confirmFeed() },
            errorMessage = message,
            tag = "FeedDetailActivity",
            showError = true,
            title = title,
            onSuccess = { _: Unit ->
                onFeedDeleted(viewModel.feedLiveData.value)
                finish()
            }
        )
    }

    fun replyComment(commentId: String, userName: String, itemPosition: Int) {
        viewModel.replyCommentId = commentId
        viewModel.setHintUserName(userName)
        // Passing true makes the scroll include the keyboard inset difference so the target
        // comment stays above the keyboard.
        scrollToPosition(itemPosition, true)
    }

    fun showFeedMenu(group: Group?, feed: Feed, offset: Offset) {
        // Prayer reflections use the Compose options sheet instead of the popup, and only for
        // users who may manage the feed.
        if (feed.feedTypeEnum == FeedType.NormalPrayReflection) {
            if (!canManageFeed(feed)) {
                return
            }
            selectFeed.value = feed
            return
        }
        val popupMenu = FeedPopupMenu(this)
        val items = ArrayList<PopupMenuItem>()
        val editable = FeedExtension.isEditable(feed)
        // Pinning is offered only for admin general posts in a group where the user's role has
        // admin privilege.
        val canPin = feed.feedTypeEnum == FeedType.AdminPostGeneral &&
            group?.roleType?.hasAdminPrivilege == true
        // The numbers given to the items follow the scheme the click listener tests. Editable
        // feed: edit 0, delete 1, pin 2. Otherwise: delete 0, pin 1.
        val deleteItem = PopupMenuItem(
            if (editable) 1 else 0,
            L10n.delete,
            textColor = ContextCompat.getColor(this, AppColors.delete)
        )
        deleteItem.setTestTag("feed.deleteFeed")
        items.add(deleteItem)
        if (editable) {
            val editItem = PopupMenuItem(0, L10n.edit)
            editItem.setTestTag("feed.editFeed")
            items.add(editItem)
        }
        if (canPin) {
            val pinItem = PopupMenuItem(if (editable) 2 else 1, if (feed.pinned) L10n.unpin else L10n.pin)
            pinItem.setTestTag("feed.pinFeed")
            items.add(pinItem)
        }
        popupMenu.setItems(items)
        popupMenu.setOnItemClickListener { _: View, position: Int ->
            if (editable && position == 0) {
                // Each branch returns right away, so one click runs exactly one action.
                editFeed(feed)
                return@setOnItemClickListener
            }
            if (editable && position == 1) {
                DialogHelper.showAlertDialog(
                    this,
                    title = L10n.deleteConfirmTitle,
                    message = "", endButtonText = L10n.delete,
                    testTags = DialogHelper.NormalDialogTestTags(
                        "feed.deleteAlert",
                        "feed.deleteAlert.cancel",
                        "feed.deleteAlert.confirm"
                    ),
                    onEndButtonClick = { deleteFeed() }
                )
                return@setOnItemClickListener
            }
            if (editable && position == 2) {
                pinFeed(feed.feedId, !feed.pinned)
                return@setOnItemClickListener
            }
            if (!editable && position == 0) {
                DialogHelper.showAlertDialog(
                    this,
                    title = L10n.deleteConfirmTitle,
                    message = "", endButtonText = L10n.delete,
                    testTags = DialogHelper.NormalDialogTestTags(
                        "feed.deleteAlert",
                        "feed.deleteAlert.cancel",
                        "feed.deleteAlert.confirm"
                    ),
                    onEndButtonClick = { deleteFeed() }
                )
                return@setOnItemClickListener
            }
            if (!editable && position == 1) {
                pinFeed(feed.feedId, !feed.pinned)
            }
        }
        // The menu is placed at the click offset relative to the ComposeView host.
        popupMenu.show(contentView, offset.x.toInt(), offset.y.toInt(), false)
    }

    fun onClickSendButton() {
        var commentId = ""
        // The reply target is captured before the request, so onError checks the parent the
        // comment was sent to even if the target changes meanwhile.
        val parentId = viewModel.replyCommentId
        val feed = viewModel.feedLiveData.value
        val message = "Failed to create Comment with groupId = ${feed?.groupId}" +
            " , feedId = ${viewModel.feedId} , parentId = ${viewModel.replyCommentId}"
        SafeLauncher.safeLaunch(
            this,
            lifecycleScope,
            {
                // Input is disabled for the duration of the request. onSuccess and onError enable
                // it again.
                viewModel.setCommentInputEnabled(false)
                // commentId is captured by the lambdas and read by onSuccess to scroll to the new
                // comment.
                commentId = viewModel.postComment()
            },
            errorMessage = message,
            tag = "FeedDetailActivity",
            showError = true,
            onSuccess = { _: Unit ->
                viewModel.clearDraft()
                viewModel.setCommentInputEnabled(true)
                onCommentPosted(commentId)
            },
            onError = { error: Throwable ->
                viewModel.setCommentInputEnabled(true)
                val isApiError = error is ApiException
                if (isApiError && viewModel.handleCommentError(parentId, error.code)) {
                    // When the view model recognises the error for this parent, a not-found toast
                    // is shown and the feed reloaded. The lambda yields true here,
                    // showErrorIfKnown's result for other API errors and false for anything else.
                    showToast(L10n.commentNotFound, false)
                    viewModel.fetchFeed()
                    true
                } else if (isApiError) {
                    DialogHelper.showErrorIfKnown(this, error.code)
                } else {
                    false
                }
            }
        )
    }

    fun showCommentOptions(
        commentId: String,
        index: Int,
        userId: String,
        userName: String,
        commentContent: String,
        canEdit: Boolean,
        canDelete: Boolean
    ) {
        // Every field is copied into the view model before the flag is raised, so the sheet reads
        // a complete selection when it appears.
        viewModel.selectedCommentId = commentId
        viewModel.selectedCommentIndex = index
        viewModel.selectedCommentUserId = userId
        viewModel.selectedCommentUserName = userName
        viewModel.selectedCommentContent = commentContent
        viewModel.canEditSelectedComment = canEdit
        viewModel.canDeleteSelectedComment = canDelete
        viewModel.setSavedVisible(true)
    }

    fun editFeed(feed: Feed) {
        // The editor is started through editFeedLauncher, so returning with RESULT_OK reloads the
        // feed. The text is normalised first, and the feed's own group is passed as a one-item
        // list.
        Navigator.openFeedEditor(
            this,
            feed.activityId,
            feed.sessionId ?: "",
            text = feed.feedContentObj.normalize().text,
            groupIds = ArrayList(listOf(feed.groupId)),
            shareBatchId = feed.shareBatchId,
            feedId = feed.feedId,
            launcher = editFeedLauncher
        )
    }

    fun pinFeed(feedId: String, isPin: Boolean) {
        // Example: isPin true gives the pinning title and the message about pinning the feed with
        // its id.
        val title = if (isPin) L10n.pinning else L10n.unpinning
        val message = "Failed to " + (if (isPin) "pin" else "unpin") + " feed with id " + feedId
        // On success onFeedDetailResume runs so the page shows the new pinned state; a failure
        // shows the error message.
        SafeLauncher.safeLaunch(
            this,
            lifecycleScope,
            { viewModel.setFeedPinned(feedId, isPin) },
            errorMessage = message,
            tag = "FeedDetailActivity",
            showError = true,
            title = title,
            onSuccess = { _: Unit ->
                viewModel.onFeedDetailResume()
            }
        )
    }

    /**
     * Scrolls the comment list to the given item after a short delay, optionally leaving room
     * for the keyboard.
     */
    fun scrollToPosition(itemPosition: Int, needScrollOffset: Boolean = false) {
        // Scheduled 300 ms later on the main looper and then launched in the composition's scope,
        // which animateScrollToItem needs because it suspends.
        Handler(Looper.getMainLooper()).postDelayed({
            coroutineScope.launch {
                // The offset is applied only on request. Example: an IME inset of 900 px and a
                // navigation bar inset of 48 px give 852 px.
                val scrollOffset = if (needScrollOffset) baseMaxY - startMaxY else 0
                lazyListState.animateScrollToItem(itemPosition, scrollOffset)
            }
        }, 300L)
    }

    //Observe prayer reflection changes
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPrayerChanged(event: PrayReflectionChangedEventFlag) {
        // Events for other data types are ignored.
        if (event.dataType == DataType.PrayReflection) {
            viewModel.refreshFeed()
        }
    }

    /**
     * The function `onSessionChanged` handles changes in the session: it resets the prayer
     * reflection state and closes the page.
     *
     * @param event The event posted when the session changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSessionChanged(event: SessionChangedEventFlag) {
        // The event's contents are not read; any session change resets BibleViewModel and closes
        // the page.
        bibleViewModel.reset()
        finish()
    }
}
