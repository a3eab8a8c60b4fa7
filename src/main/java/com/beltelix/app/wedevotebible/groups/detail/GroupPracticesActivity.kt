/*
 * Shows every practice of one group on a Compose screen, with the running practices first and the
 * group's plan activities after them under the ended header. The group id comes from the launch
 * intent. All list data lives in GroupHomeViewModel's LiveData, which onResume reloads. Any
 * GroupActivityEvent received over EventBus re-syncs the activities. Row taps go either to
 * Navigator or to the join-plan dialog.
 */
package com.beltelix.app.wedevotebible.groups.detail

import app.core.DialogHelper
import app.core.EmptyStateView
import app.core.GroupActionHandler
import app.core.GroupActivityEvent
import app.core.GroupHomeViewModel
import app.core.Navigator
import app.core.PracticeLabels
import app.core.PracticeRowCallbacks
import app.core.Strings
import app.core.ThemeColors
import app.core.commonTitleBar
import app.core.practiceRowsCard
import androidx.activity.compose.setContent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.GroupActivity
import com.beltelix.app.wedevotebible.model.GroupActivityType
import com.beltelix.app.wedevotebible.model.PrayGroupPracticeEntity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 群全部 Practice 列表页，分 `running` / `ended` 两个 section。
 */
class GroupPracticesActivity : RootActivity() {

    companion object

    /**
     * Activity-scoped view model; the composable observes its LiveData, and the lifecycle
     * callbacks and click handlers call into the same instance.
     */
    private val viewModel: GroupHomeViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading() returns true, onCreate stops here, so this call sets no group,
        // content or EventBus registration.
        if (launchLoading()) return

        // A missing extra becomes an empty string through orEmpty(). The next check then finishes
        // the screen before anything subscribes or renders.
        viewModel.setGroupId(intent.getStringExtra("groupId").orEmpty())
        if (viewModel.groupId.isEmpty()) { finish(); return }

        // Registration happens only after the group id passes the check, and onDestroy undoes it.
        EventBus.getDefault().register(this)
        setContent {
            GroupPracticesContent(Modifier.fillMaxSize())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on first show and again on each return from a practice or plan screen, so edits
        // made there appear in the list.
        viewModel.refreshAll()
        viewModel.syncGroupActivities()
        viewModel.syncTodayPrayData()
    }

