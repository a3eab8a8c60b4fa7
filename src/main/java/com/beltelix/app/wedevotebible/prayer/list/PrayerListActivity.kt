/*
 * Shows the signed-in user's prayer subjects as a list filtered by status, and shows a sign-in
 * prompt in place of the list for guests. The activity builds its Compose screen from
 * PrayerListViewModel.uiState. Each user action, whether a filter chip, a row tap, the add button
 * or start praying, goes either to the view model or to a navigation helper. The list reloads on
 * every resume and on each PrayChangedEvent, and a SessionChangedEvent is passed to
 * onSessionChanged. Both events arrive through EventBus, which is registered in onCreate and
 * released in onDestroy.
 */
package com.beltelix.app.wedevotebible.prayer.list

import app.core.AddFloatingButton
import app.core.EmptyStateView
import app.core.ListLoadingView
import app.core.LoadingOverlay
import app.core.PrayChangedEvent
import app.core.PrayerAccountPrompt
import app.core.PrayerFilterChip
import app.core.PrayerListRowItem
import app.core.PrayerListViewModel
import app.core.PrayerRoomLaunch
import app.core.PrayerRowFactory
import app.core.PrayerSubjectAddSheet
import app.core.SessionChangedEvent
import app.core.Strings
import app.core.attrColor
import app.core.commonTitleBar
import app.core.noRippleClickable
import app.core.openLogin
import app.core.openPrayerRoom
import app.core.openPrayerSubjectDetail
import app.core.runWithGroupGuide
import app.core.setAppiumContent

import android.os.Bundle

import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.PraySubjectFilter
import com.beltelix.app.wedevotebible.model.PrayWay

