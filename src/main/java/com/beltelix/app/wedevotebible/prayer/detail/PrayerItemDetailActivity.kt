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
import app.core.AppNavigator
import app.core.CharacterLimits
import app.core.DialogUtils
import app.core.DimensionConverter
import app.core.DividerKt2
import app.core.LocalizedStrings
import app.core.LoginPrompt
import app.core.MenuItem
import app.core.PartnerSubjectWordContent
import app.core.PrayChangedEvent
import app.core.PrayerActionType
import app.core.PrayerItemDetailViewModel
import app.core.PrayerSubjectActionWidgets
import app.core.PrayerSubjectEditor
import app.core.ServiceLocator
import app.core.SessionChangedEvent
import app.core.attrColor
import app.core.ToastUtils
import app.core.WordInputBar
import app.core.clickableNoRipple
import app.core.shouldShowWordInput
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.PraySubjectEntity
import com.beltelix.app.wedevotebible.model.PraySubjectText
import com.beltelix.app.wedevotebible.model.PraySubjectWordEntity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PrayerItemDetailActivity : RootActivity() {
    private val viewModel: PrayerItemDetailViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When this returns true the activity is already finishing, so setup and EventBus
        // registration are skipped. onDestroy therefore checks registration before unregistering.
        if (launchLoading()) return
        viewModel.configure(
            intent.getStringExtra("subjectId") ?: "",
            intent.getStringExtra("groupId") ?: "",
        )
        EventBus.getDefault().register(this)
        setContent {
            Screen()
        }
    }

    override fun onDestroy() {
        // Registration is skipped on the early-return path in onCreate, so unregistering without
        // this check would hit an object that was never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSessionChanged(@Suppress("UNUSED_PARAMETER") event: SessionChangedEvent) {
        viewModel.onSessionChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPrayChanged(@Suppress("UNUSED_PARAMETER") event: PrayChangedEvent) {
        viewModel.refreshUpdatedSubject()
    }

    override fun onResume() {
        super.onResume()
        // Resuming reloads the subject so edits made elsewhere show up. The silent flag keeps this
        // background refresh from raising notifications.
        viewModel.refreshWhenResumed(silentNotifications = true)
    }

    @Composable
    private fun Screen() {
        val detailState by viewModel.detailState
        val sendState by viewModel.sendState
        var menuOpen by remember { mutableStateOf(false) }

        // When the subject disappears (deleted or not found), the menu sheet closes so it does not
        // reopen later with stale items. The check before ActionMenuSheet also covers the frame
        // before this effect runs.
        LaunchedEffect(detailState.subject) {
            if (detailState.subject == null) menuOpen = false
        }

        val subject = detailState.subject
        // Partner mode needs all of these: a group id (requestTitle), a loaded subject that is not
        // the user's own, and a partner group. Otherwise the owner's editor is shown.
        val isPartnerMode = detailState.requestTitle.isNotEmpty() &&
            subject != null &&
            !subject.isMine() &&
            ServiceLocator.groupStore.isPartnerGroup(detailState.requestTitle)
        // Every branch except the null subject includes the delete item. Partner mode puts a copy
        // action before it, which copies subjectText or falls back to subjectName when the text is
        // empty.
        val menuItems: List<MenuItem> = when {
            subject == null -> emptyList()
            isPartnerMode -> listOf(
                MenuItem(
                    title = LocalizedStrings.getCopyButtonTitle(),
                    tag = "prayerDetail.menuCopy",
                    onClick = {
                        ToastUtils.copyText(subject.subjectText.ifEmpty { subject.subjectName })
                    },
                ),
            ) + PrayerSubjectActionWidgets.deleteSubjectMenuItem(
                this,
                viewModel,
                subject,
                detailState.requestTitle,
                ::finishUnlessFromWall,
            )

            else -> PrayerSubjectActionWidgets.deleteSubjectMenuItem(
                this,
                viewModel,
                subject,
                detailState.requestTitle,
                ::finishUnlessFromWall,
            )
        }
        // This is remembered so the reserved width is computed once per composition. The same
        // value goes to the input and to applyReservedBadgeWidth.
        val reservedBadgeWidth = remember { CharacterLimits.groupBadgeReservedWidth() }
        // Draft text is shown only while the pending action is SendWord. Any other action type, or
        // no action, gives an empty string.
        val importingText = sendState
            ?.takeIf { it.actionType == PrayerActionType.SendWord }
            ?.importingText
            .orEmpty()
        val wordListScrollState = rememberScrollState()
        var titleVisible by remember { mutableStateOf(false) }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(attrColor(R.attr.theme_root_view_bg_color))
                .testTag("prayerDetail.root"),
        ) {
            // Order matters. Partner mode always shows the request label. A missing subject shows
            // the list label. Otherwise the subject title appears only after the editor reports
            // that the in-content title has scrolled out of view.
            val title = when {
                isPartnerMode -> LocalizedStrings.getLabelPrayerRequest()
                subject == null -> LocalizedStrings.getLabelPrayerItems()
                titleVisible -> PraySubjectText.linesOf(subject).title
                else -> ""
            }
            DividerKt2.TopBar(
                onClick = { finish() },
                dynamicTitle = title,
                fontWeight = FontWeight.Bold,
                titleSize = 24,
                buttonTag = "prayerDetail.backButton",
                showDivider = false,
                elevation = 0,
                actions = {
                    if (menuItems.isNotEmpty()) {
                        Box(
                            modifier = Modifier
                                .size(DimensionConverter.toDp(48))
                                .testTag("prayerDetail.moreButton")
                                .clickableNoRipple { menuOpen = true },
                            contentAlignment = Alignment.Center,
                        ) {
                            Image(
                                painter = themePainter(R.attr.theme_ic_more),
                                contentDescription = null,
                                modifier = Modifier.size(DimensionConverter.toDp(24)),
                            )
                        }
                    }
                },
            )

            when {
                // A logged-out user still sees the content when the subject allows public access.
                !detailState.isLoggedIn && !detailState.isPublicAccess -> {
                    LoginPrompt("prayerList.loginButton") {
                        AppNavigator.openLogin(this@PrayerItemDetailActivity)
                    }
                }
                // The server error replaces the content only when nothing is loaded. An already
                // loaded subject stays visible after a failed refresh.
                viewModel.hasServerErrorResponse.value && subject == null -> {
                    DividerKt2.MessageText(
                        modifier = Modifier.weight(1f),
                        message = Strings.messageServerError(),
                    )
                }
                // This is checked after the server error, so a failed load with no subject shows
                // the error rather than the not-found text.
                detailState.notFound -> {
                    DividerKt2.MessageText(
                        modifier = Modifier.weight(1f),
                        testTag = "prayerDetail.notFound",
                        message = LocalizedStrings.getLabelSubjectNotFound(),
                    )
                }
                isPartnerMode -> {
                    PartnerSubjectWordContent(
                        state = detailState,
                        importingText = importingText,
                        reservedBadgeWidth = reservedBadgeWidth,
                        actionBusy = viewModel.actionBusy.value,
                        onImportingTextChange = { text ->
                            changeWordText(subject, detailState.requestTitle, text)
                        },
                        onApplyBadgeWidth = { viewModel.applyReservedBadgeWidth(reservedBadgeWidth) },
                        onMoveWord = { word ->
                            viewModel.updateWordGroup(subject, detailState.requestTitle, word)
                        },
                        onDeleteWord = { word -> confirmDeleteWord(subject, word) },
                        onShareSubject = {
                            PrayerSubjectActionWidgets.shareSubject(
                                this@PrayerItemDetailActivity,
                                subject,
                                detailState.requestTitle,
                            )
                        },
                        onPray = { viewModel.pray(subject, detailState.requestTitle) },
                        onOpenGroup = {
                            AppNavigator.openGroupWall(this@PrayerItemDetailActivity, detailState.requestTitle)
                        },
                        modifier = Modifier.weight(1f),
                    )
                }
                // The input bar sits below the editor and only appears when shouldShowWordInput
                // allows it for this state and subject.
                subject != null -> {
                    PrayerSubjectEditor(
                        state = detailState,
                        actionBusy = viewModel.actionBusy.value,
                        onSubjectShared = {
                            PrayerSubjectActionWidgets.shareSubject(
                                this@PrayerItemDetailActivity,
                                subject,
                                detailState.requestTitle,
                            )
                        },
                        onSubjectWriteProgress = {
                            viewModel.runAction(subject, PrayerActionType.WriteProgress)
                        },
                        onWordAssignGroup = { word ->
                            viewModel.updateWordGroup(subject, word.groupId, word)
                        },
                        onWordDelete = { word -> confirmDeleteWord(subject, word) },
                        onPray = { viewModel.pray(subject, detailState.requestTitle) },
                        modifier = Modifier.weight(1f),
                        wordListScrollState = wordListScrollState,
                        onTitleVisibleChange = { titleVisible = it },
                    )
                    if (shouldShowWordInput(detailState, subject)) {
                        WordInputBar(
                            text = importingText,
                            reservedBadgeWidth = reservedBadgeWidth,
                            actionBusy = viewModel.actionBusy.value,
                            onTextChange = { text ->
                                changeWordText(subject, detailState.requestTitle, text)
                            },
                            onApplyBadgeWidth = { viewModel.applyReservedBadgeWidth(reservedBadgeWidth) },
                        )
                    }
                }
            }
        }
        // Both conditions are required. The menu flag can still be true for a frame after the
        // items become empty.
        if (menuOpen && menuItems.isNotEmpty()) {
            ActionMenuSheet(menuItems, { menuOpen = false }, "prayerDetail.menuCancel")
        }
        // Action dialogs are suppressed while a word is being typed, so the SendWord state drives
        // only the input bar and not a dialog.
        if (subject != null && sendState?.actionType != PrayerActionType.SendWord) {
            PrayerSubjectActionWidgets.SubjectActionDialogs(viewModel)
        }
        // The overlay follows the same busy flag that the content widgets receive, so input is
        // visually blocked during any action.
        DividerKt2.MomentProgressOverlay(visible = viewModel.actionBusy.value)
    }

    private fun confirmDeleteWord(subject: PraySubjectEntity, word: PraySubjectWordEntity) {
        DialogUtils.showConfirmDialog(
            this,
            title = LocalizedStrings.deleteWordTitle(),
            message = LocalizedStrings.deleteWordMessage(),
            onConfirm = { viewModel.deleteWord(subject, word) },
        )
    }

    /**
     * This finishes only when no group id was supplied. With a group id, the screen stays open
     * after a delete.
     */
    private fun finishUnlessFromWall() {
        if (viewModel.detailState.value.requestTitle.isEmpty()) {
            finish()
        }
    }

    /**
     * The first keystroke starts a SendWord action when none is pending. Later keystrokes only
     * update the text, so the action is not restarted on each change.
     */
    private fun changeWordText(subject: PraySubjectEntity, groupId: String, text: String) {
        if (viewModel.sendState.value == null) {
            viewModel.runAction(subject, PrayerActionType.SendWord, groupId)
        }
        viewModel.setImportingText(text)
    }
}
