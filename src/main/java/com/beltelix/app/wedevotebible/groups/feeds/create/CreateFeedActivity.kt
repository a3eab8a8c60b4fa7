/*
 * Runs the Compose screen for writing a group post or an announcement, or for editing an existing
 * share, and keeps all of its state in CreateFeedViewModel. Intent extras are copied into the view
 * model in applyIntentExtras, and the composable redraws from the view model's LiveData. Picked
 * images are copied into a cache through importImages, whose jobs run one after another through
 * importJob, and both closing and submitting wait for the last job first. A global layout listener
 * works out whether the keyboard is open and passes that to the view model, which shows or hides
 * the toolbar and the image grid. Drafts are saved on pause and on close, and a saved draft is
 * offered back through a dialog.
 */
package com.beltelix.app.wedevotebible.groups.feeds.create

import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Html
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope
import app.core.ServiceLocator
import app.core.channelRepository
import app.core.groupBl
import app.core.verseHelper
import app.core.AnnouncementTextHelper
import app.core.BackgroundHelper
import app.core.ChannelSummaryCard
import app.core.ContentLimits
import app.core.DateUtil as DateFormatUtils
import app.core.DialogHelper
import app.core.DisplayableException
import app.core.EpisodeSummaryCard
import app.core.FeedImageGrid
import app.core.FeedImageProcessor
import app.core.FeedSelectContent
import app.core.FeedTextField
import app.core.GroupInfoLabel
import app.core.ImageCacheHelper
import app.core.LanguageUtils
import app.core.LinkUtils
import app.core.LocalizedStrings
import app.core.NoteSummaryCard
import app.core.SearchKeys as NumberUtils
import app.core.PillButton
import app.core.PlanSummaryCard
import app.core.QuoteSummaryCard
import app.core.TaskRunner
import app.core.ThemedDivider
import app.core.ToastUtils
import app.core.themeColor
import app.core.themePainter
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.devotion.ImageFullSizeActivity
import com.beltelix.app.wedevotebible.model.DraftEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.ArrayList
import java.util.Locale

/**
 * Implements OnGlobalLayoutListener so it can register itself on the content view in onCreate and
 * remove itself in onDestroy.
 */