import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PrayerListActivity : RootActivity() {
    /**
     * Obtained through viewModels(), so the same instance survives configuration changes and is
     * shared by the composables and the event handlers of this activity.
     */
    val viewModel: PrayerListViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading() returns true, the method stops here and leaves the activity with no
        // content and no EventBus registration.
        if (launchLoading()) return
        EventBus.getDefault().register(this)
        setAppiumContent {
            Screen()
        }
    }

    override fun onDestroy() {
        // Guarded because onCreate can return early through launchLoading() without ever
        // registering this activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * MAIN delivery runs the handler on the UI thread, so view model calls that change screen
     * state happen there, whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPrayChanged(event: PrayChangedEvent) {
        // A plain reload, unlike the sync reload done in onResume.
        viewModel.reload()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSessionChanged(event: SessionChangedEvent) {
        viewModel.onSessionChanged()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one right after onCreate, so coming back from
        // the detail, room or login screens refreshes the list.
        viewModel.reload(sync = true)
    }

    @Composable
    private fun Screen() {
        // Delegated read of a Compose State, so every branch below recomposes when the view model
        // publishes a new state.
        val uiState by viewModel.uiState
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(attrColor(R.attr.theme_root_view_bg_color))
                .testTag("prayerList.root")
        ) {
            Column(modifier = Modifier.fillMaxSize()) {
                // 顶部导航栏
                commonTitleBar(
                    onBackClick = { finish() },
                    title = Strings.prayerListTitle,
                    titleFontWeight = FontWeight.SemiBold,
                    titleSize = 24,
                    backButtonTestTag = "prayerList.backButton",
                    showDivider = false
                )

                // The chip row is rendered only for signed-in users, and horizontalScroll keeps
                // all three chips reachable when their labels are wider than the screen.
                if (uiState.isLogin) {
                    // 三 Tab：进行中 / 已暂停 / 已应许（点选切换筛选器）
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(attrColor(R.attr.theme_neutral_10_color))
                            .horizontalScroll(rememberScrollState())
                            .padding(horizontal = 16.dp, vertical = 4.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Each Triple pairs a filter with its label and test tag. A chip is
                        // selected when its filter equals uiState.filter, so exactly one chip is
                        // highlighted whenever the current filter is one of these three.
                        listOf(
                            Triple(PraySubjectFilter.Praying, Strings.filterPraying, "prayerList.filter.praying"),
                            Triple(PraySubjectFilter.Paused, Strings.filterPaused, "prayerList.filter.paused"),
                            Triple(PraySubjectFilter.Answered, Strings.filterAnswered, "prayerList.filter.answered")
                        ).forEach { (filter, label, tag) ->
                            val selected = filter == uiState.filter
                            PrayerFilterChip(
                                label = label,
                                selected = selected,
                                testTag = tag,
                                onClick = { viewModel.selectFilter(filter) }
                            )
                        }
                    }

                }

                // 列表 / 登录引导 / 空态
                if (!uiState.isLogin) {
                    // Guests see only this prompt. weight(1f) makes it fill the height left under
                    // the title bar, and its button starts the login flow.
                    PrayerAccountPrompt(
                        title = Strings.prayerListLoginHint,
                        desc = "",
                        iconRes = R.drawable.ic_practice_list,
                        iconBackground = R.attr.theme_red_02_color,
                        iconTint = R.attr.theme_wd_main_red_color,
                        loginTestTag = "prayerList.loginButton",
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth(),
                        large = true,
                        onLogin = { openLogin(this@PrayerListActivity) }
                    )
                } else if (uiState.loading && uiState.subjects.isEmpty()) {
                    // 加载中
                    EmptyStateView(
                        modifier = Modifier
                            .weight(1f),
                        text = Strings.loading
                    )
                } else if (uiState.loading && uiState.subjects.isEmpty()) {
                    // 刷新中且列表为空
                    ListLoadingView(
                        modifier = Modifier
                            .weight(1f)
                    )
                } else if (uiState.subjects.isEmpty()) {
                    // 当前筛选下无内容
                    FilterEmptyView(uiState.loading, Modifier.weight(1f))
                } else {
                    // Computed once for the whole list and passed into each row's
                    // PrayerRowFactory.toUiModel call.
                    val isAnsweredFilter = uiState.filter == PraySubjectFilter.Answered
                    // The larger 88.dp bottom padding lets the last row scroll above the add
                    // button, which sits over the list at the bottom end of the enclosing Box.
                    LazyColumn(
                        modifier = Modifier
                            .weight(1f)
                            .testTag("prayerList.scroll"),
                        contentPadding = PaddingValues(
                            start = 16.dp,
                            top = 16.dp,
                            end = 16.dp,
                            bottom = 88.dp
                        )
                    ) {
                        // The header is the first lazy item and uses the fixed key "head". Its
                        // count is the size of the current filtered list, and its start link
                        // appears only on the Praying tab.
                        item(key = "head") {
                            ListHead(
                                totalCount = uiState.subjects.size,
                                showStart = uiState.filter == PraySubjectFilter.Praying
                            )
                        }
                        // Rows are keyed by subjectId, so every subject in uiState.subjects needs
                        // a distinct subjectId. LazyColumn rejects duplicate keys, and stable keys
                        // let a row's state follow its item when the list reorders.
                        itemsIndexed(
                            items = uiState.subjects,
                            key = { _, it -> it.subjectId },
                            contentType = { _, _ -> null }
                        ) { index, item ->
                            val isFirst = index == 0
                            // With three subjects, index 0 is first and index 2 is last. With a
                            // single subject, the row is both first and last.
                            val isLast = index == uiState.subjects.lastIndex
                            // hasUnseenProgress is true when this subject's id is found in
                            // uiState.unseenSubjectIds.
                            val viewState = PrayerRowFactory.toUiModel(
                                subject = item,
                                isAnsweredFilter = isAnsweredFilter,
                                hasUnseenProgress = item.subjectId in uiState.unseenSubjectIds
                            )
                            // A tap opens the detail screen for the subject id carried in the
                            // row's built view state.
                            PrayerListRowItem(
                                row = viewState,
                                key = index,
                                isFirst = isFirst,
                                isLast = isLast,
                                onClick = { openPrayerSubjectDetail(this@PrayerListActivity, viewState.subjectId) }
                            )
                        }
                    }
                }
            }

            // 右下角加号：仅登录时显示
            if (uiState.isLogin) {
                // Drawn after the Column inside the Box, so it overlays the list. Its click goes
                // through openGroupAddSheet instead of opening the sheet directly.
                AddFloatingButton(
                    onClick = ::openGroupAddSheet,
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(end = 24.dp, bottom = 24.dp),
                    tag = "prayerList.addButton",
                    text = Strings.addButtonText
                )
            }
        }

        // Composed on every pass, for guests too, and given the whole view model, which is the
        // same object whose isAdding flag openGroupAddSheet sets.
        PrayerSubjectAddSheet(viewModel)

        // 加载弹窗
        LoadingOverlay(viewModel.saving.value)
    }

    /** 列表头“开始祷告”：以自由祷告方式进入祷告页 */
    private fun startPraying() {
        // Always launches in the free way with fromFreePrayerDoor set, whatever subjects are
        // listed.
        openPrayerRoom(
            this,
            PrayerRoomLaunch(way = PrayWay.Free.value, fromFreePrayerDoor = true)
        )
    }

    /** 列表头：祷告总数 + “开始祷告”入口 */
    @Composable
    fun ListHead(totalCount: Int, showStart: Boolean) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 4.dp, bottom = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Locale.US keeps the count's digits the same whatever the device locale is, so tests
            // reading the "prayerList.count" tag see, for example, 5 written as "5".
            Text(
                text = String.format(Locale.US, Strings.prayerCountFormat, totalCount),
                modifier = Modifier
                    .weight(1f)
                    .testTag("prayerList.count"),
                color = attrColor(R.attr.theme_neutral_03_color),
                fontSize = 13.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 18.sp
            )
            // Only the Praying tab passes showStart = true, so the link is hidden on the Paused
            // and Answered tabs.
            if (showStart) {
                Text(
                    text = Strings.startPraying,
                    modifier = Modifier
                        .testTag("prayerList.startPraying")
                        .noRippleClickable(::startPraying),
                    color = attrColor(R.attr.theme_wd_main_red_color),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 18.sp
                )
            }
        }
    }

    // 点击添加按钮：先走引导流程，回调中打开添加弹窗
    fun openGroupAddSheet() {
        // viewModel.isAdding becomes true only inside the runWithGroupGuide callback, so nothing
        // changes if that helper never invokes it.
        runWithGroupGuide(this) { viewModel.isAdding.value = true }
    }

    @Composable
    fun FilterEmptyView(isLoading: Boolean, modifier: Modifier) {
        // isLoading picks between two messages: true shows prayerListEmpty with its hint, and
        // false shows filterEmpty. Both use the "prayerList.empty" tag, so tests find either one.
        if (isLoading) {
            EmptyStateView(
                modifier = modifier.fillMaxWidth(),
                tag = "prayerList.empty",
                text = Strings.prayerListEmpty,
                subText = Strings.prayerListEmptyHint
            )
        } else {
            EmptyStateView(
                modifier = modifier.fillMaxWidth(),
                tag = "prayerList.empty",
                text = Strings.filterEmpty
            )
        }
    }

}
