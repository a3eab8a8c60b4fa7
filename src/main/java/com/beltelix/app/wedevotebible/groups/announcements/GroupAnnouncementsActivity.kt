/*
 * Shows one group's announcements in a Compose screen and lets members open each one, with
 * permitted users also able to start a new post for the group. The activity reads the group id
 * from its intent and stores it on the view model, then draws UI from the view model's observable
 * state. It asks the view model to reload on every resume and resets that state when a
 * session-change event arrives over EventBus. The register and unregister calls on EventBus must
 * stay paired across onCreate and onDestroy.
 */
package com.beltelix.app.wedevotebible.groups.announcements

import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.core.AnnouncementItem
import app.core.DateUtil
import app.core.GroupAnnouncementsViewModel
import app.core.LocalizedStrings
import app.core.ActivityUtils
import app.core.PlanNavigator
import app.core.PrayerCard
import app.core.SessionChangedEvent
import app.core.Strings
import app.core.TextJoiner
import app.core.ThemeColors
import app.core.border
import app.core.commonHorizontalDivider
import app.core.commonTitleBar
import app.core.EmptyStateView
import app.core.noRippleClickable
import app.core.setAppiumContent
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.GroupAnnouncement
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupAnnouncementsActivity : RootActivity() {
    private val viewModel: GroupAnnouncementsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading() returns true, setup stops here, so no group id is read, nothing is
        // registered and no content is set.
        if (launchLoading()) return
        viewModel.groupId = intent.getStringExtra("groupId").orEmpty()
        // A missing or blank extra becomes an empty string through orEmpty, so both cases close
        // the screen before any loading or registration.
        if (viewModel.groupId.isEmpty()) {
            finish()
            return
        }
        // Registration happens only after validation, which is why onDestroy must check
        // isRegistered before unregistering.
        EventBus.getDefault().register(this)
        setAppiumContent { Content() }
    }

    override fun onDestroy() {
        // The early returns in onCreate leave the activity unregistered, and unregistering an
        // object that was never registered would fail, so the check guards those paths.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Runs on first display and on every return to the foreground, including after the create
        // or detail screen opened from here closes, so the list is requested again each time.
        viewModel.reload()
    }

    /**
     * MAIN delivery makes the reset run on the UI thread, where Compose reads the view model
     * state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSessionChanged(event: SessionChangedEvent) {
        viewModel.resetState()
    }

    @Composable
    private fun Content() {
        // The delegated reads subscribe this composable to the view model's state, so a change to
        // the list, the members or the permission recomposes the screen.
        val announcements by viewModel.announcements
        val membersById by viewModel.members
        val canCreate by viewModel.canManage

        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(ThemeColors.color(R.attr.theme_root_view_bg_color))
                .testTag("announcements.root"),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            commonTitleBar(
                onBackClick = { finish() },
                title = LocalizedStrings.labelAnnouncement,
                titleFontWeight = FontWeight.SemiBold,
                titleSize = 24,
                showDivider = false,
                actions = { CreateButton(canCreate) },
            )

            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // While isLoading is true this tappable text is shown, and tapping it calls reload
                // again.
                if (viewModel.isLoading.value) {
                    Text(
                        text = LocalizedStrings.messageFailedAndTapRetry,
                        modifier = Modifier
                            .testTag("announcements.retry")
                            .noRippleClickable { viewModel.reload() }
                            .padding(16.dp),
                        color = ThemeColors.color(R.attr.theme_red_06_color),
                    )
                }

                // The empty state needs three things together: no announcements, isLoading false
                // and isRefreshing true.
                if (announcements.isEmpty() && !viewModel.isLoading.value && viewModel.isRefreshing.value) {
                    EmptyStateView(
                        tag = "announcements.empty",
                        text = if (viewModel.isLoading.value) {
                            LocalizedStrings.messageFailedAndTapRetry
                        } else {
                            Strings.labelNoAnnouncements
                        },
                        subText = Strings.noAnnouncementsDescription,
                    )
                }

                if (announcements.isNotEmpty()) {
                    PrayerCard(
                        modifier = Modifier.border(1.dp, RoundedCornerShape(12.dp)),
                    ) {
                        announcements.forEachIndexed { index, item ->
                            if (index > 0) {
                                commonHorizontalDivider(
                                    modifier = Modifier.padding(start = 16.dp),
                                    colorAttr = R.attr.theme_neutral_07_color,
                                )
                            }
                            // Fall back to the body text when the title is missing or repeats it.
                            val title = item.title.takeUnless { PlanNavigator.isTitleSameAsText(item.title, item.displayText) }.orEmpty()
                                .ifEmpty { item.displayText }
                            // The author's id may be absent from the member map, and then the null
                            // member is passed on to roleLabel.
                            val author = membersById[item.userId]
                            val authorRole = PlanNavigator.roleLabel(author?.roleTypeEnum)
                            // createTime is multiplied by 1000 before formatting, so a value of 90
                            // becomes 90000 milliseconds; zero or a negative value skips
                            // formatting and leaves createdText null.
                            val createdText = item.createTime.takeIf { it > 0 }?.let { DateUtil.formatDateMillis(it * 1000) }
                            val subtitle = TextJoiner.join(authorRole, createdText)
                            AnnouncementItem(
                                title = title,
                                subtitle = subtitle,
                                pinned = item.pinned,
                                index = index,
                                onClick = { onAnnouncementClick(item) },
                            )
                        }
                    }
                }
            }
        }
    }

    @Composable
    private fun CreateButton(canCreate: Boolean) {
        // Nothing is composed without permission, so the title bar's actions slot stays empty.
        if (!canCreate) return
        // The 44 dp outer box gives a larger tap area around the 32 dp circle drawn inside it.
        Box(
            modifier = Modifier
                .size(44.dp)
                .testTag("announcements.createButton")
                .noRippleClickable { shareGroup() },
            contentAlignment = Alignment.Center,
        ) {
            Box(
                modifier = Modifier
                    .size(32.dp)
                    .clip(CircleShape)
                    .background(ThemeColors.color(R.attr.theme_neutral_08_color)),
                contentAlignment = Alignment.Center,
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_add_bread_white),
                    contentDescription = LocalizedStrings.labelWriteAnnouncement,
                    modifier = Modifier.size(16.dp),
                    colorFilter = ColorFilter.tint(ThemeColors.color(R.attr.theme_neutral_02_color)),
                )
            }
        }
    }

    private fun shareGroup() {
        // Opens the create-feed screen with only this group's id selected, with no activity id and
        // with an empty session id and empty starting text.
        ActivityUtils.openCreateFeed(
            this,
            activityId = null,
            sessionId = "",
            groupIds = arrayListOf(viewModel.groupId),
            initialText = "",
        )
    }

    private fun onAnnouncementClick(item: GroupAnnouncement) {
        // The detail screen gets both the group id and the announcement id, which names the item
        // within this group.
        ActivityUtils.openGroupAnnouncementDetail(this, viewModel.groupId, item.announcementId)
    }
}