class CreateFeedActivity : RootActivity(), ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Set in onCreate only after setContent runs. onDestroy reads it only when launchLoading() is
     * false, which matches the path in onCreate that assigns it.
     */
    private lateinit var rootView: View
    /**
     * Obtained through viewModels(), so it outlives configuration changes. Flags such as
     * announcementInitialized therefore survive when the activity is recreated.
     */
    internal val viewModel: CreateFeedViewModel by viewModels()
    /**
     * The most recently started image import. Each new import joins the one before it, so
     * following this one job waits for every pending import.
     */
    private var importJob: Job? = null

    override fun finish() {
        // The keyboard is hidden before super.finish() while the window is still attached. The
        // exit transition is set right after the finish call.
        ToastUtils.hideKeyboard(this)
        super.finish()
        overridePendingTransition(R.anim.normal, R.anim.translate_to_bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading() returns true, all setup below is skipped, including the assignment
        // of rootView. onDestroy checks the same condition for that reason.
        if (launchLoading()) {
            return
        }

        forceEnableAutoBackgroundTracking(false)
        enableBackgroundTracking(true)

        val hasAnnouncementIdExtra = intent.getStringExtra("announcementId") != null
        // Without an announcement id, the extras are applied on every onCreate. With one, they are
        // applied only the first time for this view model, so recreating the activity does not
        // reload the announcement's caption, pinned flag and content over the user's edits.
        if (!hasAnnouncementIdExtra || !viewModel.announcementInitialized) {
            applyIntentExtras()
            if (hasAnnouncementIdExtra) {
                viewModel.announcementInitialized = true
            }
        }

        // The draft observer is attached before content is built, so a draft posted by loadDraft
        // in applyIntentExtras brings up the restore dialog.
        observeDrafts()

        setContent {
            CreateFeedView()
        }
        // android.R.id.content is the frame that holds the Compose content. The layout listener is
        // added after setContent so the listener sees that content's layouts.
        rootView = findViewById(android.R.id.content)
        rootView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onDestroy() {
        if (launchLoading()) {
            super.onDestroy()
            return
        }

        rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)

        if (isFinishing) {
            BackgroundHelper.clearListeners()
        }

        super.onDestroy()
    }

    override fun onGlobalLayout() {
        val visibleDisplayFrame = Rect()
        // The visible display frame shrinks when the soft keyboard takes part of the window. That
        // size is compared with the full root view height.
        rootView.getWindowVisibleDisplayFrame(visibleDisplayFrame)

        // The keyboard counts as open once it covers more than 300px of the window
        val heightDiff = rootView.rootView.height - (visibleDisplayFrame.bottom - visibleDisplayFrame.top)
        val isKeyboardOpen = heightDiff > 300

        // The view model is only updated when the state flips, so the many layout passes do not
        // resend the same value.
        if (viewModel.visibility.value != isKeyboardOpen) {
            viewModel.setVisibility(isKeyboardOpen)
        }
    }

    override fun onPause() {
        // The boolean result is ignored here. Only onCloseClicked uses it to decide whether to
        // show a toast.
        viewModel.saveDraftIfChanged()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Posting to the decor view delays onScreenResumed until the main thread handles the
        // queued message, which comes after onResume has returned.
        window.decorView.post { viewModel.onScreenResumed() }
    }

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is not checked. Only a result code of 51 that carries data is acted on,
        // and every other result is ignored.
        if (resultCode == 51 && data != null) {
            val verseIds = data.getSerializableExtra("bibleVerseEntitiesList") as ArrayList<Int>
            val chapterUsfm = data.getStringExtra("ChapterUsfm")
            var language = LanguageUtils.resolveLanguageCode()
            // The language code is tried first and replaced with "en" when LanguageUtils does not
            // support it.
            if (!LanguageUtils.isSupportedLanguage(language)) {
                language = "en"
            }
            val languages = ArrayList<String>()
            for (verseId in verseIds) {
                languages.add(language)
            }
            // Verse titles are joined with two spaces, with one space added before and after.
            // Example: titles A and B give " A  B ".
            val reference = ServiceLocator.verseHelper
                .buildVerseList(verseIds, chapterUsfm.orEmpty())
                .joinToString("  ", " ", " ") { it.title }
            if (reference.isNotEmpty()) {
                viewModel.setVerseReference(reference)
            }
        }
    }

    /**
     * The order matters here. The group ids are set before refreshGroupInfo and before the
     * announcement lookup that uses the first id, and the share-edit fields are set before the
     * isEditMode checks near the end.
     */
    private fun applyIntentExtras() {
        val shareEditToken = intent.getStringExtra("myShareEditShareBatchId").orEmpty()
        // A missing extra becomes an empty token through orEmpty(). Only a non-empty token fills
        // both share-edit fields.
        if (shareEditToken.isNotEmpty()) {
            viewModel.shareBatchId = shareEditToken
            viewModel.linkedFeedId = intent.getStringExtra("myShareEditFeedId").orEmpty()
        }

        // Group ids are trimmed, blanks are dropped and duplicates are removed while keeping
        // order. Example: [" a ", "", "a", "b"] becomes ["a", "b"]. A missing list becomes an
        // empty list.
        val gids = intent.getStringArrayListExtra("groupIds")
            ?.map { it.trim() }
            ?.filter { it.isNotEmpty() }
            ?.distinct()
            ?.takeIf { it.isNotEmpty() }
            .orEmpty()
        viewModel.groupIds = gids

        // Group info is only loaded when there is at least one target group.
        if (viewModel.groupIds.isNotEmpty()) {
            viewModel.refreshGroupInfo()
        }

        // These setters run only when the extra is present, so an absent extra leaves the view
        // model's current value as it is.
        intent.getStringExtra("activityId")?.let { viewModel.activityId = it }
        intent.getStringExtra("sessionId")?.let { viewModel.sessionId = it }

        // An empty string is treated the same as a missing extra. Each non-empty id goes to its
        // loader. The same pattern is used for the highlight and note ids below.
        intent.getStringExtra("PlanInstanceId")
            .orEmpty()
            .takeIf { it.isNotEmpty() }
            ?.let(viewModel::loadLinkedPlan)

        intent.getStringExtra("HighlightId")
            .orEmpty()
            .takeIf { it.isNotEmpty() }
            ?.let(viewModel::setLinkedHighlight)

        intent.getStringExtra("NoteId")
            .orEmpty()
            .takeIf { it.isNotEmpty() }
            ?.let(viewModel::loadLinkedNote)

        // Both ids default to 0 when absent. An episode id above zero wins over a channel id, and
        // values of zero or below load nothing.
        val episodeId = intent.getLongExtra("episode", 0)
        val channelId = intent.getLongExtra("channelId", 0)
        // The quote text is copied even when it is null. CreateFeedView later uses it to choose
        // between a quote card and an episode card.
        viewModel.articleQuoteText = intent.getStringExtra("episodeRefText")
        when {
            episodeId > 0L -> viewModel.loadLinkedEpisode(episodeId)
            channelId > 0L -> viewModel.loadLinkedChannel(channelId)
        }

        viewModel.linkedScripture = intent.getCreateFeedSelectContentExtra()
        // Elsewhere, a null id means a normal post, an empty id takes the new-announcement
        // branches (pin toggle, "published" message), and a non-empty id is looked up below and
        // takes the "updated" message.
        viewModel.announcement = intent.getStringExtra("announcementId")
        viewModel.announcement
            ?.takeIf { it.isNotEmpty() }
            ?.let { announcementId ->
                ServiceLocator.groupBl.getAnnouncements(viewModel.groupIds.firstOrNull().orEmpty())
                    .firstOrNull { it.announcementId == announcementId }
                    ?.let { announcement ->
                        viewModel.updateCaption(
                            announcement.title.takeUnless {
                                AnnouncementTextHelper.isReplaceableMarkdownTitle(it, announcement.displayText)
                            }.orEmpty()
                        )
                        viewModel.pinned = announcement.pinned
                        viewModel.feedContent = announcement.contentObj
                        viewModel.privacy = announcement.extraInfo
                    }
            }
        // Runs after shareBatchId may have been set above, so the share being edited is loaded for
        // the edit path.
        if (viewModel.isEditMode()) {
            viewModel.loadMyShareFeedForEdit()
        }

        val initialContent = intent.getStringExtra("createFeedInitialText")
        // Edit mode uses the passed text or an empty string and never loads a draft. A new post
        // with non-blank text keeps that text and loads a draft only for announcements. Otherwise
        // the draft is requested first and the text is then cleared.
        if (viewModel.isEditMode()) {
            viewModel.setText(initialContent.orEmpty())
        } else if (!initialContent.isNullOrBlank()) {
            viewModel.setText(initialContent)
            if (viewModel.announcement != null) {
                viewModel.loadDraft()
            }
        } else {
            viewModel.loadDraft()
            viewModel.setText("")
        }
    }

    private fun Intent.getCreateFeedSelectContentExtra(): FeedSelectContent? {
        // From API 33 the typed overload is used. On older versions the untyped call is cast with
        // as?, so a value of another type gives null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return getSerializableExtra("createFeedSelectContent", FeedSelectContent::class.java)
        }
        @Suppress("DEPRECATION")
        return getSerializableExtra("createFeedSelectContent") as? FeedSelectContent
    }

    private fun onCloseClicked() {
        // Launched on lifecycleScope so it can wait for pending imports. The draft then includes
        // every cached image before it is saved.
        lifecycleScope.launch {
            awaitPendingImageImport()

            // The "saved" toast appears only when saveDraftIfChanged reports that it actually
            // wrote something. The screen closes either way.
            if (viewModel.saveDraftIfChanged()) {
                ToastUtils.showToast(LocalizedStrings.saved(), false)
            }
            this@CreateFeedActivity.finish()
        }
    }

    private suspend fun awaitPendingImageImport() {
        // join() returns at once when there is no job or it has already finished. Because each
        // import waits for the one before it, this waits for all of them.
        withContext(Dispatchers.IO) {
            importJob?.join()
        }
    }

    private fun observeDrafts() {
        // Called with null when there is no draft, in which case nothing happens. Each non-null
        // value opens a restore dialog.
        viewModel.draft.observe(this) { draft: DraftEntity? ->
            if (draft == null) return@observe

            // The stored time is in seconds and is multiplied by 1000 for formatting. Example: 5
            // becomes 5000 ms. A value of zero or below puts an empty string into the message.
            val lastUpdateTime = if (draft.lastUpdateTime > 0L) {
                DateFormatUtils.formatDateTime(draft.lastUpdateTime * 1000)
            } else {
                ""
            }
            // The dialog cannot be dismissed by back or by touching outside, so one of the two
            // buttons must be chosen.
            DialogHelper.showAlertDialog(
                this,
                title = LocalizedStrings.draftRestoreTitle(),
                message = String.format(Locale.US, LocalizedStrings.draftRestoreMessage(), lastUpdateTime),
                endButtonText = LocalizedStrings.restore(),
                cancelable = false,
                touchOutsideCancelable = false,
                onStartButtonClick = { deleteCachedImages(viewModel.takePhotoUris()) },
                onEndButtonClick = { restoreDraftImages(viewModel.restoreDraft()) },
            )
        }
    }

    fun onSubmitClicked() {
        val focusedAnnouncementId = viewModel.announcement
        // A null or empty announcement id posts at once with notify left false. Only an existing
        // announcement asks whether to notify members.
        if (focusedAnnouncementId.isNullOrEmpty()) {
            performCreateFeed()
        } else {
            DialogHelper.showAlertDialog(
                this,
                message = LocalizedStrings.notifyMembersMessage(),
                endButtonText = LocalizedStrings.notifyMembers(),
                testTags = DialogHelper.NormalDialogTestTags(
                    "announcements.notifyAlert",
                    "announcements.notifyAlert.cancel",
                    "announcements.notifyAlert.confirm",
                ),
                onStartButtonClick = { performCreateFeed(false) },
                onEndButtonClick = { performCreateFeed(true) },
            )
        }
    }

    fun deleteCachedImage(uri: Uri) {
        deleteCachedImages(listOf(uri))
    }

    fun deleteCachedImages(newUris: Collection<Uri>) {
        // An empty collection returns before ImageCacheHelper is called.
        if (newUris.isEmpty()) return

        ImageCacheHelper.deleteImages(this, newUris)
    }

    /**
     * Entry point for both the photo picker and the gallery fallback. The picked count is trimmed
     * to the free slots before anything is imported.
     */
    fun onImagesPicked(rawUris: List<Uri>) {
        // remainingSlots can be negative if the image count already exceeds the limit. coerceAtLeast then
        // makes the take empty.
        val remainingSlots = MAX_IMAGES - viewModel.totalImageCount
        if (rawUris.size > remainingSlots) {
            val maxMsg = String.format(Locale.US, LocalizedStrings.maxImagesReached(), MAX_IMAGES)
            ToastUtils.showToast(maxMsg, false)
        }
        // Example: 7 images held and 5 picked gives remainingSlots 2, so the toast shows and only the first
        // 2 are kept.
        val uris = rawUris.take(remainingSlots.coerceAtLeast(0))

        if (uris.isEmpty()) return

        // In edit mode the picked URIs go straight to the view model without being copied into the
        // cache. New posts copy them first through importImages.
        if (viewModel.isEditMode()) {
            viewModel.addPhotos(uris)
        } else {
            // addPhotos acts as the recipient. Whatever list it returns is deleted from the cache
            // once the import finishes.
            importImages(uris, recipient = viewModel::addPhotos)
        }
    }

    /**
     * Reads every piece of screen state from the view model's LiveData through observeAsState, so
     * changes made in the view model trigger recomposition.
     */
    @Composable
    fun CreateFeedView(modifier: Modifier = Modifier) {
        val content by viewModel.text.observeAsState("")
        val submitEnabled by viewModel.canPost.observeAsState(false)
        val focusRequester = remember { FocusRequester() }
        val overLimit by viewModel.showExceeded.observeAsState(false)
        val verseReference by viewModel.verseReference.observeAsState(null)
        val imageUris by viewModel.photoUris.observeAsState(emptyList())
        val editImages by viewModel.existingImages.observeAsState(emptyList())
        val keyboardVisible by viewModel.visibility.observeAsState(false)
        val episode by viewModel.episode.observeAsState(null)
        val channel by viewModel.channel.observeAsState(null)
        val focusRequestCount by viewModel.updateCount.observeAsState(0)
        val context = LocalContext.current
        // The same limit drives the content field's maxLength and the character counter in the
        // toolbar.
        val maxLength = if (viewModel.announcement != null) {
            ContentLimits.announcementMaxLength()
        } else {
            ContentLimits.feedMaxLength()
        }

        // The system photo picker is used when available and is capped at MAX_IMAGES per launch.
        // Otherwise this is null and the toolbar falls back to galleryLauncher.
        val photoPickerLauncher = if (ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(this)) {
            rememberLauncherForActivityResult(ActivityResultContracts.PickMultipleVisualMedia(MAX_IMAGES)) { urls ->
                if (urls.isNotEmpty()) {
                    onImagesPicked(urls)
                }
            }
        } else {
            null
        }
        // Results other than RESULT_OK, or results without data, are ignored.
        val galleryLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode != RESULT_OK) return@rememberLauncherForActivityResult
            val data = result.data ?: return@rememberLauncherForActivityResult
            val pickedUris = ArrayList<Uri>()
            val clipData = data.clipData
            // A multi-select result carries its URIs in clipData, and items with a null URI are
            // skipped. A single pick carries its URI in data.data instead.
            if (clipData != null && clipData.itemCount > 0) {
                for (index in 0 until clipData.itemCount) {
                    val uri = clipData.getItemAt(index).uri
                    if (uri != null) {
                        pickedUris.add(uri)
                    }
                }
            } else {
                data.data?.let { pickedUris.add(it) }
            }
            if (pickedUris.isNotEmpty()) {
                onImagesPicked(pickedUris)
            }
        }

        // Keyed on updateCount, so each increment from the view model asks for focus again. The
        // initial value of 0 does nothing.
        LaunchedEffect(focusRequestCount) {
            if (focusRequestCount > 0) {
                focusRequester.requestFocus()
                val inputMethodManager = context.getSystemService(InputMethodManager::class.java)
                // The keyboard is shown on the activity's currently focused view. If no view has
                // focus, nothing is shown.
                currentFocus?.let { inputMethodManager?.showSoftInput(it, 0) }
            }
        }

        // safeDrawingPadding and navigationBarsPadding keep the column out of the system bars and
        // the keyboard area.
        Column(
            modifier = modifier
                .fillMaxSize()
                .background(themeColor(R.attr.theme_neutral_10_color))
                .safeDrawingPadding()
                .navigationBarsPadding(),
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 6.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = LocalizedStrings.cancel(),
                    modifier = Modifier
                        .testTag("createFeed.closeButton")
                        .padding(vertical = 12.5.dp)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                        ) { onCloseClicked() },
                    color = themeColor(R.attr.theme_neutral_01_color),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 19.sp,
                )
                PillButton(
                    if (viewModel.isEditMode()) LocalizedStrings.save() else LocalizedStrings.post(),
                    { onSubmitClicked() },
                    Modifier.testTag("createFeed.submitButton"),
                    horizontalPadding = 18,
                    verticalPadding = 7.5,
                    fontSize = 14,
                    lineHeight = 17,
                    enabled = submitEnabled,
                )
            }
            ThemedDivider(colorAttr = R.attr.theme_neutral_07_color)

            // The group header is left out entirely when there are no target group ids.
            if (viewModel.groupIds.isNotEmpty()) {
                val groupsVersion by viewModel.groupsVersion.observeAsState(0)
                // Changing the target group is only offered for new posts when several full-feature groups exist
                val canChangeGroups = if (!viewModel.isEditMode() && viewModel.linkedStartedPlan == null && viewModel.announcement == null) {
                    // The group list is read again on each recomposition of this section. Only
                    // full-feature groups count toward the more-than-one test.
                    ServiceLocator.groupBl.getGroups().filter { it.isFullFeaturesEnabled() }.size > 1
                } else {
                    false
                }
                // Remembered against groupsVersion, so the label is rebuilt only when that counter
                // changes, not on other recompositions. Announcements show only the first group's
                // name.
                val groupLabel = remember(groupsVersion) {
                    if (viewModel.announcement == null) {
                        String.format(
                            Locale.US,
                            LocalizedStrings.postToGroupsFormat(),
                            viewModel.groupNames.joinToString(", "),
                        )
                    } else {
                        String.format(
                            Locale.US,
                            LocalizedStrings.announcementToGroupFormat(),
                            viewModel.groupNames.firstOrNull().orEmpty(),
                        )
                    }
                }
                val clickModifier = if (canChangeGroups) {
                    Modifier.clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                    ) {
                        // The dialog starts from the current ids, and the chosen set replaces them
                        // through setGroups.
                        DialogHelper.showShareToGroupDialog(this@CreateFeedActivity, viewModel.groupIds) { selected ->
                            viewModel.setGroups(selected)
                        }
                    }
                } else {
                    Modifier
                }
                Box(
                    modifier = Modifier
                        .padding(16.dp)
                        .background(themeColor(R.attr.theme_neutral_08_color), RoundedCornerShape(9999.dp))
                        .border(1.dp, themeColor(R.attr.theme_neutral_07_color), RoundedCornerShape(9999.dp))
                        .then(clickModifier),
                    contentAlignment = Alignment.TopStart,
                ) {
                    GroupInfoLabel(
                        groupLabel,
                        viewModel.groupAvatarUrls,
                        testTag = "createFeed.groupInfo",
                        showArrow = canChangeGroups,
                    )
                }
            }

            // The title field exists only for announcements (new or existing). It is limited to 80
            // characters on one line and writes to caption.
            if (viewModel.announcement != null) {
                FeedTextField(
                    viewModel.caption,
                    LocalizedStrings.titleHint(),
                    Modifier.testTag("announcements.titleInput"),
                    viewModel::updateCaption,
                    maxLength = 80,
                    singleLine = true,
                )
            }

            // weight(1f) lets this column take the height left over by the header and the
            // attachment cards.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
            ) {
                FeedTextField(
                    content,
                    if (viewModel.announcement == null) LocalizedStrings.contentHint() else LocalizedStrings.announcementContentHint(),
                    Modifier
                        .fillMaxWidth()
                        .weight(1f, fill = viewModel.announcement != "")
                        .then(if (viewModel.announcement == "") Modifier.height(200.dp) else Modifier)
                        .focusRequester(focusRequester)
                        .testTag("createFeed.contentInput"),
                    { text -> viewModel.updateText(text) },
                    maxLength = maxLength,
                    onFocusChanged = { focused, selection ->
                        if (keyboardVisible && focused) {
                            viewModel.updateInputFocus(true, selection)
                        } else {
                            viewModel.updateInputFocus(false)
                        }
                    },
                    referenceText = verseReference,
                    onReferenceClose = { viewModel.clearVerseReference() },
                    detectLinks = true,
                    onLinkClick = { linkText ->
                        val url = ToastUtils.toLinkUrl(linkText)!!
                        LinkUtils.openLink(this@CreateFeedActivity, url)
                    },
                )
                // The pin toggle appears only for a new announcement, where the id is an empty
                // string.
                if (viewModel.announcement == "") {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag("announcements.pinCheckbox")
                            .toggleable(
                                value = viewModel.pinned,
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                role = Role.Switch,
                                onValueChange = { pinned -> viewModel.pinned = pinned },
                            )
                            .padding(horizontal = 16.dp, vertical = 12.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = LocalizedStrings.pinAnnouncement(),
                            modifier = Modifier.weight(1f),
                            color = themeColor(R.attr.theme_neutral_01_color),
                            fontSize = 16.sp,
                        )
                        // The track is 44 by 26 with 2dp padding, which leaves exactly 22dp for
                        // the thumb. The thumb moves to the end and the track turns red when
                        // pinned.
                        Box(
                            modifier = Modifier
                                .size(44.dp, 26.dp)
                                .background(
                                    themeColor(
                                        if (viewModel.pinned) R.attr.theme_wd_main_red_color else R.attr.theme_neutral_06_color
                                    ),
                                    CircleShape,
                                )
                                .padding(2.dp),
                            contentAlignment = if (viewModel.pinned) Alignment.CenterEnd else Alignment.CenterStart,
                        ) {
                            Box(
                                modifier = Modifier
                                    .size(22.dp)
                                    .shadow(1.dp, CircleShape)
                                    .background(colorResource(R.color.white), CircleShape),
                            )
                        }
                    }
                }
            }

            // Edit mode shows the attachments loaded from the share being edited. In each pair,
            // the live entity takes priority over the stored payload.
            if (viewModel.isEditMode()) {
                val editImageUrls = remember(editImages, imageUris) {
                    // Server images come first, followed by newly added local URIs. Grid indexes
                    // count across this combined list.
                    editImages.map { it.imageUrl() } + imageUris.map { it.toString() }
                }
                if (editImageUrls.isNotEmpty()) {
                    FeedImageGrid(
                        editImageUrls,
                        onRemoveClick = { index ->
                            viewModel.removePhotoAt(index)?.let { deleteCachedImage(it) }
                        },
                        onImageClick = { index, _ ->
                            startActivity(ImageFullSizeActivity.createIntent(this@CreateFeedActivity, ArrayList(editImageUrls), index))
                        },
                        collapsed = keyboardVisible,
                    )
                }
                viewModel.planProgress?.let { payload ->
                    PlanSummaryCard(
                        LocalizedStrings.readingPlan(),
                        payload.planName,
                        viewModel.planProgressSessionLabel,
                        payload.coverImgPath.takeUnless { it.isBlank() },
                        horizontalPadding = 16,
                        testTag = "createFeed.planSummaryCard",
                    )
                }
                if (viewModel.linkedHighlight != null) {
                    val highlight = viewModel.linkedHighlight!!
                    QuoteSummaryCard(
                        highlight.formatVerses + " \u00b7 " + highlight.bibleVersionName,
                        highlight.content,
                        testTag = "createFeed.highlightSummaryCard",
                        horizontalPadding = 16,
                    )
                } else if (viewModel.highlightRef != null) {
                    val payload = viewModel.highlightRef!!
                    QuoteSummaryCard(
                        payload.label,
                        payload.scriptureText,
                        testTag = "createFeed.highlightSummaryCard",
                        horizontalPadding = 16,
                    )
                }
                viewModel.articleTextQuote?.let { payload ->
                    QuoteSummaryCard(
                        payload.channelName + " " + payload.episodeTitle,
                        payload.content,
                        testTag = "createFeed.highlightSummaryCard",
                        horizontalPadding = 16,
                    )
                }
                viewModel.scriptureQuote?.let { payload ->
                    QuoteSummaryCard(
                        payload.label,
                        payload.scriptureText,
                        testTag = "createFeed.highlightSummaryCard",
                        horizontalPadding = 16,
                    )
                }
                viewModel.planArticleQuote?.let { payload ->
                    QuoteSummaryCard(
                        payload.planName,
                        payload.articleContent,
                        testTag = "createFeed.highlightSummaryCard",
                        horizontalPadding = 16,
                    )
                }
                if (viewModel.linkedNote != null) {
                    val note = viewModel.linkedNote!!
                    // A null or blank title becomes the localized "untitled" text.
                    val noteTitle = note.title.takeUnless { it.isNullOrBlank() } ?: LocalizedStrings.untitled()
                    NoteSummaryCard(
                        LocalizedStrings.note(),
                        noteTitle,
                        note.content.orEmpty(),
                        viewModel.linkedNoteVerses,
                        testTag = "createFeed.noteSummaryCard",
                        horizontalPadding = 16,
                    )
                } else if (viewModel.noteRef != null) {
                    val payload = viewModel.noteRef!!
                    val noteTitle = if (payload.title.isBlank()) LocalizedStrings.untitled() else payload.title
                    NoteSummaryCard(
                        LocalizedStrings.note(),
                        noteTitle,
                        payload.content,
                        payload.referenceVerses,
                        testTag = "createFeed.noteSummaryCard",
                        horizontalPadding = 16,
                    )
                }
                if (episode != null) {
                    val entity = episode!!
                    EpisodeSummaryCard(
                        entity.title,
                        CreateFeedViewModel.getEpisodeAuthorLabel(entity),
                        CreateFeedViewModel.getEpisodeDuration(entity),
                        CreateFeedViewModel.getEpisodeCoverUrl(entity),
                        horizontalPadding = 16,
                        testTag = "createFeed.episodeSummaryCard",
                    )
                } else if (viewModel.episodeRes != null) {
                    val payload = viewModel.episodeRes!!
                    val channelImgPath = payload.channelImgPath
                    EpisodeSummaryCard(
                        payload.episodeTitle,
                        payload.channelName.trim(),
                        payload.episodeDuration,
                        if (channelImgPath.isBlank()) null else channelImgPath,
                        horizontalPadding = 16,
                        testTag = "createFeed.episodeSummaryCard",
                    )
                }
                if (channel != null) {
                    val entity = channel!!
                    val imgPath = entity.imgPath
                    ChannelSummaryCard(
                        CreateFeedViewModel.getChannelSubtitle(entity),
                        entity.channelName,
                        entity.channelType,
                        Html.fromHtml(entity.description).toString(),
                        if (imgPath != null && imgPath.isNotBlank()) imgPath else null,
                        testTag = "createFeed.channelSummaryCard",
                        horizontalPadding = 16,
                        onClick = { ToastUtils.openChannel(this@CreateFeedActivity, entity.channelId) },
                    )
                } else if (viewModel.channelRes != null) {
                    val payload = viewModel.channelRes!!
                    // A channel id that cannot be parsed becomes 0. The local channel lookup
                    // supplies only the description, which stays empty when the channel is not
                    // stored.
                    val channelId = NumberUtils.parseLongOrDefault(payload.channelId, 0L)
                    val localChannel = ServiceLocator.channelRepository().getChannel(channelId)
                    val description = localChannel?.description ?: ""
                    val channelImgPath = payload.channelImgPath
                    ChannelSummaryCard(
                        "",
                        payload.channelName,
                        payload.channelType,
                        Html.fromHtml(description).toString(),
                        if (!channelImgPath.isBlank()) channelImgPath else null,
                        testTag = "createFeed.channelSummaryCard",
                        horizontalPadding = 16,
                        onClick = if (channelId > 0L) {
                            { ToastUtils.openChannel(this@CreateFeedActivity, channelId) }
                        } else {
                            null
                        },
                    )
                }
            } else {
                // The new-post branch shows attachments loaded from the intent extras in this
                // order: channel, episode, note, highlight or scripture, started plan, then
                // images.
                channel?.let { entity ->
                    var imgPath = entity.imgPath
                    // A null or blank image path is normalised to null before it reaches the card.
                    if (imgPath == null || imgPath.isBlank()) {
                        imgPath = null
                    }
                    ChannelSummaryCard(
                        CreateFeedViewModel.getChannelSubtitle(entity),
                        entity.channelName,
                        entity.channelType,
                        Html.fromHtml(entity.description).toString(),
                        imgPath,
                        testTag = "createFeed.channelSummaryCard",
                        horizontalPadding = 16,
                        onClick = { ToastUtils.openChannel(this@CreateFeedActivity, entity.channelId) },
                    )
                }
                episode?.let { entity ->
                    if (!viewModel.articleQuoteText.isNullOrEmpty()) {
                        QuoteSummaryCard(
                            entity.channelName + " " + entity.title,
                            viewModel.articleQuoteText!!,
                            testTag = "createFeed.highlightSummaryCard",
                            horizontalPadding = 16,
                        )
                    } else {
                        EpisodeSummaryCard(
                            entity.title,
                            CreateFeedViewModel.getEpisodeAuthorLabel(entity),
                            CreateFeedViewModel.getEpisodeDuration(entity),
                            CreateFeedViewModel.getEpisodeCoverUrl(entity),
                            horizontalPadding = 16,
                            testTag = "createFeed.episodeSummaryCard",
                        )
                    }
                }
                viewModel.linkedNote?.let { note ->
                    val noteTitle = note.title.takeUnless { it.isNullOrBlank() } ?: LocalizedStrings.untitled()
                    NoteSummaryCard(
                        LocalizedStrings.note(),
                        noteTitle,
                        note.content.orEmpty(),
                        viewModel.linkedNoteVerses,
                        testTag = "createFeed.noteSummaryCard",
                        horizontalPadding = 16,
                    )
                }
                // A loaded highlight wins over the scripture selection passed in the intent, and
                // only one of them is shown.
                if (viewModel.linkedHighlight != null) {
                    val highlight = viewModel.linkedHighlight!!
                    QuoteSummaryCard(
                        highlight.formatVerses + " \u00b7 " + highlight.bibleVersionName,
                        highlight.content,
                        testTag = "createFeed.highlightSummaryCard",
                        horizontalPadding = 16,
                    )
                } else if (viewModel.linkedScripture != null) {
                    val selectContent = viewModel.linkedScripture!!
                    QuoteSummaryCard(
                        selectContent.title,
                        selectContent.content,
                        testTag = "createFeed.highlightSummaryCard",
                        horizontalPadding = 16,
                    )
                }
                viewModel.linkedStartedPlan?.let { startedPlan ->
                    PlanSummaryCard(
                        LocalizedStrings.readingPlan(),
                        startedPlan.plan.planName,
                        viewModel.startedPlanSessionLabel,
                        startedPlan.plan.picUrl,
                        horizontalPadding = 16,
                        testTag = "createFeed.planSummaryCard",
                    )
                }
                // Only local URIs are shown for new posts. Removing one updates the view model and
                // deletes that cached file.
                if (imageUris.isNotEmpty()) {
                    val imageUrls = imageUris.map { it.toString() }
                    FeedImageGrid(
                        imageUrls,
                        onRemoveClick = { index ->
                            val uri = imageUris[index]
                            viewModel.removePhotoUri(uri)
                            deleteCachedImage(uri)
                        },
                        onImageClick = { index, _ ->
                            startActivity(ImageFullSizeActivity.createIntent(this@CreateFeedActivity, ArrayList(imageUrls), index))
                        },
                        collapsed = keyboardVisible,
                    )
                }
            }

            // The toolbar is visible only while onGlobalLayout reports the keyboard as open.
            AnimatedVisibility(visible = keyboardVisible) {
                Column {
                    ThemedDivider(colorAttr = R.attr.theme_neutral_07_color)
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(themeColor(R.attr.theme_neutral_09_color))
                            .padding(horizontal = 16.dp, vertical = 10.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The counter colour starts neutral and is changed only in the
                        // announcement branch below.
                        var counterColorAttr = R.attr.theme_neutral_04_color
                        // The add-image button appears only when the view model says this is a
                        // feed post.
                        if (viewModel.isFeedPost()) {
                            Icon(
                                painter = painterResource(R.drawable.ic_insert_image),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(24.dp)
                                    .testTag("createFeed.addImageButton")
                                    .clickable(
                                        interactionSource = remember { MutableInteractionSource() },
                                        indication = null,
                                    ) {
                                        // The free slots are counted at click time. Example: with
                                        // 7 images held, remaining is 2, so the gallery fallback
                                        // allows multiple picks and asks for at most 2. With 8
                                        // held it allows a single pick.
                                        val remaining = MAX_IMAGES - viewModel.totalImageCount
                                        if (remaining > 0) {
                                            if (photoPickerLauncher != null) {
                                                photoPickerLauncher.launch(
                                                    PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                                                )
                                            } else {
                                                val pickIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                                                pickIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, remaining > 1)
                                                pickIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                                if (remaining > 1) {
                                                    // The maximum-count extra is added only when more
                                                    // than one pick is allowed.
                                                    pickIntent.putExtra("android.provider.extra.PICK_IMAGES_MAX", remaining)
                                                }
                                                galleryLauncher.launch(pickIntent)
                                            }
                                        } else {
                                            // With no free slots, no picker opens and the limit
                                            // toast is shown instead.
                                            ToastUtils.showToast(
                                                String.format(Locale.US, LocalizedStrings.maxImagesReached(), MAX_IMAGES),
                                                false,
                                            )
                                        }
                                    },
                                tint = themeColor(R.attr.theme_neutral_04_color),
                            )
                            Spacer(modifier = Modifier.width(16.dp))
                        }
                        // Normal posts get the add-verse button. Announcements get a character
                        // counter in its place.
                        if (viewModel.announcement == null) {
                            Icon(
                                painter = themePainter(R.attr.theme_ic_bible),
                                contentDescription = LocalizedStrings.addVerse(),
                                modifier = Modifier
                                    .size(24.dp)
                                    .testTag("createFeed.addVerseButton")
                                    .clickable(
                                        interactionSource = remember { MutableInteractionSource() },
                                        indication = null,
                                    ) { openVersePicker() },
                                tint = themeColor(R.attr.theme_neutral_04_color),
                            )
                        } else {
                            val length = content.length
                            // Example with a maxLength of 500: the counter turns yellow from 400
                            // characters and red at 500 or more.
                            if (length >= maxLength) {
                                counterColorAttr = R.attr.theme_red_06_color
                            } else if (length >= (maxLength * 0.8).toInt()) {
                                counterColorAttr = R.attr.theme_yellow_06_color
                            }
                            Text(
                                text = "$length/$maxLength",
                                color = themeColor(counterColorAttr),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Medium,
                                lineHeight = 14.sp,
                            )
                        }
                    }
                }
            }
            // Shown while showExceeded is true. The number in the message comes from
            // contentLengthLimit(), not from the local maxLength.
            AnimatedVisibility(visible = overLimit) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    ThemedDivider(colorAttr = R.attr.theme_neutral_07_color)
                    Text(
                        text = String.format(Locale.US, LocalizedStrings.textLimitWarning(), viewModel.contentLengthLimit()),
                        modifier = Modifier.padding(13.dp),
                        color = themeColor(R.attr.theme_red_06_color),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = 17.sp,
                    )
                }
            }
        }
    }

    fun openVersePicker() {
        // The picker is started by class name with request code 0. Its reply comes back through
        // onActivityResult, which does not check the request code.
        startActivityForResult(Intent().setClassName(this, "com.beltelix.app.wedevotebible.user.note.NoteAddVersesActivity"), 0)
    }

    fun performCreateFeed(notify: Boolean = false) {
        // The message is chosen in this order: edit mode, then feed post, then existing or new
        // announcement. If none applies, the message is an empty string.
        val successMessage = if (viewModel.isEditMode()) {
            LocalizedStrings.saved()
        } else if (viewModel.isFeedPost()) {
            LocalizedStrings.postSuccess()
        } else {
            val announcementId = viewModel.announcement
            if (!announcementId.isNullOrEmpty()) {
                LocalizedStrings.announcementUpdated()
            } else if (viewModel.announcement == "") {
                LocalizedStrings.announcementPublished()
            } else {
                ""
            }
        }
        // Runs the work with a loading indicator. Any failure goes to onCreateFailure, and "Failed
        // to create Feed" is the log message.
        TaskRunner.runAsync(
            this,
            lifecycleScope,
            block = {
                awaitPendingImageImport()
                val imageUris = withContext(Dispatchers.IO) {
                    if (viewModel.isEditMode()) viewModel.photoUris.value.orEmpty() else viewModel.photoUris.value.orEmpty()
                }
                val imagePaths = if (imageUris.isEmpty()) {
                    emptyList()
                } else {
                    FeedImageProcessor.prepareForUpload(this@CreateFeedActivity, imageUris)
                }
                viewModel.createFeed(notify, imagePaths)
            },
            logMessage = "Failed to create Feed",
            logTag = "CreateFeedActivity",
            showLoading = true,
            successMessage = successMessage,
            onSuccess = { result ->
                val groupName = if (viewModel.groupNames.size > 1) {
                    String.format(Locale.US, LocalizedStrings.groupCountFormat(), viewModel.groupNames.size)
                } else {
                    viewModel.groupNames.getOrNull(0).orEmpty()
                }
                BackgroundHelper.notifyFeedCreated(groupName, result)
                val uploadedUris = if (viewModel.isEditMode()) viewModel.photoUris.value.orEmpty() else viewModel.photoUris.value.orEmpty()
                if (viewModel.isEditMode()) {
                    setResult(RESULT_OK)
                }
                deleteCachedImages(uploadedUris)
                finish()
            },
            onError = { throwable -> onCreateFailure(throwable) },
        )
    }

    fun restoreDraftImages(restoredUris: List<Uri>) {
        // An empty restore clears the images without starting an import.
        if (restoredUris.isEmpty()) {
            viewModel.setImages(emptyList())
        } else {
            // Draft images are imported again without the failure toast. Example: 11 imported URIs
            // are all passed to setImages, and drop(9) returns the last 2 so their cached files
            // are deleted.
            importImages(restoredUris, showImportFailureToast = false) { uris ->
                viewModel.setImages(uris)
                // Images beyond the limit are handed back so their cached copies get removed
                uris.drop(MAX_IMAGES)
            }
        }
    }

    /**
     * The recipient receives the URIs that were imported successfully and returns the ones whose
     * cached copies should be deleted.
     */
    fun importImages(
        startingUris: List<Uri>,
        showImportFailureToast: Boolean = true,
        recipient: (List<Uri>) -> List<Uri>,
    ) {
        // The previous job is captured before importJob is replaced, so the new job waits for it.
        // Imports therefore finish in the order they were started.
        val previousImportJob = importJob
        importJob = lifecycleScope.launch {
            previousImportJob?.join()
            val importedUris = withContext(Dispatchers.IO) {
                // The copy runs on the IO dispatcher, and the result is handled back on the
                // lifecycle scope's dispatcher.
                ImageCacheHelper.importImages(this@CreateFeedActivity, startingUris)
            }
            // Any shortfall between requested and imported URIs counts as a failure. It is
            // reported only when the caller asked for the toast.
            if (showImportFailureToast && importedUris.size < startingUris.size) {
                ToastUtils.showToast(LocalizedStrings.imageImportFailed(), false)
            }
            deleteCachedImages(recipient(importedUris))
        }
    }

    private fun onCreateFailure(throwable: Throwable): Boolean {
        // Only a DisplayableException is considered. Any other error returns false.
        if (throwable !is DisplayableException) {
            return false
        }
        return DialogHelper.showErrorIfKnown(this, throwable.code)
    }

    /**
     * MAX_IMAGES caps the picker, the free-slot checks and draft restore. The listener methods
     * only forward to BackgroundHelper, whose listeners onDestroy clears when the activity is
     * finishing.
     */
    companion object {
        private const val MAX_IMAGES = 9

        fun addOnFeedCreatedListener(listener: (String) -> Unit) {
            BackgroundHelper.addListener(listener)
        }

        fun removeOnFeedCreatedListener(listener: (String) -> Unit) {
            BackgroundHelper.removeListener(listener)
        }
    }
}