    /**
     * MAIN delivery keeps the view model call on the UI thread. Every GroupActivityEvent triggers
     * a re-sync, whatever it carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun groupActivityEventReceived(event: GroupActivityEvent) {
        viewModel.syncGroupActivities()
    }

    @Composable
    fun GroupPracticesContent(modifier: Modifier = Modifier) {
        // The empty defaults mean the first composition, before any LiveData value arrives, shows
        // the empty state.
        val practices by viewModel.practiceItems.observeAsState(emptyList())
        val activities by viewModel.planActivities.observeAsState(emptyList())
        // Map keyed by practice id; it feeds pending markers into the running card only.
        val announcement by viewModel.practiceActions.observeAsState(emptyMap())
        // Only openPractice, openActivity and onActionRequested do work here. Every other row
        // callback is an empty lambda, so those row actions do nothing on this screen.
        val callbacks = PracticeRowCallbacks(
            onCreateClick = {},
            onJoinClick = {},
            onInviteClick = {},
            onShareClick = {},
            onDismissAnnouncement = {},
            openPractice = { open: PrayGroupPracticeEntity -> onPracticeClicked(open) },
            openActivity = { open: GroupActivity -> onActivityClicked(open) },
            onDismissFeed = {},
            onFeedShown = {},
            onFeedHidden = {},
            onFeedEmpty = {},
            onFeedSubmitted = { _, _, _ -> },
            onCloseFeedClick = {},
            onActionRequested = { action ->
                GroupActionHandler.handle(this, lifecycleScope, action) {
                    // After the action handler finishes, pending actions and activities are
                    // reloaded so the rows reflect the action's result.
                    viewModel.refreshPendingActions()
                    viewModel.syncGroupActivities()
                }
            },
        )

        Column(
            modifier = modifier
                .background(ThemeColors.color(R.attr.theme_neutral_10_color)),
        ) {
            commonTitleBar(
                title = Strings.groupPracticesTitle,
                onBackClick = { finish() },
            )
            // The empty state replaces the list only when both sources are empty. weight(1f) lets
            // it fill the space below the title bar.
            if (practices.isEmpty() && activities.isEmpty()) {
                EmptyStateView(
                    modifier = Modifier.weight(1f),
                    text = Strings.emptyPracticesTitle,
                    subText = Strings.emptyPracticesMessage,
                )
            } else {
                LazyColumn(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .background(ThemeColors.color(R.attr.theme_root_view_bg_color))
                        .testTag("groupPractices.root"),
                    contentPadding = PaddingValues(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 16.dp),
                ) {
                    if (practices.isNotEmpty()) {
                        // The fixed keys "running" and "ended" keep each section identified as the
                        // lists change.
                        item("running") {
                            practiceRowsCard(
                                running = practices,
                                pendingByPracticeId = announcement,
                                labelItem = PracticeLabels::practicesItem,
                                labelNotJoined = PracticeLabels::practicesNotJoined,
                                labelMore = PracticeLabels::practicesMore,
                                labelWaiting = PracticeLabels::practicesWaiting,
                                callbacks = callbacks,
                            )
                        }
                    }

                    if (activities.isNotEmpty()) {
                        // Each activity is wrapped as GroupHubRow.Plan, and the pending map is
                        // empty, so these rows never show pending markers. Each label gets
                        // practices.size added to its index: with 3 running practices, index 0
                        // here is labelled as 3.
                        item("ended") {
                            Column {
                                Text(
                                    text = Strings.endedPracticesHeader,
                                    modifier = Modifier.padding(
                                        start = 4.dp,
                                        top = (if (practices.isNotEmpty()) 20f else 0f).dp,
                                        bottom = 8.dp,
                                    ),
                                    color = ThemeColors.color(R.attr.theme_neutral_02_color),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.SemiBold,
                                    lineHeight = 20.sp,
                                )
                                // 序号接在 running 条目之后继续计数
                                practiceRowsCard(
                                    running = activities.map { GroupHubRow.Plan(it) },
                                    pendingByPracticeId = emptyMap(),
                                    labelItem = { n -> PracticeLabels.practicesItem(practices.size + n) },
                                    labelNotJoined = { n -> PracticeLabels.practicesNotJoined(practices.size + n) },
                                    labelMore = { n -> PracticeLabels.practicesMore(practices.size + n) },
                                    labelWaiting = { n -> PracticeLabels.practicesWaiting(practices.size + n) },
                                    callbacks = callbacks,
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    fun onPracticeClicked(practice: PrayGroupPracticeEntity) {
        // Opens the practice screen using this screen's group id plus the tapped practice's id.
        Navigator.openGroupPractice(this, viewModel.groupId, practice.practiceId)
    }

    fun onActivityClicked(activity: GroupActivity) {
        // Only Plan activities react to a tap; every other type falls into the empty else branch.
        when (activity.activityTypeEnum) {
            GroupActivityType.Plan -> {
                // A joined plan opens directly. An unjoined one first shows the join dialog.
                if (activity.isActivityJoined) {
                    Navigator.openGroupPlan(this, activity)
                } else {
                    // On confirmation, applyGroupPlan receives this screen's name as its source
                    // string and the dialog's onSuccess callback unchanged.
                    DialogHelper.showJoinGroupActivityDialog(this, activity) { onSuccess ->
                        GroupDetailActivity.applyGroupPlan(
                            this,
                            lifecycleScope,
                            activity,
                            "GroupPracticesActivity",
                            onSuccess,
                        )
                    }
                }
            }

            else -> {}
        }
    }
}
