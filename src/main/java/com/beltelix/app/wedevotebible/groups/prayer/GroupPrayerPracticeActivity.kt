/*
 * Shows one group prayer practice: a title bar, a header with cover, schedule and member avatars,
 * a card with a pray or join button, the member list with prayed marks, and a paged prayer
 * timeline. onCreate checks the groupId and practiceId extras and whether the group is enabled,
 * opens the practice in the view model, registers for EventBus events and only then sets the
 * Compose content. Each composable reads one PracticeUiState snapshot collected from
 * viewModel.state, and user actions flow back into the view model or into PracticeEndRunner and
 * the prayer room launcher. The view model's writing flag drives both the loading overlay and
 * whether the pray and join buttons are enabled.
 */
package com.beltelix.app.wedevotebible.groups.prayer

import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope
import app.core.ServiceLocator
import app.core.CommonBottomSheetContentWithBottomCancel
import app.core.CommonBottomSheetDialog
import app.core.DateUtil
import app.core.ActivityUtils
import app.core.commonTitleBar
import app.core.SignInState
import app.core.DialogHelper
import app.core.GroupPrayerPracticeViewModel
import app.core.isGroupEnabled
import app.core.renderLoadErrorBar
import app.core.LoadingOverlay
import app.core.CommonLoadingSkeleton
import app.core.LocalizedStrings
import app.core.PracticeEndRunner
import app.core.PracticeGroup
import app.core.PracticeUiState
import app.core.PrayChangedEvent
import app.core.PrayerFrameCover
import app.core.PrayerLetterCover
import app.core.PrayerRoomLaunch
import app.core.GroupPrayerTags
import app.core.LiveStrings
import app.core.Strings
import app.core.CommonAvatar
import app.core.commonHorizontalDivider
import app.core.SectionTitle
import app.core.SessionChangedEvent
import app.core.renderTimelineDayTile
import app.core.cadenceLabel
import app.core.formatPrayDate
import app.core.setAppiumContent
import app.core.showOutOfPeriodToast
import app.core.themeColor
import app.core.themePainter
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.constants.DataType
import com.beltelix.app.wedevotebible.model.PrayCadence
import com.beltelix.app.wedevotebible.model.PrayPracticeMemberEntity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** Prayer practice screen, built with Compose. */
class GroupPrayerPracticeActivity : RootActivity() {
    /**
     * Created lazily on first access by the viewModels() delegate and scoped to this activity, so
     * it outlives configuration changes while state is re-collected by each new composition.
     */
    private val viewModel: GroupPrayerPracticeViewModel by viewModels()

