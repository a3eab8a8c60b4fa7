package com.beltelix.app.wedevotebible.prayer.home

import app.core.ActivityUtils
import app.core.LocalizedStrings
import app.core.PracticeEndRunner
import app.core.PracticeKeys
import app.core.PrayDataChangedEvent
import app.core.PrayerCard
import app.core.PrayerCardSingletons
import app.core.PrayerEntryItem
import app.core.PrayerHomeKeys
import app.core.PrayerHomeViewModel
import app.core.PrayerRoomLaunch
import app.core.SessionChangedEvent
import app.core.Strings
import app.core.attrColor
import app.core.commonTitleBar
import app.core.noRippleClickable
import app.core.practiceHomeRow
import app.core.practiceRowDivider
import app.core.renderMyPracticesHeader
import app.core.renderPrayerDoors
import app.core.setAppiumContent

import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** The prayer home: the doors to the prayer list, the reflections and a new practice, then the user's practices. */
class PrayerHomeActivity : RootActivity() {
    private val viewModel: PrayerHomeViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (launchLoading()) return
        EventBus.getDefault().register(this)
        setAppiumContent {
            Screen()
        }
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /** Each resume syncs the home again, so practices started or ended on other screens show. */
    override fun onResume() {
        super.onResume()
        viewModel.reload(force = true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPrayChanged(event: PrayDataChangedEvent) = viewModel.reload()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSessionChanged(event: SessionChangedEvent) = viewModel.invalidateSession()

    @Composable
    private fun Screen() {
        val uiState = viewModel.uiState.value
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(attrColor(R.attr.theme_root_view_bg_color))
                .testTag("prayerHome.root"),
        ) {
            commonTitleBar(
                onBackClick = { finish() },
                title = LocalizedStrings.prayLabel,
                titleFontWeight = FontWeight.SemiBold,
                titleSize = 24,
                backButtonTestTag = "prayerHome.backButton",
                showDivider = false,
            )
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp),
            ) {
                renderPrayerDoors(doors())
                Spacer(modifier = Modifier.height(20.dp))
                renderMyPracticesHeader(uiState.todayCount) { ActivityUtils.openPrayerEndedPractices(this@PrayerHomeActivity) }
                if (uiState.items.isEmpty()) {
                    PrayerCard(content = PrayerCardSingletons.prayerCardLambda)
                } else {
                    PrayerCard {
                        uiState.items.forEachIndexed { index, item ->
                            if (index > 0) practiceRowDivider()
                            practiceHomeRow(
                                item = item,
                                displayTitle = PrayerHomeKeys.practiceKey(index),
                                displayDate = PrayerHomeKeys.practiceStateKey(index),
                                onShare = {},
                                recentExpanded = false,
                                showOverflow = false,
                                trailing = {
                                    uiState.groups[PracticeKeys.keyFor(item)]?.let { action ->
                                        Text("⋯", Modifier.testTag(PrayerHomeKeys.moreKey(index)).noRippleClickable {
                                            PracticeEndRunner.confirmAndRun(this@PrayerHomeActivity, lifecycleScope, action) { viewModel.reload(force = true) }
                                        })
                                    }
                                },
                                onOpenRecords = item.practice?.let { practice ->
                                    { ActivityUtils.openPrayerRoom(this@PrayerHomeActivity, PrayerRoomLaunch.fromPractice(practice)) }
                                },
                            )
                        }
                    }
                }
                Spacer(modifier = Modifier.height(24.dp))
            }
        }
    }

    private fun doors(): List<PrayerEntryItem> = listOf(
        door(Strings.prayerListTitle, R.drawable.ic_practice_list, "prayerHome.door_list", R.attr.theme_red_06_color, R.attr.theme_red_02_color) {
            ActivityUtils.openPrayerList(this)
        },
        door(Strings.reflectionsTitle(), R.drawable.ic_reflection, "prayerHome.door_reflections", R.attr.theme_purple_09_color, R.attr.theme_purple_02_color) {
            ActivityUtils.openPrayerReflections(this)
        },
        door(Strings.practicesStartButton, R.drawable.ic_practice_chapel, "prayerHome.door_start", R.attr.theme_blue_09_color, R.attr.theme_blue_02_color) {
            ActivityUtils.openPrayerStart(this)
        },
    )

    private fun door(title: String, iconRes: Int, testTag: String, backgroundColorAttr: Int, iconColorAttr: Int, onClick: () -> Unit) =
        PrayerEntryItem(title, iconRes, 1f, 1f, 1, 1, testTag, onClick, backgroundColorAttr, iconColorAttr, 18.dp, 20.dp)
}
