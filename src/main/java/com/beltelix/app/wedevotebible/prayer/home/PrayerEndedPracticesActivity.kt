/*
 * Shows a scrollable Compose list of ended prayer practices, grouped by month, using data held by
 * PrayerEndedViewModel. The activity registers with EventBus in onCreate and unregisters in
 * onDestroy. Between those, it reloads the view model on every resume and on each
 * PrayDataChangedEvent, and it closes itself on SessionChangedEvent. Screen picks a layout from
 * the pair of months and loading. Each row's trailing button goes through confirmDelete, which
 * asks for confirmation, runs deletePractice on the IO dispatcher and reports the outcome as a
 * toast.
 */
package com.beltelix.app.wedevotebible.prayer.home

import app.core.CommonWhiteButton
import app.core.DateUtil
import app.core.DialogHelper
import app.core.MonthLabels
import app.core.PracticeActionButton
import app.core.PracticeMonth
import app.core.PrayDataChangedEvent
import app.core.PrayerCard
import app.core.PrayerEndedViewModel
import app.core.SessionChangedEvent
import app.core.ShareIntentHelper
import app.core.Strings
import app.core.attrColor
import app.core.commonTitleBar
import app.core.CoroutineUtils.coroutineTask
import app.core.practiceHomeRow
import app.core.practiceRowDivider
import app.core.SectionTitle
import app.core.setAppiumContent

