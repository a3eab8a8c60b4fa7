/*
 * Shows the signed-in user's own prayer request inside a group, with an info card, a card of
 * actions, the list of words others left and the sheets that edit it. onCreate checks the intent
 * extras and the group, then starts the view model load, registers for EventBus and sets the
 * Compose content. The screen collects the view model's state stream. Each sheet appears when its
 * visibility flag in that state is set. Writes go through the view model, whose writing flag
 * drives both the sheets' submitting state and a loading overlay. EventBus events refresh the data
 * or close the page, and onResume re-checks that the group is still enabled.
 */
package com.beltelix.app.wedevotebible.groups.prayer

import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.core.ActivityUtils
import app.core.DialogHelper
import app.core.GroupPrayerMyRequestViewModel
import app.core.LiveStrings
import app.core.LocalizedStrings
import app.core.PrayChangedEvent
import app.core.PrayerDetailState
import app.core.PrayerRoomLaunch
import app.core.PrayerStatus
import app.core.SessionChangedEvent
import app.core.PrayerTextLimits
import app.core.ToastUtils
import app.core.isGroupEnabled
import app.core.Strings
import app.core.noRippleClickable
import app.core.commonHorizontalDivider
import app.core.commonTitleBar
import app.core.formatTimestamp
import app.core.renderAuthorRow
import app.core.renderComposeSheet
import app.core.renderEditSubjectSheet
import app.core.EmptyStateView
import app.core.renderIconDoorRow
import app.core.LoadingOverlay
import app.core.renderAnsweredSheet
import app.core.renderMyRequestMenuSheet
import app.core.renderSectionTitle
import app.core.renderRequestProgress
import app.core.renderWordRow
import app.core.setAppiumContent
import app.core.themeColor
import app.core.themePainter
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.constants.DataType
import com.beltelix.app.wedevotebible.model.PraySubjectEndType
import com.beltelix.app.wedevotebible.model.PraySubjectEntity
import com.beltelix.app.wedevotebible.model.PraySubjectMomentEntity
import com.beltelix.app.wedevotebible.model.PraySubjectText
import com.beltelix.app.wedevotebible.model.PrayWay
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 小组祷告中「我的请求」详情页:信息卡 + 动作卡 + 话语列表,以及更多菜单和各编辑 sheet。
 */
class GroupPrayerMyRequestActivity : RootActivity() {

    /**
     * Obtained through viewModels(), so the instance is scoped to this activity and is kept across
     * configuration changes; every composable and callback below reads from and writes to this one
     * object.
     */
    private val vm: GroupPrayerMyRequestViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading() reports true, onCreate stops here, so no extras are read, nothing
        // is loaded, EventBus is not registered and no content is set.
        if (launchLoading()) return
        val groupId = intent.getStringExtra("groupId")
        val subjectId = intent.getStringExtra("subjectId")
        // Both extras must be present and non-empty; a missing or empty groupId or subjectId, for
        // example subjectId = "", closes the page before anything is loaded.
        if (groupId.isNullOrEmpty() || subjectId.isNullOrEmpty()) { finish(); return }
        if (!isGroupEnabled(groupId)) { finish(); return }
        // Loading starts before the content is set, so the first composition can already observe
        // the view model's loading state.
        vm.load(groupId, subjectId)
        // Registration happens only after every early return above, so a page closed during
        // validation is never registered; onDestroy therefore checks isRegistered before
        // unregistering.
        EventBus.getDefault().register(this)
        setAppiumContent { MyRequestScreen() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The isRegistered guard covers the early-return paths in onCreate, which finish without
        // registering.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread, so the view model can be refreshed directly from here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPrayDataChanged(event: PrayChangedEvent) {
        // Only PrayWall and PraySubject changes concern this page; events of any other data type
        // are ignored.
        if (event.dataType != DataType.PrayWall && event.dataType != DataType.PraySubject) return
        vm.refresh()
    }

