package com.beltelix.app.wedevotebible.ui.home.practices

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.core.CommonWhiteButton
import app.core.DateGreetingFormatter
import app.core.LanguageUtils
import app.core.LocalizedStrings
import app.core.PracticeCallbacks
import app.core.PracticeKeys
import app.core.PracticesViewModel
import app.core.ServiceLocator
import app.core.Strings
import app.core.TimeOfDay
import app.core.currentUser
import com.ralterix.bible.R
import java.time.LocalDateTime

/** The practices page: the greeting of the moment, the invites, today's practices with their end actions, and the ways on. */
@Composable
fun PracticesScreen(viewModel: PracticesViewModel, callbacks: PracticeCallbacks) {
    val context = LocalContext.current
    var moment by remember { mutableStateOf(DateGreetingFormatter.getDateTimeOfDay(LocalDateTime.now())) }
    // The greeting moment follows the clock: each minute's tick and each change of time or zone.
    DisposableEffect(context) {
        val receiver = GreetingMomentReceiver { moment = DateGreetingFormatter.getDateTimeOfDay(LocalDateTime.now()) }
        val filter = IntentFilter(Intent.ACTION_TIME_TICK).apply { addAction(Intent.ACTION_TIME_CHANGED); addAction(Intent.ACTION_TIMEZONE_CHANGED) }
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        onDispose { context.unregisterReceiver(receiver) }
    }
    val items by viewModel.practiceItems.observeAsState()
    val prayInvites by viewModel.prayInvites.observeAsState(emptyList())
    val planInvites by viewModel.planInvites.observeAsState(emptyList())
    val hasError by viewModel.hasError.observeAsState(false)
    val endActions by viewModel.endActions.observeAsState(emptyMap())
    var expanded by remember { mutableStateOf(false) }
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
        val greeting = when (moment.timeOfDay) {
            TimeOfDay.MORNING -> Strings.greetingMorning
            TimeOfDay.AFTERNOON -> LocalizedStrings.greetingAfternoon
            TimeOfDay.EVENING -> Strings.greetingEvening
            TimeOfDay.LATE_NIGHT -> Strings.greetingLateNight
        }
        Text(DateGreetingFormatter.formatGreeting(greeting, ServiceLocator.currentUser().nickname, Strings.greetingWithName), Modifier.testTag("practices.greeting"), fontSize = 22.sp)
        Text(DateGreetingFormatter.formatDateLabel(moment.date, LanguageUtils.resolveLanguageCode()), Modifier.testTag("practices.date"))
        val invites = PracticeListHelper.combineInvites(prayInvites, planInvites)
        PracticeListHelper.limitVisibleInvites(invites, expanded).forEach { invite ->
            when (invite) {
                is PracticeListItem.Pray -> Row(Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
                    Text(invite.invite.groupName, Modifier.weight(1f).clickable { callbacks.openGroup(invite.invite.groupId) })
                    Text(Strings.rejoin, Modifier.padding(8.dp).clickable { callbacks.respondPrayInvite(invite.invite, true) })
                    Text(Strings.buttonTitleCancel, Modifier.padding(8.dp).clickable { callbacks.respondPrayInvite(invite.invite, false) })
                }
                is PracticeListItem.Plan -> Row(Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
                    Text(invite.activity.activityName, Modifier.weight(1f))
                    Text(LocalizedStrings.joinPlanText, Modifier.padding(8.dp).clickable { callbacks.onJoinGroupActivity(invite.activity) })
                    Text(Strings.buttonTitleCancel, Modifier.padding(8.dp).clickable { callbacks.onGroupActivityTapped(invite.activity) })
                }
            }
        }
        if (PracticeListHelper.shouldShowToggle(invites.size) && !expanded) Text(Strings.practicesInvitesToggle, Modifier.clickable { expanded = true })
        val rows = items.orEmpty()
        when {
            rows.isEmpty() && hasError -> PracticesLoadError(onRetry = { viewModel.refresh() }, retryTestTag = "practices.retry")
            rows.isEmpty() -> Column { PracticesEmptyCard(Strings.practicesEmptyLabel, R.drawable.ic_practice_list) { CommonWhiteButton(Strings.practicesStartButton, { callbacks.openDiscover() }) } }
            else -> rows.forEach { row ->
                Row(Modifier.fillMaxWidth().padding(vertical = 10.dp).testTag("practices.row." + row.id).clickable { callbacks.onPracticeClicked(row) }) {
                    Text(row.title, Modifier.weight(1f), fontSize = 17.sp)
                    endActions[PracticeKeys.keyFor(row)]?.let { action -> Text("⋯", Modifier.padding(horizontal = 8.dp).clickable { callbacks.onActionRequested(action) }) }
                }
            }
        }
        Row(Modifier.padding(top = 16.dp)) {
            Text(Strings.practicesPlansButton, Modifier.testTag("practices.plans").clickable { callbacks.openPlans(0) }.padding(end = 16.dp))
            Text(Strings.practicesStartButton, Modifier.clickable { callbacks.openNewPractice() })
            Text(Strings.buttonTitleUsingHelp, Modifier.testTag("practices.help").clickable { callbacks.openPracticeHelp() }.padding(start = 16.dp))
        }
    }
}
