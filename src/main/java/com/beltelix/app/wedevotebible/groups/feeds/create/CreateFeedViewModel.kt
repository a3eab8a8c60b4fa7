/*
 * Backs the screen that writes a group post: a new feed, a new or existing group announcement, or
 * an edit of one of the user's own shared feeds. Text and new photos live in LiveData, and every
 * change to them runs updateCanPost to recompute whether posting is allowed. Linked content is
 * attached through the loadLinked and setLinked methods. That content decides both which block
 * createFeed adds to the FeedContent and which key buildDraftKey uses for drafts. Edits call
 * scheduleAutoSave, whose delayed coroutine runs saveDraftIfChanged against the SettingsStore.
 * Edit mode is on when hasLinkedShare is true: loadMyShareFeedForEdit fills the preview payloads
 * and updateFeed sends the changes.
 */
package com.beltelix.app.wedevotebible.groups.feeds.create

import android.net.Uri
import android.text.Html
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.AnnouncementInput
import app.core.AppLogger
import app.core.BibleVerseResult
import app.core.FeedCallbackHolder
import app.core.LocalizedStrings
import app.core.NoteVerseFormatter
import app.core.ServiceLocator
import app.core.SettingsStore
import app.core.ContentLimits
import app.core.DeepLinkContent
import app.core.userBl
import app.core.ToastUtils
import app.core.devotionalService
import app.core.groupBl
import app.core.highlightBl
import app.core.noteDao
import app.core.planBl
import app.core.ViewModelBase
import com.beltelix.app.wedevotebible.model.DevotionalChannelEntity
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeEntity
import com.beltelix.app.wedevotebible.model.DraftEntity
import com.beltelix.app.wedevotebible.model.DraftTypeEnum
import com.beltelix.app.wedevotebible.model.Feed
import com.beltelix.app.wedevotebible.model.FeedContent
import com.beltelix.app.wedevotebible.model.FeedContentArticleTextQuotePayload
import com.beltelix.app.wedevotebible.model.FeedContentBlock
import com.beltelix.app.wedevotebible.model.FeedContentBlockType
import com.beltelix.app.wedevotebible.model.FeedContentChannelResPayload
import com.beltelix.app.wedevotebible.model.FeedContentEpisodeResPayload
import com.beltelix.app.wedevotebible.model.FeedContentHighlightRefPayload
import com.beltelix.app.wedevotebible.model.FeedContentImagePayload
import com.beltelix.app.wedevotebible.model.FeedContentNoteRefPayload
import com.beltelix.app.wedevotebible.model.FeedContentPlanArticleQuotePayload
import com.beltelix.app.wedevotebible.model.FeedContentPlanProgressPayload
import com.beltelix.app.wedevotebible.model.FeedContentScriptureQuotePayload
import com.beltelix.app.wedevotebible.model.FeedType
import com.beltelix.app.wedevotebible.model.Group
import com.beltelix.app.wedevotebible.model.HighlightEntity
import com.beltelix.app.wedevotebible.model.NoteEntity
import com.beltelix.app.wedevotebible.model.NoteVerseEntity
import com.beltelix.app.wedevotebible.model.PlanParticipantType
import com.beltelix.app.wedevotebible.model.StartedPlanEntity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * autoSaveDelayMs is the wait before a scheduled draft save. The three lambdas default to
 * ServiceLocator calls and can be replaced by the caller. loadNote falls back to NoteEntity() when
 * the lookup returns null, and loadLinkedNote keeps a note only when its id is neither empty nor
 * "-1".
 */