    override fun onResume() {
        super.onResume()
        // The group is checked again on each resume, using the id the view model holds, because it
        // may have been disabled while the page was in the background.
        if (!isGroupEnabled(vm.group)) {
            // 小组已不可用时清理状态并关闭页面
            vm.reset()
            finish()
            return
        }
        // When the group is still enabled, loadIfIdle is left to decide from the view model's own
        // state whether another load is started.
        vm.loadIfIdle()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSessionChanged(event: SessionChangedEvent) {
        // Any session change, whatever the event carries, clears the view model state and closes
        // the page.
        vm.reset()
        finish()
    }

    // ────────────────────────────── Compose body ──────────────────────────────

    @Composable
    fun MyRequestScreen() {
        // collectAsState recomposes the screen on each new state the view model emits; entity is
        // null until a subject has been loaded.
        val uiState by vm.uiStateStream.collectAsState()
        val entity = uiState.subject
        // The menu's open flag lives only in this composition, not in the view model, so it is not
        // restored when the activity is recreated.
        val moreOpen = remember { mutableStateOf(false) }

        Column(
            Modifier.fillMaxSize()
                .background(themeColor(R.attr.theme_root_view_bg_color))
                .testTag("groupPrayer.myRequestRoot")
        ) {
            commonTitleBar(
                onBackClick = { finish() },
                title = LocalizedStrings.labelYourRequests(),
                titleFontWeight = FontWeight.SemiBold,
                titleSize = 24,
                backButtonTestTag = "groupPrayer.myRequestBack",
                showDivider = false,
                actions = {
                    if (entity != null) {
                        // The more button appears only once a subject exists, which keeps the menu
                        // from opening without an entity; the 44dp box gives a larger tap area
                        // around the 24dp icon.
                        Box(
                            Modifier.size(44.dp)
                                .testTag("groupPrayer.myRequestMore")
                                .noRippleClickable { moreOpen.value = true },
                            contentAlignment = Alignment.Center,
                        ) {
                            Image(themePainter(R.attr.theme_ic_more), Strings.labelMore, Modifier.size(24.dp))
                        }
                    }
                },
            )

            // Three cases are possible: a subject is shown; no subject but either loaded or
            // vm.loading is true gives an empty view; otherwise the area below the title bar stays
            // blank. When vm.loading is true the empty view shows the server error message,
            // otherwise labelRequestNotHere.
            if (entity != null) {
                MyRequestContent(entity, uiState)
            } else if (uiState.loaded || vm.loading.value) {
                // 加载完成但无数据,或加载出错时显示空态
                EmptyStateView(
                    Modifier.fillMaxSize(),
                    text = if (vm.loading.value) Strings.messageServerError() else LocalizedStrings.labelRequestNotHere,
                )
            }
        }

        // 更多菜单
        if (moreOpen.value && entity != null) {
            // Edit is offered by isSubjectEditable and take-down by canMutate. Copy uses
            // subjectText and falls back to subjectName when subjectText is empty. Take-down opens
            // the confirm dialog instead of acting at once.
            renderMyRequestMenuSheet(
                canEdit = uiState.isSubjectEditable,
                canTakeDown = uiState.canMutate,
                onDismiss = { moreOpen.value = false },
                onEdit = { vm.setSubjectVisible(true) },
                onCopy = { ToastUtils.copyToClipboard(entity.subjectText.ifEmpty { entity.subjectName }) },
                onTakeDown = { showRemoveConfirm() },
            )
        }

        // 修改请求内容
        if (uiState.subjectVisible && entity != null) {
            // The draft text is kept in vm.subjectText rather than local state, so it stays in the
            // view model between recompositions; confirm passes the current length limit to
            // updateSubject.
            renderEditSubjectSheet(
                text = vm.subjectText.value,
                onTextChange = { vm.subjectText.value = it },
                onDismiss = { vm.setSubjectVisible(false) },
                onConfirm = { vm.updateSubject(it, PrayerTextLimits.maxLength()) },
                isSubmitting = vm.writing.value,
            )
        }

        // 进展
        if (uiState.progressVisible) {
            // The limit is read once per composition of this sheet and passed both to the sheet
            // and to addProgress, so both use the same value.
            val contextShape = PrayerTextLimits.maxLength()
            // Unlike the other sheets, this one is shown on its flag alone and does not require a
            // loaded entity.
            renderComposeSheet(
                title = Strings.labelUpdateTitle,
                placeholder = Strings.labelUpdateHint,
                confirmText = Strings.buttonTitleUpdate,
                text = vm.progressText.value,
                onTextChange = { vm.progressText.value = it },
                onDismiss = { vm.setProgressVisible(false) },
                onConfirm = { vm.addProgress(it, contextShape) },
                maxLen = contextShape,
                isSubmitting = vm.writing.value,
            )
        }

        // 恩典
        if (uiState.graceVisible && entity != null) {
            // Same pattern as the progress sheet: one limit value is read here and used for both
            // the sheet's maxLen and markAsGrace.
            val contextShape = PrayerTextLimits.maxLength()
            // The subtitle fills formatAnsweredSubtitle with the subject's title line first and
            // the answered label second.
            val subtitle = String.format(
                Strings.formatAnsweredSubtitle,
                PraySubjectText.linesOf(entity).title,
                Strings.labelAnswered,
            )
            renderComposeSheet(
                title = LiveStrings.markAsGrace(),
                placeholder = Strings.labelPrayerGraceDescription,
                confirmText = LocalizedStrings.buttonTitleSave,
                text = vm.graceText.value,
                onTextChange = { vm.graceText.value = it },
                onDismiss = { vm.setGraceVisible(false) },
                onConfirm = { vm.markAsGrace(it, contextShape) },
                maxLen = contextShape,
                subjectName = subtitle,
                isSubmitting = vm.writing.value,
            )
        }

        // 标记为已应允
        if (uiState.answerVisible && entity != null) {
            // Only the title line of the subject is shown in the sheet; markAnswered receives the
            // text without a length limit.
            val subjectText = PraySubjectText.linesOf(entity).title
            renderAnsweredSheet(
                subjectName = subjectText,
                text = vm.answerText.value,
                onTextChange = { vm.answerText.value = it },
                onDismiss = { vm.setAnswerVisible(false) },
                onConfirm = { vm.markAnswered(it) },
                isSubmitting = vm.writing.value,
            )
        }
        // The overlay is shown whenever vm.writing is true, the same flag each sheet receives as
        // isSubmitting.
        LoadingOverlay(vm.writing.value)
    }

    /**
     * The body scrolls as one column: optional error banner, info card, action card, words section
     * and, for ended requests, the grace entry.
     */
    @Composable
    fun MyRequestContent(entity: PraySubjectEntity, state: PrayerDetailState) {
        Column(
            Modifier.fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 32.dp)
        ) {
            // While a subject is already shown, a true vm.loading adds a red server-error line
            // above the cards instead of replacing the content.
            if (vm.loading.value) {
                Text(
                    Strings.messageServerError(),
                    Modifier.padding(bottom = 12.dp),
                    color = themeColor(R.attr.theme_red_06_color),
                )
            }
            InfoCard(entity, state.status, state.moments)
            ActionsCard(state)
            // The header carries the word count, e.g. three words give the words title followed by
            // " · 3".
            SectionHeader(Strings.wordsTitle + " · ${state.words.size}")
            Card {
                val words = state.words
                // An empty word list shows a single placeholder line inside the card instead of
                // leaving it blank.
                if (words.isEmpty()) {
                    Text(
                        LiveStrings.noWordsYet(),
                        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 14.dp),
                        color = themeColor(R.attr.theme_neutral_03_color),
                        fontSize = 15.sp,
                        lineHeight = 20.sp,
                    )
                } else {
                    words.forEachIndexed { i, w ->
                        if (i > 0) {
                            // A divider is drawn only before rows after the first, so n words give
                            // n − 1 dividers.
                            commonHorizontalDivider(
                                Modifier.padding(start = 16.dp),
                                colorAttr = R.attr.theme_neutral_07_color,
                            )
                        }
                        renderWordRow(
                            avatarUrl = w.avatarUrl,
                            nickname = w.nickname,
                            text = w.wordText,
                            createTime = w.createTime,
                            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                        )
                    }
                }
            }
            // 请求已结束时显示恩典入口
            if (entity.endType > 0) {
                Spacer(Modifier.height(16.dp))
                Card {
                    val title = if (entity.endType == PraySubjectEndType.Answered.value) {
                        Strings.answeredStatusLabel
                    } else {
                        Strings.endedStatusLabel
                    }
                    renderIconDoorRow(
                        text = title,
                        icon = painterResource(R.drawable.ic_practice_book_open),
                        iconTint = R.attr.theme_neutral_02_color,
                        testTag = "prayerDetail.graceDoor",
                        onClick = {
                            ActivityUtils.openGroupPrayerGrace(this@GroupPrayerMyRequestActivity, vm.group)
                        },
                    )
                }
            }
        }
    }

    // ── 动作卡 ──────────────────────────────

    @Composable
    fun ActionsCard(state: PrayerDetailState) {
        // The spacer sits inside this check, so when canMutate is false the card leaves no gap in
        // the layout.
        if (state.canMutate) {
            Spacer(Modifier.height(16.dp))
            Card {
                val entity = state.subject
                // The pray row appears only when the subject is in the list; it opens the prayer
                // room in the Free way for this subject's id.
                if (entity != null && entity.inList) {
                    renderIconDoorRow(
                        text = Strings.buttonTitlePray,
                        icon = painterResource(R.drawable.ic_practice_chapel),
                        iconTint = R.attr.theme_neutral_02_color,
                        testTag = "groupPrayer.myRequestPray",
                        onClick = {
                            ActivityUtils.openPrayerRoom(
                                this,
                                PrayerRoomLaunch(
                                    way = PrayWay.Free.value,
                                    subjectId = state.subject.subjectId,
                                ),
                            )
                        },
                    )
                    // The 52dp inset starts each divider past the icon column so it lines up under
                    // the row text.
                    commonHorizontalDivider(Modifier.padding(start = 52.dp), colorAttr = R.attr.theme_neutral_07_color)
                }
                renderIconDoorRow(
                    text = Strings.writeProgressLabel,
                    icon = painterResource(R.drawable.ic_practice_pencil),
                    iconTint = R.attr.theme_neutral_02_color,
                    testTag = "groupPrayer.myRequestProgress",
                    onClick = { vm.setProgressVisible(true) },
                    iconPadding = 2.dp,
                )
                commonHorizontalDivider(Modifier.padding(start = 52.dp), colorAttr = R.attr.theme_neutral_07_color)
                renderIconDoorRow(
                    text = LiveStrings.markAsGrace(),
                    icon = painterResource(R.drawable.ic_practice_sparkles),
                    iconTint = R.attr.theme_yellow_08_color,
                    testTag = "groupPrayer.myRequestGrace",
                    onClick = { vm.setGraceVisible(true) },
                )
                commonHorizontalDivider(Modifier.padding(start = 52.dp), colorAttr = R.attr.theme_neutral_07_color)
                renderIconDoorRow(
                    text = Strings.labelAnswered,
                    icon = themePainter(R.attr.theme_ic_mark_answered),
                    iconTint = R.attr.theme_yellow_08_color,
                    testTag = "groupPrayer.myRequestAnswered",
                    onClick = { vm.setAnswerVisible(true) },
                )
            }
        }
    }

    // ── 信息卡 ──────────────────────────────

    @Composable
    fun InfoCard(
        entity: PraySubjectEntity,
        prayerStatus: PrayerStatus,
        timeline: List<PraySubjectMomentEntity>,
    ) {
        Card(Modifier.padding(16.dp)) {
            // An open request has an empty label; a withdrawn one is labelled withdrawn; an ended
            // one shows answered or ended depending on endType.
            val typeLabel = when (prayerStatus) {
                PrayerStatus.Open -> ""
                PrayerStatus.Withdrawn -> Strings.withdrawnStatusLabel
                PrayerStatus.Ended -> if (entity.endType == PraySubjectEndType.Answered.value) {
                    Strings.labelAnswered
                } else {
                    Strings.endedStatusLabel
                }
            }
            // Empty parts are dropped before joining, so an open request shows just the timestamp,
            // while an answered one shows "<time> · <answered label>".
            val cause =
                listOf(formatTimestamp(entity.sinceTime), typeLabel).filter { it.isNotEmpty() }
                    .joinToString(" · ")
            renderAuthorRow(
                avatarUrl = entity.authorAvatarUrl,
                nickname = LocalizedStrings.labelYou,
                timeText = cause,
            )
            Spacer(Modifier.height(10.dp))
            // Like the copy action, the body falls back to subjectName when subjectText is empty.
            Text(
                entity.subjectText.ifEmpty { entity.subjectName },
                color = themeColor(R.attr.theme_neutral_01_color),
                fontSize = 16.sp,
                lineHeight = 26.sp,
            )
            // The answer is trimmed first, so whitespace-only text counts as empty; it is quoted
            // only for ended requests.
            val answer = entity.answerText.trim()
            if (prayerStatus == PrayerStatus.Ended && answer.isNotEmpty()) {
                Spacer(Modifier.height(8.dp))
                Text(
                    String.format(LocalizedStrings.labelQuoted, answer),
                    color = themeColor(R.attr.theme_neutral_01_color),
                    fontSize = 16.sp,
                    lineHeight = 26.sp,
                )
            }
            // Every timeline entry is rendered in list order, each with 16dp of space above it.
            for (m in timeline) {
                renderRequestProgress(m, Modifier.padding(top = 16.dp))
            }
        }
    }

    // ── 原子:section 标题 / 卡片 ──────────────────────────────

    @Composable
    fun SectionHeader(title: String) {
        // Gives each section title 16dp above it and 8dp below it, with 4dp of side inset.
        Spacer(Modifier.height(16.dp))
        renderSectionTitle(title, Modifier.padding(horizontal = 4.dp))
        Spacer(Modifier.height(8.dp))
    }

    @Composable
    fun Card(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
        // The caller's modifier is chained after clip and background, so a padding passed in, such
        // as InfoCard's 16dp, ends up inside the rounded coloured area rather than around it.
        Column(
            Modifier.fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(themeColor(R.attr.theme_neutral_10_color))
                .then(modifier)
        ) {
            content()
        }
    }

    fun showRemoveConfirm() {
        // Take-down happens only after the user confirms; when takeDown completes it runs the
        // callback, which closes the page, while cancel has no handler here.
        DialogHelper.showAlertDialog(
            this,
            Strings.labelDeleteSubjectTitle,
            Strings.labelDeleteSubjectMessage,
            LiveStrings.takeDown(),
            Strings.cancel(),
            onEndButtonClick = { vm.takeDown { finish() } },
        )
    }
}
