/*
 * Shows the signed-in user's own prayer requests in one group as a tappable list. onCreate reads
 * the "groupId" extra, checks it with isGroupEnabled, passes it to the view model through
 * selectGroup, registers with EventBus and sets the Compose content. The screen collects the view
 * model's state and draws either an empty view or a card of rows, and buildSubtitle writes each
 * row's subtitle. Prayer-data events reload the list, a session change resets the view model and
 * closes the screen, and onResume checks the group again before asking for a load.
 */
package com.beltelix.app.wedevotebible.groups.prayer

import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.core.LocalizedStrings
import app.core.Strings
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.constants.DataType
import com.beltelix.app.wedevotebible.model.PraySubjectEndType
import com.beltelix.app.wedevotebible.model.PraySubjectEntity
import app.core.SessionChangedEvent
import app.core.PrayChangedEvent
import app.core.setAppiumContent
import app.core.ActivityUtils
import app.core.PrayerStatus
import app.core.WordsState
import app.core.ThemeColors
import app.core.isGroupEnabled
import app.core.GroupPrayerForMeViewModel
import app.core.PrayerItem
import app.core.GroupPrayerTags
import app.core.noRippleClickable
import app.core.formatTimestamp
import app.core.commonTitleBar
import app.core.EmptyStateView
import app.core.commonHorizontalDivider
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupPrayerForMeActivity : RootActivity() {

    /**
     * The view model belongs to this activity and holds the selected group, the list state and the
     * loading flag, which the composables and the lifecycle callbacks both read.
     */
    private val viewModel: GroupPrayerForMeViewModel by viewModels()

    /**
     * Draws one request; index only builds the row's test tag, and a tap anywhere on the row opens
     * that request through openPrayerSubject.
     */
    @Composable
    fun ForMeRow(
        t: PrayerItem,
        index: Int,
    ) {
        val entity = t.entity
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .testTag(GroupPrayerTags.forMe(index))
                    .noRippleClickable { openPrayerSubject(entity) }
                    .padding(start = 16.dp, top = 12.dp, end = 12.dp, bottom = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f)) {
                val headline = entity.subjectText
                // An empty subjectText falls back to subjectName, so subjectText "" with
                // subjectName "Rent" shows "Rent".
                Text(
                    text = headline.isEmpty().let { if (it) entity.subjectName else headline },
                    color = ThemeColors.color(R.attr.theme_neutral_01_color),
                    fontSize = 16.sp,
                    lineHeight = 24.sp,
                )
                Spacer(modifier = Modifier.height(2.dp))
                Text(
                    text = buildSubtitle(t),
                    color = ThemeColors.color(R.attr.theme_neutral_03_color),
                    fontSize = 14.sp,
                    lineHeight = 20.sp,
                )
            }
            Spacer(modifier = Modifier.width(12.dp))
            // The arrow is decorative, so a null contentDescription keeps screen readers from
            // announcing it.
            Image(
                painter = ThemeColors.painter(R.attr.theme_arrow_right_icon),
                contentDescription = null,
                modifier = Modifier.size(9.dp, 24.dp),
            )
        }
    }

    @Composable
    fun GroupPrayerForMeScreen() {
        // collectAsState recomposes the screen each time the view model's state flow emits a new
        // value.
        val state by viewModel.state.collectAsState()
        Column(
            modifier =
                Modifier
                    .fillMaxSize()
                    .background(ThemeColors.color(R.attr.theme_root_view_bg_color))
                    .testTag("groupPrayer.forMeRoot"),
        ) {
            commonTitleBar(
                onBackClick = { finish() },
                title = LocalizedStrings.labelYourRequests(),
                titleFontWeight = FontWeight.SemiBold,
                titleSize = 22,
                backButtonTestTag = "groupPrayer.forMeBack",
                showDivider = false,
            )
            if (viewModel.loading.value) {
                Text(
                    text = Strings.messageServerError(),
                    color = ThemeColors.color(R.attr.theme_red_06_color),
                    modifier = Modifier.padding(16.dp),
                )
            }
            when {
                // showEmpty is tested first, so it wins even when items is non-empty; if showEmpty
                // is false and items is empty, only the title bar and any error text are drawn.
                state.showEmpty -> {
                    EmptyStateView(
                        modifier = Modifier.fillMaxSize(),
                        text =
                            if (viewModel.loading.value) {
                                Strings.messageServerError()
                            } else {
                                LocalizedStrings.labelNoForMeRequests
                            },
                    )
                }
                // weight(1f) gives the scrolling column the height left under the title bar, which
                // verticalScroll needs for a bounded viewport.
                state.items.isNotEmpty() ->
                    Column(
                        modifier =
                            Modifier
                                .weight(1f)
                                .verticalScroll(rememberScrollState())
                                .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 32.dp),
                    ) {
                        Column(
                            modifier =
                                Modifier
                                    .fillMaxWidth()
                                    .clip(RoundedCornerShape(12.dp))
                                    .background(ThemeColors.color(R.attr.theme_neutral_10_color)),
                        ) {
                            // Dividers go only before rows after the first, so n items get n - 1
                            // dividers, each inset 16dp from the start edge.
                            state.items.forEachIndexed { index, item ->
                                if (index > 0) {
                                    commonHorizontalDivider(
                                        modifier = Modifier.padding(start = 16.dp),
                                        colorAttr = R.attr.theme_neutral_07_color,
                                    )
                                }
                                ForMeRow(item, index = index)
                            }
                        }
                    }
            }
        }
    }

    /**
     * Builds the subtitle from status, timestamp, words and update count, drops empty parts and
     * joins the rest with " · ". For example, an Open item with WordsState.None and updateCount 0
     * gives two parts, the on-wall label and the timestamp.
     */
    private fun buildSubtitle(item: PrayerItem): String {
        val entity = item.entity
        val statusPart =
            when (item.status) {
                PrayerStatus.Open -> LocalizedStrings.labelOnWall()
                PrayerStatus.Withdrawn -> LocalizedStrings.withdrawn
                // An ended request shows the answered label only when endType equals
                // PraySubjectEndType.Answered.value; any other endType shows the graced label.
                PrayerStatus.Ended -> {
                    if (entity.endType == PraySubjectEndType.Answered.value) {
                        Strings.labelAnswered
                    } else {
                        LocalizedStrings.graced
                    }
                }
            }
        val wordsPart =
            when (item.wordsState) {
                WordsState.Some -> LocalizedStrings.labelMyWords
                WordsState.New -> LocalizedStrings.labelNewWordsForYou
                WordsState.None -> ""
            }
        val updatesPart =
            if (item.updateCount > 0) {
                // The update label is a format string filled with the count, so updateCount 3
                // fills its placeholder with 3; a count of zero or below adds no part.
                String.format(LocalizedStrings.labelNUpdates(), item.updateCount)
            } else {
                ""
            }
        // The timestamp passes through the same empty filter, so an empty formatted time leaves no
        // stray separator.
        return listOf(statusPart, formatTimestamp(entity.sinceTime), wordsPart, updatesPart)
            .filter { it.isNotEmpty() }
            .joinToString(" \u00b7 ")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading returns true, onCreate stops here without touching the view model or
        // registering with EventBus.
        if (launchLoading()) {
            return
        }

        val groupId = intent.getStringExtra("groupId")
        // A missing or empty group id closes the screen before the view model or event bus is
        // touched, so every later use of viewModel.group assumes a group was set through selectGroup.
        if (groupId.isNullOrEmpty()) {
            finish()
            return
        }
        // A group that is not enabled closes the screen before any group is selected.
        if (!isGroupEnabled(groupId)) {
            finish()
            return
        }
        viewModel.selectGroup(groupId)

        // Registration happens after selectGroup, so any event handler that reloads works on a
        // group that is already set.
        EventBus.getDefault().register(this)
        setAppiumContent { GroupPrayerForMeScreen() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The guard is needed because the early returns in onCreate never register this activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * MAIN delivery runs reload on the UI thread; only PrayWall and PraySubject data types trigger
     * it, and other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPrayDataChanged(event: PrayChangedEvent) {
        if (event.dataType == DataType.PrayWall || event.dataType == DataType.PraySubject) {
            viewModel.reload()
        }
    }

    override fun onResume() {
        super.onResume()
        // The group can be disabled while the screen sits in the background, so each resume checks
        // again and resets the view model before closing.
        if (!isGroupEnabled(viewModel.group)) {
            viewModel.reset()
            finish()
            return
        }
        // Each resume that passes the check, including the first one after onCreate, calls
        // loadIfIdle.
        viewModel.loadIfIdle()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSessionChanged(event: SessionChangedEvent) {
        viewModel.reset()
        finish()
    }

    /**
     * The request screen receives the view model's current group together with the tapped
     * subject's subjectId.
     */
    private fun openPrayerSubject(entity: PraySubjectEntity) {
        ActivityUtils.openGroupPrayerMyRequest(
            this,
            viewModel.group,
            entity.subjectId,
        )
    }
}