class CreateFeedViewModel(
    private val userBl: SettingsStore = ServiceLocator.userBl(),
    private val autoSaveDelayMs: Long = 2000L,
    private val loadMyShareFeed: (
        shareBatchId: String,
        feedId: String,
    ) -> Feed? = { shareBatchId, feedId -> ServiceLocator.groupBl.findShareFeed(shareBatchId, feedId) },
    private val syncMyShareFeeds: suspend () -> Unit = { ServiceLocator.groupBl.syncMyShareFeeds() },
    private val loadNote: (String) -> NoteEntity = { noteId -> ServiceLocator.noteDao.getNoteById(noteId) ?: NoteEntity() },
) : ViewModelBase() {
    // Target groups for the post. setGroups only replaces this with a non-empty, de-duplicated
    // list, and createFeed returns null without posting while it is empty.
    var groupIds: List<String> = emptyList()

    // activityId and sessionId feed the plan progress payload, the session labels and the
    // reflection draft key.
    var activityId: String = ""
    var sessionId: String = ""

    // Null means a normal feed post. An empty string means a new announcement in groupIds[0]. A
    // non-empty value is the announcement that updateFeed edits.
    var announcement: String? = null

    var caption: String by mutableStateOf("")
    var autoPost: Boolean by mutableStateOf(true)

    var published = false

    // Only read by updateFeed, which replaces its primary text and keeps its other blocks.
    var feedContent: FeedContent? = null

    var privacy = ""

    // shareBatchId and linkedFeedId together switch the screen into edit mode when both are
    // non-empty (see hasLinkedShare).
    var shareBatchId: String? = null
    var linkedFeedId: String? = null

    // When this is non-blank and an episode is linked, the post and its draft become an
    // article-text quote instead of an episode share.
    var articleQuoteText: String? = null

    // Bumped on every refreshGroupInfo so observers know to re-read groupNames and
    // groupAvatarUrls.
    private val _groupsVersion = MutableLiveData(0)
    val groupsVersion: LiveData<Int> = _groupsVersion

    var planInstanceId: String = ""

    // Parallel to groupIds. A group that cannot be found shows its id as the name and an empty
    // avatar url.
    var groupNames: List<String> = emptyList()
        private set
    var groupAvatarUrls: List<String> = emptyList()
        private set

    var linkedStartedPlan: StartedPlanEntity? = null

    var highlightId: String = ""
    var linkedHighlight: HighlightEntity? = null

    var linkedScripture: BibleVerseResult? = null

    var noteId: String = ""
    var linkedNote: NoteEntity? = null

    private val _visibility = MutableLiveData(false)
    val visibility: LiveData<Boolean> = _visibility

    private val _updateCount = MutableLiveData(0)
    val updateCount: LiveData<Int> = _updateCount

    // Set together with showExceeded. While showExceeded is true, canPost stays false.
    var exceededCount = 0
        private set

    private val _text = MutableLiveData("")
    val text: LiveData<String> = _text

    private val _canPost = MutableLiveData(false)
    val canPost: LiveData<Boolean> = _canPost

    private val _importing = MutableLiveData(false)
    val importing: LiveData<Boolean> = _importing

    private val _showExceeded = MutableLiveData(false)
    val showExceeded: LiveData<Boolean> = _showExceeded

    private val _message = MutableLiveData<String?>(null)
    val message: LiveData<String?> = _message

    private val _photoUris = MutableLiveData<List<Uri>>(emptyList())
    val photoUris: LiveData<List<Uri>> = _photoUris

    private val _episode = MutableLiveData<DevotionalEpisodeEntity?>(null)
    val episode: LiveData<DevotionalEpisodeEntity?> = _episode

    private val _channel = MutableLiveData<DevotionalChannelEntity?>(null)
    val channel: LiveData<DevotionalChannelEntity?> = _channel

    var planProgress by mutableStateOf<FeedContentPlanProgressPayload?>(null)
    var highlightRef by mutableStateOf<FeedContentHighlightRefPayload?>(null)
    var scriptureQuote by mutableStateOf<FeedContentScriptureQuotePayload?>(null)
    var planArticleQuote by mutableStateOf<FeedContentPlanArticleQuotePayload?>(null)
    var articleTextQuote by mutableStateOf<FeedContentArticleTextQuotePayload?>(null)
    var noteRef by mutableStateOf<FeedContentNoteRefPayload?>(null)
    var episodeRes by mutableStateOf<FeedContentEpisodeResPayload?>(null)
    var channelRes by mutableStateOf<FeedContentChannelResPayload?>(null)

    // Images already attached to the feed being edited. They count toward the nine-image limit in
    // addPhotos only in edit mode, but totalImageCount always includes them.
    private val _existingImages = MutableLiveData<List<EditingExistingImage>>(emptyList())
    val existingImages: LiveData<List<EditingExistingImage>> = _existingImages

    // fileIds of existing images the user removed, sent to updateMyShareFeed. Cleared whenever
    // links are cleared or a feed is applied.
    private val removedExistingImageIds = mutableListOf<String>()

    private var myShareJob: Job? = null

    // Separate scope for the auto-save timer, cancelled in onCleared. Its SupervisorJob keeps one
    // failed child from cancelling the others.
    private val viewModelScopeCustom = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private var autoSaveJob: Job? = null

    // Set only when saveDraftIfChanged writes or deletes a draft, and reset to 0 by discardDraft.
    // autoSaveStartTimeMillis measures its delay from this point.
    private var lastEditTimeMillis: Long = 0
    // Snapshot of the last stored draft, in the same normalized form saveDraftIfChanged builds:
    // whitespace-only text becomes "" and photos are the list's toString(). An unchanged snapshot
    // means no write.
    private var lastSavedText: String = ""
    private var lastSavedPhotoUris: String = ""

    private val _draft = MutableLiveData<DraftEntity?>(null)
    val draft: LiveData<DraftEntity?> = _draft

    private var pendingText: String = ""

    // Set only when a positive id is loaded, and never reset here. Both ids steer buildDraftKey
    // and hasNoLinkedContent.
    private var linkedChannelId = 0L
    private var linkedEpisodeId = 0L

    val photoCount: Int
        get() = _photoUris.value?.size ?: 0

    // Existing images plus new photos. updateCanPost uses this, so a post with only images can be
    // sent.
    val totalImageCount: Int
        get() = (_existingImages.value?.size ?: 0) + photoCount

    // Returns early when nothing changes. While importing, canPost is false and saveDraftIfChanged
    // does nothing.
    fun setImporting(importing: Boolean) {
        if (_importing.value == importing) return
        _importing.value = importing
        updateCanPost()
    }

    fun setVisibility(visible: Boolean) {
        _visibility.value = visible
    }

    // Returns the uris that did not fit into the nine available image slots.
    fun addPhotos(uris: List<Uri>): List<Uri> {
        val current = _photoUris.value ?: emptyList()
        // Existing images use up slots only in edit mode. Example: 2 existing and 5 picked photos
        // leave 2 free, so adding 4 shows the toast, accepts 2 and returns the other 2.
        val existingCount = if (hasLinkedShare()) _existingImages.value?.size ?: 0 else 0
        val remaining = 9 - existingCount - current.size
        if (remaining <= 0) return uris
        if (uris.size > remaining) {
            val msg = String.format(Locale.US, app.core.Strings.maxImageSelectionMessage, 9)
            ToastUtils.showToast(msg, false)
        }

        val accepted = uris.take(remaining)
        _photoUris.value = current + accepted
        updateCanPost()
        scheduleAutoSave()
        return uris.drop(accepted.size)
    }

    fun setShowExceeded(visible: Boolean, exceededCount: Int = 0) {
        _showExceeded.value = visible
        this.exceededCount = exceededCount
        updateCanPost()
    }

    // Copies the loaded feed's preview payloads into the Compose state, then resolves the ids
    // inside them. Highlight and note ids load synchronously. Episode and channel ids are parsed
    // to Long and fetched only when positive.
    private fun applyFeed(feed: Feed) {
        val payloads = buildPreviewPayloads(feed)
        planProgress = payloads.planProgress
        highlightRef = payloads.highlightRef
        scriptureQuote = payloads.scriptureQuote
        planArticleQuote = payloads.planArticleQuote
        articleTextQuote = payloads.article
        noteRef = payloads.noteRef
        episodeRes = payloads.episodeRes
        channelRes = payloads.channelRes
        _existingImages.value = payloads.editingExistingImages
        removedExistingImageIds.clear()

        updateCanPost()

        payloads.highlightRef?.entityId?.takeIf { it.isNotEmpty() }?.let(::setLinkedHighlight)
        payloads.noteRef?.entityId?.takeIf { it.isNotEmpty() }?.let(::loadLinkedNote)
        payloads.episodeRes?.episodeId?.toLongOrNull()?.takeIf { it > 0L }?.let(::loadLinkedEpisode)
        payloads.channelRes?.channelId?.toLongOrNull()?.takeIf { it > 0L }?.let(::loadLinkedChannel)
    }

    // In edit mode only the preview payloads from the loaded feed count. Otherwise the linked
    // entities and ids count. In both cases a non-null announcement counts as linked content.
    fun hasNoLinkedContent(): Boolean {
        if (hasLinkedShare()) {
            return planProgress == null && highlightRef == null && articleTextQuote == null &&
                noteRef == null && channelRes == null && episodeRes == null &&
                scriptureQuote == null && planArticleQuote == null && announcement == null
        }
        return activityId.isEmpty() && linkedStartedPlan == null && linkedHighlight == null &&
            linkedScripture == null && linkedNote == null && linkedEpisodeId == 0L &&
            linkedChannelId == 0L && articleQuoteText == null && announcement == null
    }

    // Sends edits. An announcement is updated with the untrimmed text: if feedContent exists, its
    // primary text is replaced; otherwise a single text block is used. A share edit sends text,
    // removed image fileIds and new local image paths. With neither an announcement nor a
    // shareBatchId, it does nothing.
    suspend fun updateFeed(
        changeNotify: Boolean,
        newImageLocalPaths: List<String>,
    ) {
        val text = (_text.value ?: "")

        if (announcement != null) {
            val blocks =
                mutableListOf<FeedContentBlock>(FeedContentBlock.text(text))
            val updatedContent =
                (feedContent?.copyWithReplacedPrimaryText(text))
                    ?: FeedContent(blocks = blocks)
            ServiceLocator.groupBl.updateGroupAnnouncement(
                announcement!!,
                caption,
                updatedContent,
                privacy,
                changeNotify,
            )
            return
        }

        val batchId =
            shareBatchId ?: return
        ServiceLocator.groupBl.updateMyShareFeed(
            batchId,
            text,
            removedExistingImageIds.toList(),
            newImageLocalPaths,
        )
    }

    // Sets text without scheduling an auto-save and records it as already saved, so loading
    // existing text does not write it back as a draft. Whitespace-only text is recorded as "",
    // matching saveDraftIfChanged.
    fun setText(text: String) {
        pendingText = text
        _text.value = text
        updateCanPost()
        lastSavedText = if (text.trim().isEmpty()) "" else text
    }

    fun hasLinkedShare(): Boolean {
        return shareBatchId?.isNotEmpty() == true && linkedFeedId?.isNotEmpty() == true
    }

    // An announcement needs AnnouncementInput to accept the caption and trimmed text. A feed needs
    // non-blank text or at least one image. Example: text "  " with one photo is ok, but
    // showExceeded true or an import in progress still forces false.
    private fun updateCanPost() {
        val trimmed = (_text.value ?: "").trim()

        val ok = if (announcement != null) {
            AnnouncementInput.isValid(caption, trimmed)
        } else {
            trimmed.isNotEmpty() || totalImageCount > 0
        }

        _canPost.value = ok &&
            _showExceeded.value == false &&
            _importing.value != true
    }

    // Empty when no note is linked. Otherwise the note's verses are formatted through
    // formatNoteVerses.
    val linkedNoteVerses: String
        get() {
            val note = linkedNote ?: return ""
            return formatNoteVerses(ArrayList(note.verseList))
        }

    // Cancels any earlier load and clears links and new photos, then tries the local copy of the
    // share feed first. On a miss, it syncs and retries once. A failed sync is logged and the
    // retry still runs, while cancellation is rethrown. If both lookups miss, the preview stays
    // empty.
    fun loadMyShareFeedForEdit() {
        if (!hasLinkedShare()) return
        val batchId = shareBatchId ?: return
        val feedId = linkedFeedId ?: return

        myShareJob?.cancel()
        clearLinks()
        _photoUris.value = emptyList()

        loadMyShareFeed(batchId, feedId)?.let { feed ->
            applyFeed(feed)
            return
        }

        myShareJob = viewModelScope.launch {
            try {
                syncMyShareFeeds()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                AppLogger.error("Failed to sync MyShare feeds before editing", e, "CreateFeedViewModel")
            }

            loadMyShareFeed(batchId, feedId)?.let { feed ->
                applyFeed(feed)
            }
        }
    }

    // Empty unless a started plan is linked. A numeric sessionId takes priority over the plan's
    // current day.
    val startedPlanSessionLabel: String
        get() = linkedStartedPlan?.let { startedPlan ->
            formatPlanStartedDays(sessionId, startedPlan.currentDayId, LocalizedStrings.planStartedDays)
        }.orEmpty()

    // Blank ids are dropped. If none remain, the earlier groups stay as they are.
    fun setGroups(groups: List<Group>) {
        val ids = groups.map { it.groupId }.filter { it.isNotEmpty() }.distinct()
        if (ids.isEmpty()) return
        groupIds = ids
        refreshGroupInfo()
    }

    fun refreshGroupInfo() {
        if (groupIds.isEmpty()) return
        groupNames = groupIds.map { id ->
            ServiceLocator.groupBl.getGroup(id)?.groupName ?: id
        }
        groupAvatarUrls = groupIds.map { id ->
            ServiceLocator.groupBl.getGroup(id)?.groupAvatarUrl ?: ""
        }
        _groupsVersion.value = (_groupsVersion.value ?: 0) + 1
    }

    // Delay for the next auto-save. If no draft has been saved yet, it is the full
    // autoSaveDelayMs. Otherwise it is what remains of that delay since the last save. Example:
    // delay 2000 and last save 500 ms ago give 1500, and 3000 ms ago gives 0.
    val autoSaveStartTimeMillis: Long
        get() =
            if (lastEditTimeMillis == 0L) autoSaveDelayMs else {
                val elapsed = System.currentTimeMillis() - lastEditTimeMillis
                if (elapsed >= autoSaveDelayMs) 0L else autoSaveDelayMs - elapsed
            }

    // A non-positive id clears the channel but leaves linkedChannelId unchanged. The fetch runs on
    // viewModelScope and any exception becomes null. The value is posted later, so createFeed,
    // which reads _channel.value, sees no channel until the fetch finishes.
    fun loadLinkedChannel(channelId: Long) {
        if (channelId <= 0L) {
            _channel.value = null
            return
        }
        linkedChannelId = channelId

        viewModelScope.launch {
            _channel.postValue(
                runCatching {
                    ServiceLocator.devotionalService().getChannel(channelId)
                }.getOrNull(),
            )
        }
    }

    // Same pattern as loadLinkedChannel: a non-positive id clears the episode, and a failed fetch
    // posts null.
    fun loadLinkedEpisode(episodeId: Long) {
        if (episodeId <= 0L) {
            _episode.value = null
            return
        }

        linkedEpisodeId = episodeId

        viewModelScope.launch {
            _episode.postValue(
                runCatching {
                    DeepLinkContent.getEpisode(episodeId)
                }.getOrNull(),
            )
        }
    }

    // Drafts exist only for new posts and announcements. Links must be set before this call
    // because buildDraftKey reads them. A stored draft with empty text and empty extraInfo is
    // ignored.
    fun loadDraft() {
        if (!hasLinkedShare() || announcement != null) {
            val (draftTypeEnum, key) = buildDraftKey()
            val draft = userBl.getDraft(draftTypeEnum, key)
            if (draft != null && (draft.text.isNotEmpty() || draft.extraInfo.isNotEmpty())) {
                _draft.value = draft
            }
        }
    }

    // The highlight is kept only when it has an id and at least one displayable field: content,
    // formatted verses or version name.
    fun setLinkedHighlight(highlightId: String) {
        this.highlightId = highlightId
        if (highlightId.isEmpty()) {
            linkedHighlight = null; return
        }
        val hl = ServiceLocator.highlightBl().getHighlight(highlightId)

        linkedHighlight =
            if (hl.id.isNotEmpty() &&
                (hl.content.isNotBlank() || hl.formatVerses.isNotBlank() || hl.bibleVersionName.isNotBlank())
            ) hl else null
    }

    @Synchronized
    fun discardDraft(): List<Uri> {
        val (draftTypeEnum, key) = buildDraftKey()

        val uris = _photoUris.value ?: emptyList()

        userBl.deleteDraft(draftTypeEnum, key)
        lastSavedText = ""

        lastSavedPhotoUris = ""

        lastEditTimeMillis = 0
        autoSaveJob?.cancel()
        autoSaveJob = null
        _text.value = lastSavedText

        clearPhotos()
        _showExceeded.value = false

        return uris
    }

    // Clears only the edit-mode preview payloads and existing images. linkedHighlight, linkedNote
    // and the other linked entities are left untouched.
    fun clearLinks() {
        planProgress = null
        highlightRef = null
        scriptureQuote = null
        planArticleQuote = null
        articleTextQuote = null
        noteRef = null
        episodeRes = null
        channelRes = null
        _existingImages.value = emptyList()
        removedExistingImageIds.clear()
    }

    // noteId is stored even when no note is found, so buildDraftKey still uses the note key.
    fun loadLinkedNote(noteId: String) {
        this.noteId = noteId
        if (noteId.isEmpty()) {
            linkedNote = null; return
        }
        val loadedNote = loadNote(noteId)
        linkedNote =
            if (loadedNote.id.isEmpty() || loadedNote.id == "-1") null
            else loadedNote
    }

    // Unlike removePhotoUri, this does not schedule an auto-save.
    fun clearPhotos(): List<Uri> {
        val list = _photoUris.value ?: emptyList()
        _photoUris.value = emptyList()
        updateCanPost()
        return list
    }

    // Looks for the instance as a group plan first, then as a personal plan. The first result with
    // a non-empty instance id and plan id wins, otherwise the result is null.
    fun loadLinkedPlan(instanceId: String) {
        planInstanceId = instanceId

        if (instanceId.isEmpty()) {
            linkedStartedPlan = null
            return
        }

        val repo = ServiceLocator.planBl()

        linkedStartedPlan =
            listOf(PlanParticipantType.Group, PlanParticipantType.Personal)
                .firstNotNullOfOrNull { participantType ->
                    repo.getStartedPlan(participantType, instanceId)
                        .takeIf { it.instanceId.isNotEmpty() && it.plan.planId.isNotEmpty() }
                }
    }

    // Picks the draft slot by precedence: highlight, note, channel (only without an episode),
    // episode or article text, plan, complete scripture, announcement, then a reflection keyed on
    // groups, activity and session. Example: with both a highlightId and a noteId, the highlight
    // key is used. An empty announcement is keyed by groupIds[0].
    fun buildDraftKey(): Pair<DraftTypeEnum, String> {
        return when {
            highlightId.isNotEmpty() ->
                DraftTypeEnum.ShareHighlight to userBl.highlightDraftKey(highlightId)

            noteId.isNotEmpty() ->
                DraftTypeEnum.ShareNote to userBl.noteDraftKey(noteId)

            linkedChannelId > 0L && linkedEpisodeId <= 0L ->
                DraftTypeEnum.ShareChannel to
                    userBl.channelDraftKey(linkedChannelId.toString())

            linkedEpisodeId > 0L -> {
                val lastId = linkedEpisodeId.toString()
                if (!articleQuoteText.isNullOrBlank())
                    DraftTypeEnum.ShareArticleText to userBl.articleTextDraftKey(lastId)
                else
                    DraftTypeEnum.ShareEpisode to userBl.episodeDraftKey(lastId)
            }

            planInstanceId.isNotEmpty() || linkedStartedPlan != null ->
                DraftTypeEnum.Reflection to buildReflectionDraftKey()

            linkedScripture?.takeIf {
                it.resourceId.isNotEmpty() &&
                    it.chapterUsfm.isNotEmpty() &&
                    it.verseIds.isNotEmpty()
            } != null ->
                DraftTypeEnum.ShareScripture to
                    userBl.scriptureDraftKey(
                        linkedScripture!!.resourceId,
                        linkedScripture!!.chapterUsfm,
                        linkedScripture!!.verseIds,
                    )

            announcement != null ->
                DraftTypeEnum.Announcement to announcement!!.ifEmpty { groupIds[0] }

            else ->
                DraftTypeEnum.Reflection to buildReflectionDraftKey()
        }
    }

    fun incrementUpdateCount() {
        _updateCount.value = (_updateCount.value ?: 0) + 1
    }

    // Consumes the pending draft. Text and up to nine photos are applied only when the draft has
    // content. The snapshot is set to the draft so an unchanged draft is not saved again, and the
    // timer is restarted.
    fun restoreDraft(restoredPhotoUris: List<Uri>) {
        val draft = _draft.value ?: return
        _draft.value = null
        val text = draft.text
        val extraInfo = draft.extraInfo
        if (text.isNotEmpty() || extraInfo.isNotEmpty()) {
            _text.value = text
            _photoUris.value = restoredPhotoUris.take(9)
            updateCanPost()
        }
        lastSavedText = text
        lastSavedPhotoUris = extraInfo
        scheduleAutoSave()
    }

    fun clearMessage() {
        _message.value = null
    }

    // Returns the new feed id that FeedCallbackHolder resolves for linked posts. Direct posts,
    // announcements and updates return null. An invalid announcement makes require throw
    // IllegalArgumentException before anything is sent.
    suspend fun createFeed(
        changeNotify: Boolean,
        directPostImageLocalPaths: List<String>,
    ): String? {
        if (announcement != null) {
            require(AnnouncementInput.isValid(caption, (_text.value ?: "")))
        }

        // New posts are created here; editing a share or an existing announcement goes through updateFeed.
        if (!hasLinkedShare() && announcement.isNullOrEmpty()) {
            val text = (_text.value)?.trim() ?: ""
            if (groupIds.isEmpty()) return null

            val blocks = arrayListOf(FeedContentBlock.text(text))
            // Only one linked item becomes a block, in this order: highlight, note, channel,
            // episode, plan, scripture. Without any of them, the post is Direct.
            val feedTypeEnum = when {
                linkedHighlight != null -> {
                    val h = linkedHighlight!!
                    blocks += FeedContentBlock(
                        FeedContentBlockType.HighlightRef.value,
                        FeedContentHighlightRefPayload(
                            h.id,
                            h.resourceId,
                            h.chapterUsfm,
                            h.verseIds,
                            h.content,
                            "${h.formatVerses} \u00B7 ${h.bibleVersionName}",
                        ),
                    )
                    FeedType.Highlight
                }

                linkedNote != null -> {
                    val note = linkedNote!!
                    blocks += FeedContentBlock(
                        FeedContentBlockType.NoteRef.value,
                        FeedContentNoteRefPayload(
                            note.id,
                            note.id,
                            note.title,
                            note.content,
                            NoteVerseFormatter.formatVerses(note.verseList),
                            NoteVerseFormatter.versesUsfm(note.verseList),
                            "",
                        ),
                    )
                    FeedType.Note
                }

                // Reads the posted LiveData value, so this branch depends on loadLinkedChannel
                // having finished.
                _channel.value != null -> {
                    val ch = _channel.value!!
                    blocks += FeedContentBlock(
                        FeedContentBlockType.ChannelRes.value,
                        FeedContentChannelResPayload(
                            ch.channelId.toString(),
                            ch.channelName,
                            ch.channelType.toInt(),
                            getChannelCopyrightName(ch),
                            getChannelDescription(ch),
                            ch.imgPath ?: "",
                            ch.imgPath ?: "",
                        ),
                    )
                    FeedType.Channel
                }

                _episode.value != null ->
                    if (!articleQuoteText.isNullOrEmpty()) {
                        val ep = _episode.value!!
                        blocks += FeedContentBlock(
                            FeedContentBlockType.ArticleTextQuote.value,
                            FeedContentArticleTextQuotePayload(
                                ep.episodeId.toString(),
                                articleQuoteText!!,
                                ep.channelName ?: "",
                                ep.title,
                            ),
                        )
                        FeedType.ArticleText
                    } else {
                        val ep = _episode.value!!
                        blocks += FeedContentBlock(
                            FeedContentBlockType.EpisodeRes.value,
                            buildEpisodePayload(ep),
                        )
                        FeedType.Episode
                    }

                linkedStartedPlan != null || planInstanceId.isNotEmpty() -> {
                    blocks += FeedContentBlock(
                        FeedContentBlockType.PlanProgress.value,
                        buildPlanProgressPayload(),
                    )
                    FeedType.Reflection
                }

                linkedScripture != null -> {
                    val s = linkedScripture!!
                    // A scripture result whose chapterUsfm starts with "Article." is posted as a
                    // plan-article quote instead of a scripture quote.
                    if (s.chapterUsfm.startsWith("Article.")) {
                        blocks += FeedContentBlock(
                            FeedContentBlockType.PlanArticleQuote.value,
                            FeedContentPlanArticleQuotePayload(
                                1,
                                articleTitle = s.title,
                                articleContent = s.title,
                                mdArticleContent = s.content,
                            ),
                        )
                        FeedType.PlanArticle
                    } else {
                        blocks += FeedContentBlock(
                            FeedContentBlockType.ScriptureQuote.value,
                            FeedContentScriptureQuotePayload(
                                s.resourceId,
                                s.chapterUsfm,
                                s.verseIds,
                                s.content,
                                s.title,
                            ),
                        )
                        FeedType.Scripture
                    }
                }

                else -> FeedType.Direct
            }

            // Only an empty announcement reaches this point. It becomes a new announcement in the
            // first group, with autoPost as the comment setting and the current pinned flag.
            if (announcement != null) {
                val feedContent = FeedContent(blocks = blocks)
                ServiceLocator.groupBl
                    .createGroupAnnouncement(
                        groupIds[0],
                        caption,
                        feedContent,
                        allowComments = autoPost,
                        changeNotify = true,
                        pinned = pinned,
                    )
                return null
            }

            // Direct posts send text plus up to nine local image paths instead of a FeedContent.
            // Linked posts below send only their blocks.
            if (feedTypeEnum == FeedType.Direct) {
                val images = directPostImageLocalPaths.take(9)
                ServiceLocator.groupBl.createDirectFeed(
                    groupIds,
                    text,
                    images,
                )
                return null
            }

            val feedContent = FeedContent(blocks = blocks)
            val response = ServiceLocator.groupBl.createFeed(
                groupIds,
                feedTypeEnum,
                feedContent,
            )
            return FeedCallbackHolder.resolveReflectionFeedId(feedTypeEnum, response)
        }

        if (!hasLinkedShare()) {
            if (announcement.isNullOrEmpty()) return null
        }

        // Reached for edits of a share and for existing, non-empty announcements.
        updateFeed(changeNotify, directPostImageLocalPaths)
        return null
    }

    fun parsePhotoUris(raw: String): List<Uri> {
        val value = raw.trim()
        if (value.isEmpty()) return emptyList()
        val content =
            if (value.startsWith("[") &&
                value.endsWith("]") &&
                value.length >= 2
            ) {
                value.substring(1, value.length - 1)
            } else {
                value
            }
        if (content.isBlank()) return emptyList()

        return content
            .split(",")
            .asSequence()
            .map(String::trim)
            .filter(String::isNotEmpty)
            .map(Uri::parse)
            .take(9)
            .toList()
    }

    // Consumes the draft and deletes it from storage, returning only its photos. The text is not
    // restored, and lastSavedText is reset.
    fun takePhotoUris(): List<Uri> {
        val draft = _draft.value
        _draft.value = null

        if (draft != null) {
            userBl.deleteDraft(
                draft.draftTypeEnum,
                draft.draftKey,
            )
        }

        lastSavedText = ""

        return parsePhotoUris(draft?.extraInfo ?: "")
    }

    // Reads the pending draft's photos without consuming it.
    val draftPhotoUris: List<Uri>
        get() = parsePhotoUris(_draft.value?.extraInfo ?: "")

    // Sorted so the key does not depend on selection order. Example: ["b", "a"] gives "a|b", and
    // no groups give "".
    fun getGroupIdsJoined() = if (groupIds.isNotEmpty()) groupIds.sorted()
        .joinToString("|") else ""

    @Synchronized
    fun saveDraftIfChanged(): Boolean {
        if (_importing.value == true) return false
        if (hasLinkedShare() && announcement == null) return false

        val rawText = _text.value ?: ""
        val text = if (rawText.trim().isEmpty()) "" else rawText
        // The list's toString() is what parsePhotoUris reads back later.
        val photos = if (_photoUris.value?.isEmpty() ?: true) "" else _photoUris.value.toString()
        if (text == lastSavedText && photos == lastSavedPhotoUris) return false

        val (draftTypeEnum, key) = buildDraftKey()
        if (text.isEmpty()) {
            if (_photoUris.value.isNullOrEmpty()) {
                userBl.deleteDraft(draftTypeEnum, key)
            } else {
                userBl.saveDraft(draftTypeEnum, key, rawText, extraInfo = photos)
            }
        } else {
            userBl.saveDraft(draftTypeEnum, key, rawText, extraInfo = photos)
        }
        lastSavedText = text
        lastSavedPhotoUris = photos
        lastEditTimeMillis = System.currentTimeMillis()
        return true
    }

    // One-based day from sessionId. A non-numeric sessionId counts as 0 and shows day 1.
    val planProgressSessionLabel: String
        get() {
            if (planProgress == null) return ""
            return String.format(
                Locale.US,
                LocalizedStrings.planStartedDays,
                (sessionId.toIntOrNull() ?: 0) + 1,
            )
        }

    // The activity name, when found, takes priority over the started plan's name. The cover always
    // comes from the started plan, or is empty.
    fun buildPlanProgressPayload(): FeedContentPlanProgressPayload {
        val activityName = if (activityId.isNotEmpty()) {
            ServiceLocator.groupBl.getGroupActivity(activityId)?.activityName ?: ""
        } else {
            ""
        }
        val startedPlan = linkedStartedPlan

        return createPlanProgressPayload(
            activityId,
            sessionId,
            activityName,
            startedPlan?.plan?.planName ?: "",
            startedPlan?.plan?.picUrl ?: "",
        )
    }

    fun buildReflectionDraftKey() =
        userBl.reflectionDraftKey(getGroupIdsJoined(), activityId, sessionId)

    // Out-of-range indexes are ignored. A blank fileId is removed from the list but not reported
    // to updateMyShareFeed.
    fun removeEditingExistingImageAt(index: Int) {
        val current = _existingImages.value?.toMutableList() ?: return
        if (index !in current.indices) return

        val removed = current.removeAt(index)
        if (removed.fileId.isNotBlank()) {
            removedExistingImageIds += removed.fileId
        }

        _existingImages.value = current
        updateCanPost()
    }

    // Indexes cover existing images first, then new photos. Example: with 2 existing images, index
    // 3 removes photo 1. Only removed new photos return their uri.
    fun removePhotoAt(index: Int): Uri? {
        val existingCount = _existingImages.value?.size ?: 0
        return when {
            index < 0 -> null
            index < existingCount -> {
                removeEditingExistingImageAt(index)
                null
            }
            else -> {
                val photoIndex = index - existingCount
                val photos = _photoUris.value ?: emptyList()
                if (photoIndex !in photos.indices) return null
                val uri = photos[photoIndex]
                removePhotoUri(uri)
                uri
            }
        }
    }

    // Removes every entry equal to the uri, then restarts the auto-save timer.
    fun removePhotoUri(uri: Uri) {
        val photos = _photoUris.value ?: emptyList()
        _photoUris.value = photos.filterNot { it == uri }
        updateCanPost()
        scheduleAutoSave()
    }

    fun setErrorMessage(text: String) {
        _message.value = text
    }

    // Restarts the countdown after which the current text and photos are stored as a draft.
    @Synchronized
    fun scheduleAutoSave() {
        val delayMs = autoSaveStartTimeMillis

        // Cancelling the old job and starting a new one restarts the countdown on each edit.
        autoSaveJob?.cancel()

        val job =
            viewModelScopeCustom.launch {
                delay(delayMs)
                saveDraftIfChanged()
            }

        autoSaveJob = job
        // The completion of a cancelled older job must not clear the reference to its replacement,
        // so only the same job instance is cleared.
        job.invokeOnCompletion { clearAutoSaveJobIfSame(job) }
    }

    @Synchronized
    private fun clearAutoSaveJobIfSame(job: Job) {
        if (autoSaveJob === job) {
            autoSaveJob = null
        }
    }

    fun updateCaption(value: String) {
        caption = value
        updateCanPost()
    }

    override fun onCleared() {
        viewModelScopeCustom.cancel()
        super.onCleared()
    }

    // Unlike setText, this is treated as a user edit and restarts the auto-save timer.
    fun updateText(content: String) {
        _text.value = content
        updateCanPost()
        scheduleAutoSave()
    }

    data class EditingExistingImage(
        val fileId: String,
        val picUrl: String,
    ) {
        fun imageUrl() = picUrl
    }

    var announcementInitialized = false
    // Passed to createGroupAnnouncement when a new announcement is posted.
    var pinned by mutableStateOf(false)
    // -1 means no known cursor, so setVerseReference appends at the end.
    private var cursor = -1
    private val _verseReference = MutableLiveData<String?>(null)
    val verseReference: LiveData<String?> = _verseReference

    fun isEditMode() = hasLinkedShare()

    fun isFeedPost() = announcement == null

    fun contentLengthLimit() = if (announcement != null) ContentLimits.announcementMaxLength() else ContentLimits.feedMaxLength()

    // The cursor is kept while the field has focus, so a picked verse reference goes where the user was typing.
    fun updateInputFocus(focused: Boolean, selection: Int = -1) {
        // Losing focus keeps the last cursor, so a reference picked while the field is unfocused
        // still goes where the user left off.
        if (focused) cursor = selection
    }

    fun onScreenResumed() = incrementUpdateCount()

    // Inserts at the stored cursor, or at the end when the cursor is outside the text. Example:
    // "abc" with cursor 1 and "X" gives "aXbc". The cursor itself is not moved.
    fun setVerseReference(reference: String) {
        val text = _text.value ?: ""
        val at = if (cursor in 0..text.length) cursor else text.length
        updateText(text.substring(0, at) + reference + text.substring(at))
        _verseReference.value = reference
    }

    fun clearVerseReference() {
        // Removes the first occurrence of the reference text, which may be earlier text identical
        // to the inserted reference.
        _verseReference.value?.let { updateText((_text.value ?: "").replaceFirst(it, "")) }
        _verseReference.value = null
    }

    // The draft's photos: the screen copies them into the cache again before they are shown.
    fun restoreDraft(): List<Uri> = draftPhotoUris.also { restoreDraft(emptyList()) }

    // Replaces the new photos, capped at nine, without scheduling an auto-save.
    fun setImages(uris: List<Uri>) {
        _photoUris.value = uris.take(9)
        updateCanPost()
    }

    companion object {
        /**
         * The cover url fills two fields. When the episode has no image, it may require a channel
         * lookup.
         */
        fun buildEpisodePayload(episode: DevotionalEpisodeEntity): FeedContentEpisodeResPayload {
            return FeedContentEpisodeResPayload(
                episode.episodeId.toString(),
                episode.channelId.toString(),
                episode.channelName ?: "",
                episode.channelType.toInt(),
                getEpisodeCoverUrl(episode),
                episode.albumId?.toString() ?: "",
                episode.albumName ?: "",
                episode.title,
                getEpisodeDuration(episode),
                getEpisodeCoverUrl(episode),
                "",
            )
        }

        /**
         * A numeric sessionId overrides the plan's current day, and the day is shown one-based.
         * Example: "4" gives 5, and "" with current day 2 gives 3.
         */
        fun formatPlanStartedDays(
            sessionId: String,
            startedPlanCurrentDayId: Int,
            planStartedDaysFormat: String,
        ): String {
            var dayId = startedPlanCurrentDayId
            if (sessionId.isNotEmpty()) {
                sessionId.toIntOrNull()?.let { dayId = it }
            }
            return String.format(Locale.US, planStartedDaysFormat, dayId + 1)
        }

        fun createPlanProgressPayload(
            activityId: String,
            sessionId: String,
            planNameFromActivity: String,
            planNameFromStartedPlan: String,
            coverImgPath: String,
        ): FeedContentPlanProgressPayload {
            val planName = when {
                planNameFromActivity.isNotEmpty() -> planNameFromActivity
                planNameFromStartedPlan.isNotEmpty() -> planNameFromStartedPlan
                else -> ""
            }
            return FeedContentPlanProgressPayload(activityId, sessionId, planName, coverImgPath)
        }

        fun getChannelSubtitle(channel: DevotionalChannelEntity): String =
            channel.categoryList?.firstOrNull()?.categoryName
                ?.trim()
                ?.takeIf { it.isNotEmpty() }
                ?: channel.copyrightHolderEntity?.name
                    ?.trim()
                    ?.takeIf { it.isNotEmpty() }
                ?: channel.tagList?.firstOrNull()?.tagName
                    ?.trim()
                    ?.takeIf { it.isNotEmpty() }
                ?: ""

        /**
         * Keeps only Image blocks that carry a FeedContentImagePayload with a non-blank url.
         */
        private fun getEditingExistingImages(blocks: List<FeedContentBlock>): List<EditingExistingImage> = blocks
            .filter { it.typeEnum == FeedContentBlockType.Image }
            .mapNotNull { block ->
                val payload =
                    block.payload as? FeedContentImagePayload ?: return@mapNotNull null
                val picUrl = payload.fileUrl.takeIf { it.isNotBlank() } ?: return@mapNotNull null
                EditingExistingImage(
                    fileId = payload.fileId,
                    picUrl = picUrl,
                )
            }

        /**
         * The video duration is preferred over the audio duration. Blank values are skipped.
         */
        fun getEpisodeDuration(episode: DevotionalEpisodeEntity): String =
            episode.video?.duration
                ?.trim()
                ?.takeIf { it.isNotEmpty() }
                ?: episode.audio?.duration
                    ?.trim()
                    ?.takeIf { it.isNotEmpty() }
                ?: ""

        /**
         * Uses the episode's own image, otherwise the channel's image. A failed channel lookup
         * gives "".
         */
        fun getEpisodeCoverUrl(episode: DevotionalEpisodeEntity): String {
            episode.imgPath?.trim()?.takeIf { it.isNotEmpty() }?.let { return it }
            return runCatching {
                ServiceLocator.devotionalService().getChannel(episode.channelId)?.imgPath ?: ""
            }.getOrDefault("")
        }

        /**
         * Fills only the payload that matches the feed type. Existing images are collected for
         * every feed but returned only for types without a linked block, such as Direct posts.
         */
        fun buildPreviewPayloads(feed: Feed): EditingFeedPreviewPayloads {
            val blocks = feed.feedContentObj.blocks ?: emptyList()
            val images = getEditingExistingImages(blocks)
            return when (feed.feedTypeEnum) {
                FeedType.Reflection -> EditingFeedPreviewPayloads(
                    planProgress = blocks.firstOrNull { it.typeEnum == FeedContentBlockType.PlanProgress }
                        ?.payload as? FeedContentPlanProgressPayload,
                )

                FeedType.Highlight -> EditingFeedPreviewPayloads(
                    highlightRef = blocks.firstOrNull { it.typeEnum == FeedContentBlockType.HighlightRef }
                        ?.payload as? FeedContentHighlightRefPayload,
                )

                FeedType.Scripture -> EditingFeedPreviewPayloads(
                    scriptureQuote = blocks.firstOrNull { it.typeEnum == FeedContentBlockType.ScriptureQuote }
                        ?.payload as? FeedContentScriptureQuotePayload,
                )

                FeedType.PlanArticle -> EditingFeedPreviewPayloads(
                    planArticleQuote = blocks.firstOrNull { it.typeEnum == FeedContentBlockType.PlanArticleQuote }
                        ?.payload as? FeedContentPlanArticleQuotePayload,
                )

                FeedType.Note -> EditingFeedPreviewPayloads(
                    noteRef = blocks.firstOrNull { it.typeEnum == FeedContentBlockType.NoteRef }
                        ?.payload as? FeedContentNoteRefPayload,
                )

                FeedType.Episode -> EditingFeedPreviewPayloads(
                    episodeRes = blocks.firstOrNull { it.typeEnum == FeedContentBlockType.EpisodeRes }
                        ?.payload as? FeedContentEpisodeResPayload,
                )

                FeedType.Channel -> EditingFeedPreviewPayloads(
                    channelRes = blocks.firstOrNull { it.typeEnum == FeedContentBlockType.ChannelRes }
                        ?.payload as? FeedContentChannelResPayload,
                )

                FeedType.ArticleText -> EditingFeedPreviewPayloads(
                    article = blocks.firstOrNull { it.typeEnum == FeedContentBlockType.ArticleTextQuote }
                        ?.payload as? FeedContentArticleTextQuotePayload,
                )

                else -> EditingFeedPreviewPayloads(
                    editingExistingImages = images,
                )
            }
        }

        fun formatNoteVerses(verseList: ArrayList<NoteVerseEntity>?): String {
            if (!verseList.isNullOrEmpty()) {
                return NoteVerseFormatter.formatUsfm(NoteVerseFormatter.versesUsfm(verseList))
            }
            return ""
        }

        fun getChannelCopyrightName(channel: DevotionalChannelEntity): String =
            channel.copyrightHolderEntity?.name?.trim() ?: ""

        /**
         * The channel's HTML description is reduced to trimmed plain text.
         */
        fun getChannelDescription(channel: DevotionalChannelEntity): String = Html.fromHtml(
            channel.description ?: "",
        ).toString().trim()

        /**
         * Falls back from channel name to author to album name.
         */
        fun getEpisodeAuthorLabel(episode: DevotionalEpisodeEntity): String {
            val channelName = episode.channelName?.trim() ?: ""
            if (channelName.isNotEmpty()) return channelName
            val author = episode.author.trim()
            if (author.isNotEmpty()) return author
            return episode.albumName?.trim() ?: ""
        }

        /**
         * buildPreviewPayloads fills at most one of these fields.
         */
        data class EditingFeedPreviewPayloads(
            val planProgress: FeedContentPlanProgressPayload? = null,
            val highlightRef: FeedContentHighlightRefPayload? = null,
            val scriptureQuote: FeedContentScriptureQuotePayload? = null,
            val planArticleQuote: FeedContentPlanArticleQuotePayload? = null,
            val article: FeedContentArticleTextQuotePayload? = null,
            val noteRef: FeedContentNoteRefPayload? = null,
            val episodeRes: FeedContentEpisodeResPayload? = null,
            val channelRes: FeedContentChannelResPayload? = null,
            val editingExistingImages: List<EditingExistingImage> = emptyList(),
        )
    }
}