import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.PrayEndPracticeOutcome
import com.beltelix.app.wedevotebible.model.TodayPracticeItem
import com.beltelix.app.wedevotebible.ui.home.practices.PracticesEmptyCard
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.Dispatchers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PrayerEndedPracticesActivity : RootActivity() {
    /**
     * Obtained through viewModels(), so the instance is scoped to this activity and is shared by
     * the composables, the event handlers and the delete path.
     */
    private val viewModel: PrayerEndedViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading() returns true, onCreate stops before the EventBus registration and
        // the content are set up, which is why onDestroy checks isRegistered before unregistering.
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

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so reload is called on the UI thread
     * whichever thread posted the change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPrayChanged(event: PrayDataChangedEvent) = viewModel.reload()

    override fun onResume() {
        super.onResume()
        // Reloading on every resume also refreshes the list after returning from another screen,
        // in addition to the event-driven reloads.
        viewModel.reload()
    }

    /**
     * A session change makes the listed practices stale, so the screen closes instead of
     * reloading.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSessionChanged(event: SessionChangedEvent) = finish()

    @Composable
    private fun Screen() {
        val months = viewModel.months.value
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(attrColor(R.attr.theme_root_view_bg_color))
                .testTag("prayerEnded.root"),
        ) {
            Column {
                commonTitleBar(
                    onBackClick = { finish() },
                    title = Strings.labelPracticeStateEnded,
                    titleFontWeight = FontWeight.SemiBold,
                    titleSize = 24,
                    backButtonTestTag = "prayerEnded.backButton",
                    showDivider = false,
                )
                Column(
                    modifier = Modifier
                        .testTag("prayerEnded.scroll")
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = 16.dp),
                ) {
                    // When months is null and loading is true, the failed-load card is shown with
                    // a retry button wired to reload. When months is null and loading is false,
                    // only the bottom spacer is drawn.
                    if (months == null && viewModel.loading.value) {
                        Spacer(modifier = Modifier.height(16.dp))
                        PrayerCard {
                            PracticesEmptyCard(Strings.labelLoadFailed, R.drawable.ic_load_failed_alert) {
                                CommonWhiteButton(
                                    Strings.buttonTitleTryAgain,
                                    viewModel::reload,
                                    modifier = Modifier.testTag("prayerEnded.retry"),
                                    height = 28,
                                    horizontalPadding = 12,
                                    fontSize = 15,
                                    cornerRadius = 18,
                                )
                            }
                        }
                    } else if (months == null) {
                        // Null months without loading renders nothing in this slot.
                        Unit
                    } else if (months.isEmpty()) {
                        // An empty, non-null list shows a card that reuses the ended-state label
                        // and the load-failed icon, tagged prayerEnded.empty.
                        Spacer(modifier = Modifier.height(16.dp))
                        PrayerCard(modifier = Modifier.testTag("prayerEnded.empty")) {
                            PracticesEmptyCard(Strings.labelPracticeStateEnded, R.drawable.ic_load_failed_alert)
                        }
                    } else {
                        // confirmDelete is passed in as onPrayAgain, so every row's trailing
                        // action button opens the delete confirmation.
                        EndedMonths(months, ::confirmDelete)
                    }
                    Spacer(modifier = Modifier.height(24.dp))
                }
            }
        }
    }

    /**
     * flatIndex keeps counting across months rather than restarting, so labels come from
     * MonthLabels by global position. For example, months holding 2 and 3 items give idx 0 and 1,
     * then 2, 3 and 4. The forEachIndexed index does restart for each month, so it is used only to
     * place dividers.
     */
    @Composable
    private fun EndedMonths(months: List<PracticeMonth>, onPrayAgain: (TodayPracticeItem) -> Unit) {
        // Running index across all months, used for the row labels
        var flatIndex = 0
        months.forEach { month ->
            if (month.year != null && month.month != null) {
                SectionTitle(formatMonth(month.year, month.month), modifier = Modifier.padding(top = 16.dp))
            } else {
                Spacer(modifier = Modifier.height(16.dp))
            }
            PrayerCard {
                month.items.forEachIndexed { index, item ->
                    val idx = flatIndex++
                    if (index > 0) {
                        // A divider is drawn before every row except the first in each card, so
                        // rows are separated but no card starts or ends with a line.
                        practiceRowDivider()
                    }
                    practiceHomeRow(
                        item = item,
                        displayTitle = MonthLabels.title(idx),
                        displayDate = MonthLabels.subtitle(idx),
                        onShare = { ShareIntentHelper.share(this@PrayerEndedPracticesActivity, it) },
                        recentExpanded = false,
                        showOverflow = true,
                        trailing = {
                            PracticeActionButton(MonthLabels.sectionTitle(idx)) { onPrayAgain(item) }
                        },
                        onOpenRecords = null,
                    )
                }
            }
        }
    }

    /**
     * Nothing is deleted until the end (confirm) button is pressed; cancelling only dismisses the
     * dialog.
     */
    private fun confirmDelete(item: TodayPracticeItem) {
        DialogHelper.showAlertDialog(
            this,
            title = Strings.titleDeletePractice,
            message = Strings.messageDeletePractice,
            endButtonText = Strings.deleteButtonTitle,
            testTags = DialogHelper.NormalDialogTestTags(
                "prayerEnded.deleteAlert",
                "prayerEnded.deleteAlert.cancel",
                "prayerEnded.deleteAlert.confirm",
            ),
            onEndButtonClick = {
                coroutineTask(
                    this,
                    lifecycleScope,
                    { viewModel.deletePractice(item.practiceId) },
                    "Failed to delete ended prayer practice",
                    "PrayerEndedPractices",
                    Dispatchers.IO,
                    true,
                    onSuccess = { outcome: PrayEndPracticeOutcome? ->
                        when (outcome) {
                            // Only the Ended outcome confirms deletion with a toast, a null
                            // outcome shows the server-error message, and any other outcome shows
                            // nothing.
                            PrayEndPracticeOutcome.Ended -> showToast(Strings.deleted, false)
                            null -> showToast(Strings.messageServerError(), false)
                            else -> Unit
                        }
                    },
                )
            },
        )
    }

    /**
     * Builds the first day of the month at midnight in the device's default zone and passes it as
     * epoch milliseconds. For example, year y with month 3 becomes midnight local time on day 1 of
     * month 3. LocalDate.of throws if month lies outside 1 to 12.
     */
    private fun formatMonth(year: Int, month: Int): String =
        DateUtil.formatYearMonth(
            LocalDate.of(year, month, 1)
                .atStartOfDay(ZoneId.systemDefault())
                .toInstant()
                .toEpochMilli(),
        )

    companion object
}