    /**
     * Root composable; it recomposes on every new value of viewModel.state and passes that same
     * snapshot down to the header, today card, member section and timeline.
     */
    @Composable private fun GroupPrayerPracticeScreen() {
        val state by viewModel.state.collectAsState()
        // Recomputed on every recomposition; a null action hides both the more button in the title
        // bar and the bottom sheet below.
        val menuAction = state.menuActionFor(viewModel.practiceId)
        // Remembered so scroll position survives recomposition; hasScrolled reads it to decide
        // whether the title bar shows the name.
        val listState = rememberLazyListState()
        // The title appears in the top bar once the list has scrolled past its first item
        val hasScrolled by remember { derivedStateOf { listState.firstVisibleItemIndex > 0 } }
        // The list below takes weight(1f), so it fills whatever height is left under the title bar
        // and the optional error bar.
        Column(Modifier.fillMaxSize().background(themeColor(R.attr.theme_root_view_bg_color)).testTag("groupPrayer.practiceRoot")) {
            // The title stays empty while the header card, which already shows the name, is still
            // the first visible item.
            commonTitleBar(
                onBackClick = { finish() },
                title = if (hasScrolled) state.name else "",
                titleFontWeight = FontWeight.SemiBold,
                titleSize = 24,
                backButtonTestTag = "groupPrayer.practiceBack",
                showDivider = false,
                actions = { if (menuAction != null) moreMenuButton() }
            )
            // The error bar sits above the content, so it can appear together with the list when
            // earlier data is still held.
            if (state.isLoadFailed) {
                renderLoadErrorBar(onRetry = { viewModel.reload() })
            }
            // The skeleton shows only when nothing has loaded yet and no data is held; once data
            // exists, a later failed load keeps the list on screen with the error bar.
            if (!state.isLoaded && !state.hasData) {
                CommonLoadingSkeleton(Modifier.fillMaxSize())
            } else {
                LazyColumn(
                    modifier = Modifier.weight(1f).testTag("groupPrayer.practiceList"),
                    state = listState,
                    contentPadding = PaddingValues(bottom = 24.dp)
                ) {
                    item { HeaderCard(state) }
                    item {
                        TodayCard(state) {
                            // Milliseconds are divided down to whole seconds, e.g.
                            // 1,700,000,000,123 becomes 1,700,000,000, the unit that formatSeconds
                            // also assumes for startTime and endTime.
                            if (state.isOutOfPeriod(System.currentTimeMillis() / 1000)) {
                                showOutOfPeriodToast(state.startTime, state.endTime)
                            } else {
                                // buildLaunch can return null, in which case the tap does nothing.
                                val launch = state.buildLaunch(viewModel.practiceId, viewModel.group)
                                if (launch != null) launchNavigation(launch)
                            }
                        }
                    }
                    item { MembersSection(state) }
                    // timelineSection may still add no items if there are no days and no load is
                    // running or failed.
                    if (state.hasTimeline) timelineSection(state)
                    // Trailing spacer sized to the navigation bar so the last list item can scroll
                    // clear of the system bar.
                    item { Spacer(Modifier.navigationBarsPadding()) }
                }
            }
        }
        // Both conditions are needed: if the action becomes null while the visible flag is still
        // true, the sheet simply stops being drawn.
        if (state.isMenuVisible && menuAction != null) {
            CommonBottomSheetDialog(onDismiss = { viewModel.setMenuVisible(false) }, cornerRadius = 20) {
                CommonBottomSheetContentWithBottomCancel(
                    onCancel = { viewModel.setMenuVisible(false) },
                    testTag = "groupPrayer.practiceMenuCancel"
                ) {
                    Text(
                        state.name,
                        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 16.dp),
                        color = themeColor(R.attr.theme_neutral_03_color),
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center,
                        lineHeight = 20.sp
                    )
                    commonHorizontalDivider(colorAttr = R.attr.theme_neutral_07_color)
                    // Only PracticeGroup.LeaveCycle gets the leave tag and label; every other
                    // action type is shown as ending the practice.
                    Row(
                        Modifier.fillMaxWidth()
                            .testTag(if (menuAction is PracticeGroup.LeaveCycle) "groupPrayer.practiceLeave" else "groupPrayer.practiceEnd")
                            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                                // menuAction is a local val checked non-null above, so it is
                                // smart-cast here.
                                onMenuActionClick(menuAction)
                            }
                            .padding(horizontal = 16.dp, vertical = 18.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            painterResource(R.drawable.ic_practice_exit),
                            null,
                            Modifier.size(24.dp),
                            tint = themeColor(R.attr.theme_red_06_color)
                        )
                        Spacer(Modifier.width(16.dp))
                        Text(
                            if (menuAction is PracticeGroup.LeaveCycle) LiveStrings.leavePractice() else LocalizedStrings.endThisPractice,
                            color = themeColor(R.attr.theme_red_06_color),
                            fontSize = 16.sp,
                            lineHeight = 24.sp
                        )
                    }
                }
            }
        }
        // Overlay visibility follows the same writing flag that disables the pray and join
        // buttons.
        LoadingOverlay(viewModel.writing.value)
    }

    /**
     * The 44dp size with 10dp inner padding leaves a 24dp icon inside a larger tap area (44 - 2 ×
     * 10 = 24).
     */
    @Composable private fun moreMenuButton() {
        Image(
            themePainter(R.attr.theme_ic_more),
            null,
            Modifier.size(44.dp)
                .testTag("groupPrayer.practiceMore")
                .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                    viewModel.setMenuVisible(true)
                }
                .padding(10.dp)
        )
    }

    /**
     * Hides the sheet first, then either asks for confirmation before ending the group prayer or
     * hands any other action to PracticeEndRunner, which refreshes the view model through the
     * callback.
     */
    private fun onMenuActionClick(action: PracticeGroup) {
        viewModel.setMenuVisible(false)
        if (action is PracticeGroup.EndGroupPrayer) {
            showEndConfirmDialog()
        } else {
            PracticeEndRunner.confirmAndRun(this, lifecycleScope, action) { viewModel.refresh() }
        }
    }

    @Composable private fun SectionHeader(title: String) {
        SectionTitle(title, Modifier.padding(horizontal = 16.dp, vertical = 8.dp))
    }

    /**
     * Builds the subtitle as cadence plus a schedule string whose content depends on whether the
     * practice has started.
     */
    @Composable private fun HeaderCard(state: PracticeUiState) {
        val cadence = cadenceLabel(PrayCadence.fromValue(state.cadence))
        // Before start, scheduledTime is used when positive, otherwise endTime; a zero
        // scheduledTime with endTime set shows the end date as the start date.
        val schedule = if (!state.isStarted) {
            val date = formatPrayDate(if (state.scheduledTime > 0L) state.scheduledTime else state.endTime)
            if (date.isEmpty()) {
                LiveStrings.notStarted()
            } else {
                // With a date this reads as the not-started label, a middle dot, then the
                // formatted starts-on text.
                LiveStrings.notStarted() + " \u00b7 " + String.format(LiveStrings.startsOnFormat(), date)
            }
        } else {
            // After start, a full range needs both times positive; with only endTime an ends-on
            // text is used, and with neither the period is empty.
            val period = if (state.startTime > 0L && state.endTime > 0L) {
                listOf(state.startTime, state.endTime).joinToString(" \u2013 ") { formatSeconds(it) }
            } else if (state.endTime > 0L) {
                String.format(LiveStrings.endsOnFormat(), formatPrayDate(state.endTime))
            } else {
                ""
            }
            // Stays empty when dayCount is zero or negative, so no day count appears.
            var days = ""
            if (state.dayCount > 0) {
                days = String.format(LiveStrings.dayCountFormat(), state.dayCount)
            }
            // Empty parts are dropped before joining, so no stray separators appear; e.g. an empty
            // period and "5 days" give just "5 days".
            listOf(period, days).filter { it.length > 0 }.joinToString(" \u00b7 ")
        }
        Row(Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 20.dp), verticalAlignment = Alignment.CenterVertically) {
            val frame = state.frame
            // A frame draws its own cover; otherwise a letter cover is built from the name, both
            // at 64 size with 14 corner.
            if (frame != null) {
                PrayerFrameCover(frame, 64, 14)
            } else {
                PrayerLetterCover(state.name, 64, 14)
            }
            Spacer(Modifier.width(16.dp))
            Column(Modifier.weight(1f)) {
                val subtitle = listOf(cadence, schedule)
                Text(
                    state.name,
                    color = themeColor(R.attr.theme_neutral_01_color),
                    fontSize = 22.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 28.sp
                )
                // When both cadence and schedule are empty, neither the spacer nor the subtitle
                // text is drawn.
                val subtitleText = subtitle.filter { it.length > 0 }.joinToString(" \u00b7 ")
                if (subtitleText.length > 0) {
                    Spacer(Modifier.height(4.dp))
                    Text(
                        subtitleText,
                        color = themeColor(R.attr.theme_neutral_02_color),
                        fontSize = 14.sp,
                        lineHeight = 20.sp
                    )
                }
                // The avatar strip and count appear only when there is at least one member.
                if (state.members.isNotEmpty()) {
                    Spacer(Modifier.height(4.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Overlapping avatars of the first members
                        Row(horizontalArrangement = Arrangement.spacedBy((-5).dp)) {
                            // At most five avatars are drawn while the count uses the full size,
                            // e.g. 8 members show 5 avatars and a count of 8.
                            for (member in state.members.take(5)) {
                                CommonAvatar(member.avatarUrl, 18)
                            }
                        }
                        Spacer(Modifier.width(6.dp))
                        Text(
                            String.format(LocalizedStrings.memberCountFormat, state.members.size),
                            color = themeColor(R.attr.theme_neutral_03_color),
                            fontSize = 14.sp,
                            lineHeight = 20.sp
                        )
                    }
                }
            }
        }
    }

    @Composable private fun MemberRow(member: PrayPracticeMemberEntity, index: Int, state: PracticeUiState) {
        // Compared with the signed-in user's id to show the "me" label instead of the nickname.
        val isMe = member.userId == SignInState.userId()
        // The check mark needs the practice to have started as well as a matching user in
        // prayedUsers.
        val hasPrayed = state.isStarted && state.prayedUsers.any { it.userId == member.userId }
        Row(
            Modifier.fillMaxWidth().testTag(GroupPrayerTags.memberRow(index)).padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            CommonAvatar(member.avatarUrl, 32)
            Spacer(Modifier.width(12.dp))
            Text(
                if (isMe) LiveStrings.me() else member.nickname,
                Modifier.weight(1f),
                color = themeColor(R.attr.theme_neutral_01_color),
                fontSize = 16.sp,
                lineHeight = 24.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            if (hasPrayed) {
                Spacer(Modifier.width(8.dp))
                // The label doubles as content description for accessibility services.
                Image(
                    painterResource(R.drawable.ic_white_check),
                    Strings.labelPrayedToday,
                    Modifier.size(16.dp)
                        .background(themeColor(R.attr.theme_green_07_color), CircleShape)
                        .padding(3.dp)
                )
            }
        }
    }

    @Composable private fun MembersSection(state: PracticeUiState) {
        // Nothing, not even the title, is drawn when there are no members.
        if (state.members.isEmpty()) return
        // Counts members with a match in prayedUsers; prayed users who are not members are not
        // counted, so the count never exceeds the member total.
        val prayedCount = state.members.count { m -> state.prayedUsers.any { it.userId == m.userId } }
        Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 16.dp)) {
            // After start the title pairs prayed and total counts, e.g. 3 and 7; before start it
            // shows only the total.
            val title = if (state.isStarted) {
                String.format(LiveStrings.prayedCountFormat(), prayedCount, state.members.size)
            } else {
                String.format(LocalizedStrings.memberCountFormat, state.members.size)
            }
            SectionTitle(title, Modifier.padding(start = 4.dp, bottom = 8.dp))
            Column(
                Modifier.fillMaxWidth()
                    .shadow(2.dp, RoundedCornerShape(12.dp))
                    .background(themeColor(R.attr.theme_neutral_10_color))
            ) {
                // Dividers go between rows only, inset 60dp so they line up with the name text (16
                // row padding + 32 avatar + 12 spacer).
                state.members.forEachIndexed { index, member ->
                    if (index > 0) {
                        commonHorizontalDivider(Modifier.padding(start = 60.dp), colorAttr = R.attr.theme_neutral_07_color)
                    }
                    MemberRow(member, index, state)
                }
            }
        }
    }

    /**
     * Shared styling for the pray and join buttons; the disabled colors show while a write is
     * running.
     */
    @Composable private fun PracticeActionButton(text: String, enabled: Boolean, onClick: () -> Unit, modifier: Modifier) {
        Button(
            onClick = onClick,
            modifier = modifier,
            enabled = enabled,
            shape = RoundedCornerShape(24.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = colorResource(R.color.wd_main_red_color),
                contentColor = colorResource(android.R.color.white),
                disabledContainerColor = themeColor(R.attr.theme_neutral_08_color),
                disabledContentColor = themeColor(R.attr.theme_neutral_04_color)
            ),
            contentPadding = PaddingValues(horizontal = 12.dp)
        ) {
            Text(
                text,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 24.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }

    /**
     * Card with a today heading, the frame's movements, and one of three bottoms: a not-started
     * hint, the pray button for joined users, or a join button.
     */
    @Composable private fun TodayCard(state: PracticeUiState, onPray: () -> Unit) {
        Column(
            Modifier.fillMaxWidth()
                .padding(horizontal = 16.dp)
                .shadow(2.dp, RoundedCornerShape(12.dp))
                .background(themeColor(R.attr.theme_neutral_10_color))
                .padding(16.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    LiveStrings.today(),
                    color = themeColor(R.attr.theme_neutral_01_color),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 24.sp
                )
                // A null frame gives no movements, so the movement text and its spacer are
                // skipped.
                val movements = state.frame?.movements ?: emptyList()
                val movementText = movements.joinToString(" \u00b7 ") { it.name }
                if (movementText.length > 0) {
                    Spacer(Modifier.width(12.dp))
                    Text(
                        movementText,
                        Modifier.weight(1f),
                        color = themeColor(R.attr.theme_neutral_03_color),
                        fontSize = 14.sp,
                        lineHeight = 20.sp
                    )
                }
            }
            Spacer(Modifier.height(12.dp))
            val buttonModifier = Modifier.fillMaxWidth().height(48.dp)
            if (!state.isStarted) {
                Text(
                    LiveStrings.notStartedHint(),
                    color = themeColor(R.attr.theme_neutral_02_color),
                    fontSize = 14.sp,
                    lineHeight = 20.sp
                )
            } else if (state.isJoined) {
                // Once the signed-in user has prayed today the label switches to the pray-again
                // text; otherwise it names the practice.
                val text = if (state.hasPrayedToday(SignInState.userId())) {
                    LocalizedStrings.prayAgainLabel
                } else {
                    String.format(LiveStrings.prayForFormat(), state.name)
                }
                // Disabled while the view model is writing, so taps cannot start another action
                // until the write ends.
                PracticeActionButton(text, !viewModel.writing.value, onPray, buttonModifier.testTag("groupPrayer.practicePray"))
            } else {
                PracticeActionButton(
                    LiveStrings.joinPractice(),
                    !viewModel.writing.value,
                    { reapplyJoin() },
                    buttonModifier.testTag("groupPrayer.practiceJoin")
                )
            }
        }
    }

    /**
     * Extension on LazyListScope so its items are added straight into the outer list rather than a
     * nested one.
     */
    private fun LazyListScope.timelineSection(state: PracticeUiState) {
        // The section still renders with no days while a page is loading or after a failed load,
        // so the footer stays reachable.
        if (state.timelineDays.isEmpty() && !state.isLoadingMore && !state.isLoadMoreFailed) return
        item { SectionHeader(LiveStrings.prayerTimeline()) }
        // asReversed gives a reversed view without copying; the index used in each test tag counts
        // from the reversed end.
        val days = state.timelineDays.asReversed()
        // Keys are built from the day value, so each day must appear once in timelineDays or the
        // list rejects the duplicate key.
        itemsIndexed(days, key = { _, day -> "day_" + day.day }) { index, day ->
            renderTimelineDayTile(
                day,
                GroupPrayerTags.timelineDay(index),
                Modifier.padding(start = 16.dp, end = 16.dp, bottom = 12.dp)
            )
        }
        // The footer shows when more pages exist or the last load failed, allowing a retry.
        if (state.hasMore || state.isLoadMoreFailed) {
            item {
                // Loading text takes priority over the failure text when both flags are set.
                val text = if (state.isLoadingMore) {
                    LocalizedStrings.loading
                } else if (state.isLoadMoreFailed) {
                    LiveStrings.loadFailedRetry()
                } else {
                    LiveStrings.loadMore()
                }
                Text(
                    text,
                    Modifier.fillMaxWidth()
                        .testTag("groupPrayer.practiceLoadMore")
                        .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                            // Every tap calls loadMoreTimeline, whichever text is showing.
                            viewModel.loadMoreTimeline()
                        }
                        .padding(vertical = 12.dp),
                    color = themeColor(R.attr.theme_neutral_02_color),
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 16.sp
                )
            }
        }
    }

    /**
     * endRound runs only from the dialog's end button; cancelling leaves the practice as it is.
     */
    private fun showEndConfirmDialog() = DialogHelper.showAlertDialog(this, LocalizedStrings.endThisPractice, Strings.groupPrayerEndConfirmMessage(), LocalizedStrings.endThisPractice, testTags = DialogHelper.NormalDialogTestTags(root = "groupPrayer.practiceEndAlert", start = "groupPrayer.practiceEndCancel", end = "groupPrayer.practiceEndConfirm"), onEndButtonClick = { viewModel.endRound(this) })

    /**
     * Joins through the view model with this activity passed in.
     */
    private fun reapplyJoin() = viewModel.joinGroup(this)

    fun launchNavigation(launch: PrayerRoomLaunch) = ActivityUtils.openPrayerRoom(this, launch)

    /**
     * Times are held in seconds and scaled to milliseconds before formatting, e.g. 90 becomes
     * 90,000.
     */
    private fun formatSeconds(seconds: Long): CharSequence = DateUtil.formatDuration(seconds * 1000)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading() is true, onCreate returns before the intent is read, the view
        // model is opened, the EventBus is registered or content is set, so this instance shows
        // nothing of its own.
        if (launchLoading()) return
        // Both extras are read as strings from the launching intent.
        val enterGroupId = intent.getStringExtra("groupId")
        val enterPracticeId = intent.getStringExtra("practiceId")
        // Missing or empty ids close the screen before the view model is opened or any subscriber
        // is registered.
        if (enterGroupId.isNullOrEmpty() || enterPracticeId.isNullOrEmpty()) { finish(); return }
        if (!isGroupEnabled(enterGroupId, false)) { finish(); return }
        // The practice is opened before EventBus registration and content, so events and the first
        // composition act on an opened practice.
        viewModel.openPractice(enterGroupId, enterPracticeId)
        EventBus.getDefault().register(this@GroupPrayerPracticeActivity)
        setAppiumContent { GroupPrayerPracticeScreen() }
    }

    /**
     * The isRegistered check is needed because onCreate can return or finish before registering.
     */
    override fun onDestroy() { super.onDestroy(); if (EventBus.getDefault().isRegistered(this@GroupPrayerPracticeActivity)) EventBus.getDefault().unregister(this@GroupPrayerPracticeActivity) }

    override fun onResume() {
        super.onResume()
        // Each resume refreshes while the group is still enabled; otherwise the state is reset and
        // the screen closes.
        if (isGroupEnabled(viewModel.group, false)) viewModel.refresh()
        else { viewModel.onStateReset(); finish() }
    }

    /**
     * Delivered on the main thread; only practice and reflection data changes trigger the
     * conditional refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) fun onPrayDataChanged(event: PrayChangedEvent) { if (event.dataType == DataType.PrayPractice || event.dataType == DataType.PrayReflection) viewModel.refreshIfNeeded() }
    // On a session change the state is reset and the screen is closed
    @Subscribe(threadMode = ThreadMode.MAIN) fun onSessionChanged(event: SessionChangedEvent) { viewModel.onStateReset(); finish() }
}
