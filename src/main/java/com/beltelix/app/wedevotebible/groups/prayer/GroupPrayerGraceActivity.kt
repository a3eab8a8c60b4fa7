/*
 * Shows a group's answered-prayer records as a list of cards, given a group id passed in the
 * intent. The activity checks the group in onCreate and again in each onResume, and closes when it
 * fails. It asks the view model to reload, and it listens on EventBus for prayer-data and session
 * changes. The screen draws from the view model's uiState flow, showing an empty-state view or a
 * keyed list of cards built by GraceCard.
 */
package com.beltelix.app.wedevotebible.groups.prayer

import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.core.isGroupEnabled
import app.core.EmptyStateView
import app.core.GraceTheme
import app.core.GroupPrayerGraceViewModel
import androidx.compose.material.Text
import app.core.LocalizedStrings
import app.core.PrayChangedEvent
import app.core.renderAuthorRow
import app.core.PrayerGraceDefaults
import app.core.SessionChangedEvent
import app.core.Strings
import app.core.ThemeColors
import app.core.TitleTopBar
import app.core.TitleWeight
import app.core.setAppiumContent
import app.core.tag
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.constants.DataType
import com.beltelix.app.wedevotebible.model.PrayWallSubjectEntity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupPrayerGraceActivity : RootActivity() {

    /**
     * Comes from the activity's ViewModel store, so it outlives recreation, and the group chosen
     * in onCreate is still set when onResume reads it.
     */
    private val viewModel: GroupPrayerGraceViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading() returns true, setup stops here, so no group is selected, nothing
        // registers on EventBus and no content is set.
        if (launchLoading()) return

        val groupId = intent.getStringExtra("groupId").orEmpty()
        // A missing or empty "groupId" extra closes the screen before anything registers for
        // events.
        if (groupId.isEmpty()) {
            finish()
            return
        }
        if (!isGroupEnabled(groupId)) {
            finish()
            return
        }
        // The group is selected before the event registration and content setup below, so anything
        // those trigger already has a group.
        viewModel.selectGroup(groupId)
        EventBus.getDefault().register(this)
        setAppiumContent { GroupPrayerGraceScreen() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Because onCreate can finish before registering, unregistering only when registered
        // avoids unregistering a subscriber that was never added.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * MAIN delivery runs the handler on the UI thread, so it can touch the view model and the
     * screen directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPrayDataChanged(event: PrayChangedEvent) {
        // Only PrayWall and PraySubject changes trigger a load; any other data type is ignored.
        if (event.dataType == DataType.PrayWall || event.dataType == DataType.PraySubject) {
            viewModel.loadIfNotRunning()
        }
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so a group that was disabled while this screen was in the
        // background clears the view model and closes the screen.
        if (!isGroupEnabled(viewModel.group)) {
            viewModel.reset()
            finish()
            return
        }
        viewModel.reload()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSessionChanged(event: SessionChangedEvent) {
        viewModel.reset()
        finish()
    }

    @Composable
    private fun GroupPrayerGraceScreen() {
        // Collecting the flow as state recomposes the screen each time uiState emits.
        val uiState by viewModel.uiState.collectAsState()

        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(ThemeColors.color(R.attr.theme_root_view_bg_color))
                .tag("groupPrayer.graceRoot")
        ) {
            Column(modifier = Modifier.fillMaxSize()) {
                TitleTopBar(
                    onLeftClick = { finish() },
                    title = LocalizedStrings.whatGodHasDone,
                    titleFontWeight = TitleWeight.Emphasized,
                    titleFontSize = 24,
                    groupName = viewModel.groupId.value,
                    leftButtonTestTag = "groupPrayer.graceBack",
                    showDivider = false
                )

                if (viewModel.loading.value) {
                    Text(
                        text = Strings.messageServerError(),
                        modifier = Modifier.padding(16.dp),
                        color = ThemeColors.color(R.attr.theme_red_06_color),
                    )
                }

                // showEmpty is checked first; when it is false and items is empty, nothing is
                // drawn below the top bar.
                if (uiState.showEmpty) {
                    EmptyStateView(
                        modifier = Modifier.fillMaxSize(),
                        text = if (viewModel.loading.value) {
                            Strings.messageServerError()
                        } else {
                            LocalizedStrings.noGraceRecordsLabel
                        },
                        subText = if (viewModel.loading.value) {
                            ""
                        } else {
                            LocalizedStrings.noGraceRecordsHint()
                        }
                    )
                } else if (uiState.items.isNotEmpty()) {
                    // weight(1f) gives the list the column height left after the top bar and any
                    // message.
                    LazyColumn(
                        modifier = Modifier.weight(1f),
                        contentPadding = PaddingValues(top = 8.dp, bottom = 24.dp),
                    ) {
                        item(content = PrayerGraceDefaults.listHeader())
                        // Keys come from subjectId, so rows keep their state when the list
                        // reorders; the index is passed on only for the card's tag.
                        itemsIndexed(uiState.items, key = { _, item -> item.subjectId }) { index, item ->
                            GraceCard(item, index)
                        }
                    }
                }
            }
        }
    }

    @Composable
    private fun GraceCard(prayWallItem: PrayWallSubjectEntity, colorIndex: Int) {
        // Modifier order matters here. The outer 16/6dp padding spaces cards apart, clip comes
        // before background so the fill gets 12dp rounded corners, and the final 16dp padding
        // insets the content.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 6.dp)
                .tag(GraceTheme.itemTag(colorIndex))
                .clip(RoundedCornerShape(12.dp))
                .background(ThemeColors.color(R.attr.theme_neutral_10_color))
                .padding(16.dp),
        ) {
            // Answered prayers show the time they were answered, others their creation time.
            renderAuthorRow(
                avatarUrl = prayWallItem.authorAvatarUrl,
                nickname = prayWallItem.authorNickname,
                createTime = if (prayWallItem.answeredTime > 0) prayWallItem.answeredTime else prayWallItem.createTime,
                trailing = if (prayWallItem.isMine) {
                    // Only the user's own prayers get a trailing badge.
                    PrayerGraceDefaults.mineBadge()
                } else {
                    null
                }
            )
            // Falls back to subjectName when subjectText is empty, so an entry with subjectText ""
            // and subjectName "Healing" shows "Healing".
            val prayer = prayWallItem.subjectText.ifEmpty { prayWallItem.subjectName }
            if (prayer.isNotEmpty()) {
                Spacer(modifier = Modifier.height(12.dp))
                // The prayer text is passed as the single format argument to the localized
                // weAskFor() pattern.
                Text(
                    text = String.format(LocalizedStrings.weAskFor(), prayer),
                    fontSize = 13.sp,
                    color = ThemeColors.color(R.attr.theme_neutral_04_color),
                    lineHeight = 18.sp,
                )
            }
            // The gap under the author row is 12dp either way. With a prayer line, that line sits
            // 12dp below the author row and 6dp above the answer; without one, only this 12dp gap
            // remains.
            Spacer(modifier = Modifier.height(if (prayer.isNotEmpty()) 6.dp else 12.dp))
            // An empty answerText falls back to the localized prayedText.
            Text(
                text = prayWallItem.answerText.ifEmpty { LocalizedStrings.prayedText },
                fontSize = 16.sp,
                color = ThemeColors.color(R.attr.theme_neutral_02_color),
                lineHeight = 22.sp,
            )
        }
    }
}
