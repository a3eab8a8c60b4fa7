/*
 * Shows one prayer subject that the view model loads from the "subjectId" and "groupId" intent
 * extras, and lets the user act on it through a title-bar menu, an inline word composer, editors
 * and dialogs. The activity registers on EventBus once loading has started. Session and
 * pray-change events and every resume ask the view model to reload. Screen reads uiState and
 * editorState and picks exactly one body: a login prompt, an error or not-found view, the partner
 * wall request content, or the owner's detail content. Typing a word first opens a SendWord
 * editor, and the subject editor is shown only while no SendWord edit is active.
 */
package com.beltelix.app.wedevotebible.prayer.detail

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import app.core.ActionMenuSheet
import app.core.ActivityUtils
import app.core.CharacterLimits
import app.core.PrayerDialogs
import app.core.DimensionConverter
import app.core.EmptyStateView
import app.core.LoadingOverlay
import app.core.commonTitleBar
import app.core.LocalizedStrings
import app.core.PrayerLoginPrompt
import app.core.ActionMenuItem
import app.core.PrayerWallRequestContent
import app.core.PrayChangedEvent
import app.core.PrayerAction
import app.core.PrayerItemDetailViewModel
import app.core.PrayerItemDetailContent
import app.core.PrayerSubjectEditor
import app.core.prayerMenuItems
import app.core.ServiceLocator
import app.core.SessionChangedEvent
import app.core.attrColor
import app.core.ToastUtils
import app.core.PrayerWordComposer
import app.core.Strings
import app.core.openLogin
import app.core.openPrayerEditor
import app.core.themePainter
import app.core.noRippleClickable
import app.core.canSendWord
import app.core.groupBl
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.PraySubjectEntity
import com.beltelix.app.wedevotebible.model.PraySubjectText
import com.beltelix.app.wedevotebible.model.PraySubjectWordEntity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PrayerItemDetailActivity : RootActivity() {
    /**
     * Every screen decision reads from this view model: uiState, editorState, loading and saving.
     */
    private val viewModel: PrayerItemDetailViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading() returns true, nothing below runs, so there is no load, no EventBus
        // registration and no content.
        if (launchLoading()) return
        // Missing extras are passed on as empty strings, never as null.
        viewModel.loadSubject(
            intent.getStringExtra("subjectId") ?: "",
            intent.getStringExtra("groupId") ?: "",
        )
        // Subscribers are declared with ThreadMode.MAIN, so reload is always called on the main
        // thread.
        EventBus.getDefault().register(this)
        setContent {
            Screen()
        }
    }

    override fun onDestroy() {
        // The check covers the path where onCreate returned early and never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSessionChanged(@Suppress("UNUSED_PARAMETER") event: SessionChangedEvent) {
        // A session change may alter isLogin and which subjects count as the user's own, so the
        // subject is reloaded.
        viewModel.reload()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPrayChanged(@Suppress("UNUSED_PARAMETER") event: PrayChangedEvent) {
        viewModel.reload()
    }

    override fun onResume() {
        super.onResume()
        // This also runs right after onCreate on the first resume. Unlike the event handlers, it
        // passes force = true.
        viewModel.reload(force = true)
    }

    @Composable
    private fun Screen() {
        val detailState by viewModel.uiState
        val sendState by viewModel.editorState
        var menuOpen by remember { mutableStateOf(false) }

        // Clearing the flag when the subject goes away keeps the sheet from popping back open by
        // itself once a subject loads again.
        LaunchedEffect(detailState.subject) {
            if (detailState.subject == null) menuOpen = false
        }

        val subject = detailState.subject
        // Partner mode needs all of these: a group id (groupId), a loaded subject that is not
        // the user's own, and a partner group. Otherwise the owner's editor is shown.
        val isPartnerMode = detailState.wallGroupId.isNotEmpty() &&
            subject != null &&
            !subject.isMine &&
            ServiceLocator.groupBl.isGroupFullFeaturesEnabled(detailState.wallGroupId)
        // With no subject the list is empty, which also hides the more button. In partner mode a
        // Copy item comes first and copies subjectText, or subjectName when the text is empty.
        // Both non-empty branches hand finishUnlessFromWall to the shared items as their finish
        // callback.
        val menuItems: List<ActionMenuItem> = when {
            subject == null -> emptyList()
            isPartnerMode -> listOf(
                ActionMenuItem(
                    label = Strings.copyButtonTitle,
                    testTag = "prayerDetail.menuCopy",
                    onClick = {
                        ToastUtils.copyText(subject.subjectText.ifEmpty { subject.subjectName })
                    },
                ),
            ) + prayerMenuItems(
                this,
                viewModel,
                subject,
                detailState.wallGroupId,
                ::finishUnlessFromWall,
            )

            else -> prayerMenuItems(
                this,
                viewModel,
                subject,
                detailState.wallGroupId,
                ::finishUnlessFromWall,
            )
        }
        // The remembered word limit does two jobs: it is the composer's maxLength and the limit
        // passed to saveEditor.
        val reservedBadgeWidth = remember { CharacterLimits.wordLimit }
        // The composer only shows editor text while the open edit is a SendWord. For example, an
        // open WriteProgress edit gives an empty string here.
        val importingText = sendState
            ?.takeIf { it.action == PrayerAction.SendWord }
            ?.text
            .orEmpty()
        val wordListScrollState = rememberScrollState()
        // The owner content sets this through onTitleScrolledOut, so the subject title appears in
        // the bar only after the in-page title scrolls out.
        var titleVisible by remember { mutableStateOf(false) }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(attrColor(R.attr.theme_root_view_bg_color))
                .testTag("prayerDetail.root"),
        ) {
            // Partner mode always shows the fixed request label, and no subject gives the generic
            // items label. Otherwise the subject's first-line title appears only while
            // titleVisible is true, and an empty title is shown before that.
            val title = when {
                isPartnerMode -> LocalizedStrings.labelPrayerRequest
                subject == null -> LocalizedStrings.getLabelPrayerItems()
                titleVisible -> PraySubjectText.linesOf(subject).title
                else -> ""
            }
            commonTitleBar(
                onBackClick = { finish() },
                title = title,
                titleFontWeight = FontWeight.Bold,
                titleSize = 24,
                backButtonTestTag = "prayerDetail.backButton",
                showDivider = false,
                actions = {
                    if (menuItems.isNotEmpty()) {
                        Box(
                            modifier = Modifier
                                .size(DimensionConverter.dp(48))
                                .testTag("prayerDetail.moreButton")
                                .noRippleClickable { menuOpen = true },
                            contentAlignment = Alignment.Center,
                        ) {
                            Image(
                                painter = themePainter(R.attr.theme_ic_more),
                                contentDescription = null,
                                modifier = Modifier.size(DimensionConverter.dp(24)),
                            )
                        }
                    }
                },
            )

            // Order matters here: the login check wins over everything else, then loading without
            // a subject, then not-found, then partner mode. If there is no subject and neither
            // loading nor isEmpty is true, no body is drawn.
            when {
                !detailState.isLogin && !detailState.isPublicAccess -> {
                    PrayerLoginPrompt("prayerList.loginButton") {
                        openLogin(this@PrayerItemDetailActivity)
                    }
                }
                // This branch shows the server-error message, not a spinner.
                viewModel.loading.value && subject == null -> {
                    EmptyStateView(
                        modifier = Modifier.weight(1f),
                        text = Strings.messageServerError(),
                    )
                }
                detailState.isEmpty -> {
                    EmptyStateView(
                        modifier = Modifier.weight(1f),
                        tag = "prayerDetail.notFound",
                        text = Strings.labelSubjectNotFound,
                    )
                }
                // Partner edits use the wall's group id for the word editor, while the owner
                // branch below takes each word's own groupId.
                isPartnerMode -> {
                    PrayerWallRequestContent(
                        state = detailState,
                        wordText = importingText,
                        readCharLimit = reservedBadgeWidth,
                        readIsSaving = viewModel.saving.value,
                        onWordChange = { text ->
                            changeWordText(subject, detailState.wallGroupId, text)
                        },
                        onSendWord = { viewModel.saveEditor(reservedBadgeWidth) },
                        onEditWord = { word ->
                            viewModel.openWordEditor(subject, detailState.wallGroupId, word)
                        },
                        onDeleteWord = { word -> confirmDeleteWord(subject, word) },
                        onPray = { openPrayerEditor(this@PrayerItemDetailActivity, subject, detailState.wallGroupId) },
                        onKeep = {
                            viewModel.keep(
                                subject,
                                detailState.wallGroupId,
                            )
                        },
                        onOpenGrace = {
                            ActivityUtils.openGroupPrayerWall(this@PrayerItemDetailActivity, detailState.wallGroupId)
                        },
                        modifier = Modifier.weight(1f),
                    )
                }
                subject != null -> {
                    PrayerItemDetailContent(
                        state = detailState,
                        isWorking = viewModel.saving.value,
                        onKeep = {
                            viewModel.keep(
                                subject,
                                detailState.wallGroupId,
                            )
                        },
                        onProgress = {
                            viewModel.openEditor(subject, PrayerAction.WriteProgress)
                        },
                        onEditWord = { word ->
                            viewModel.openWordEditor(subject, word.groupId, word)
                        },
                        onDeleteWord = { word -> confirmDeleteWord(subject, word) },
                        onPray = { openPrayerEditor(this@PrayerItemDetailActivity, subject, detailState.wallGroupId) },
                        modifier = Modifier.weight(1f),
                        scrollState = wordListScrollState,
                        onTitleScrolledOut = { titleVisible = it },
                    )
                    // The composer sits under the scrolling content and appears only when
                    // canSendWord allows it for this state and subject.
                    if (canSendWord(detailState, subject)) {
                        PrayerWordComposer(
                            text = importingText,
                            maxLength = reservedBadgeWidth,
                            isSending = viewModel.saving.value,
                            onTextChange = { text ->
                                changeWordText(subject, detailState.wallGroupId, text)
                            },
                            onSend = { viewModel.saveEditor(reservedBadgeWidth) },
                        )
                    }
                }
            }
        }
        // Both the flag and a non-empty list are required, and dismissing the sheet resets the
        // flag.
        if (menuOpen && menuItems.isNotEmpty()) {
            ActionMenuSheet(menuItems, { menuOpen = false }, "prayerDetail.menuCancel")
        }
        // While a SendWord edit is active, the inline composer owns the text, so the subject
        // editor is not shown at the same time.
        if (subject != null && sendState?.action != PrayerAction.SendWord) {
            PrayerSubjectEditor(viewModel)
        }
        // The overlay follows the same saving flag that disables the send and action controls.
        LoadingOverlay(visible = viewModel.saving.value)
    }

    /**
     * The word is deleted only when the user confirms the dialog; cancelling leaves it untouched.
     */
    private fun confirmDeleteWord(subject: PraySubjectEntity, word: PraySubjectWordEntity) {
        PrayerDialogs.confirm(
            this,
            title = LocalizedStrings.deleteWordTitle(),
            message = LocalizedStrings.deleteWordMessage(),
            confirmText = Strings.deleteLabel,
            onConfirm = { viewModel.deleteWord(subject, word) },
        )
    }

    /**
     * The wall group id is read when the item is clicked, not from the composed snapshot. The
     * activity closes only when that id is empty, so a wall-opened screen stays open.
     */
    private fun finishUnlessFromWall() {
        if (viewModel.uiState.value.wallGroupId.isEmpty()) {
            finish()
        }
    }

    /**
     * An editor is opened only when none exists, then the text is updated. For example, the first
     * keystroke "a" with no editor opens SendWord for this subject and group, then sets "a", and
     * later keystrokes only update. If another edit such as WriteProgress is already open, it is
     * not replaced, so the text goes to it and importingText stays empty.
     */
    private fun changeWordText(subject: PraySubjectEntity, groupId: String, text: String) {
        if (viewModel.editorState.value == null) {
            viewModel.openEditor(subject, PrayerAction.SendWord, groupId)
        }
        viewModel.updateText(text)
    }
}
