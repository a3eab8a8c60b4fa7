/*
 * Renders the detail screen for one prayer subject as a scrolling column of cards. The cards are,
 * in order: a header card with title, status line, group chips, body and action buttons; an
 * optional keep card; a timeline built from the subject's moments; and a words section.
 * PrayerItemDetailContent reads everything from the passed state and subject, and hands every tap
 * to the caller's callbacks instead of handling it. The column's own window top is kept in
 * remembered state so the title's bounds can be compared against it on each layout pass and
 * reported through onTitleScrolledOut. TimelineRow draws each timeline entry with a dot and rail,
 * DetailCard supplies the shared card frame, and canSendWord joins the subject's allowed actions
 * with the group feature check.
 */
package app.core

import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.model.PrayMomentType
import com.beltelix.app.wedevotebible.model.PraySubjectEntity
import com.beltelix.app.wedevotebible.model.PraySubjectText
import com.beltelix.app.wedevotebible.model.PraySubjectWordEntity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.ScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun PrayerItemDetailContent(
    state: PrayerItemDetailUiState,
    isWorking: Boolean,
    onPray: () -> Unit,
    onProgress: () -> Unit,
    onEditWord: (PraySubjectWordEntity) -> Unit,
    onDeleteWord: (PraySubjectWordEntity) -> Unit,
    onKeep: () -> Unit,
    modifier: Modifier = Modifier,
    scrollState: ScrollState = rememberScrollState(),
    onTitleScrolledOut: (Boolean) -> Unit = {},
) {
    // Without a subject the composable returns before emitting anything, so not even the scroll
    // column or its test tag appears.
    val subject = state.subject ?: return
    // The resulting action set decides below whether the pray and progress buttons are shown.
    val actions = subjectActions(subject, false)
    val canSend = canSendWord(state, subject)
    // Newest first, so the last index is the oldest moment; for times 300, 100, 200 the order
    // becomes 300, 200, 100.
    val moments = state.moments.sortedByDescending { it.momentTime }
    val hasBeganMoment = moments.any { it.momentTypeEnum == PrayMomentType.Began }
    // Progress is marked if any one source says so: the subject flag, an ended state, or a
    // Progress moment in the list.
    val hasProgress = subject.hasProgress || state.isEnded || moments.any { it.momentTypeEnum == PrayMomentType.Progress }
    val lines = PraySubjectText.linesOf(subject)
    val title = lines.title
    val body = lines.body
    // Top edge of the scrolling content in window coordinates
    var contentTop by remember { mutableFloatStateOf(0f) }
    // Names come only from live postings; if none are live the list holds just the source group
    // name, e.g. postings A (live) and B (not live) give [A], and no live ones give
    // [sourceGroupName].
    val groupNames = subject.postings.filter { it.isLive }.map { it.groupName }.ifEmpty { listOf(subject.sourceGroupName) }

    // onGloballyPositioned sits before verticalScroll, so it reports the viewport rather than the
    // scrolled content, giving a fixed top to compare the title against; padding comes after the
    // scroll so it scrolls with the content.
    Column(
        modifier = modifier
            .onGloballyPositioned { contentTop = it.boundsInWindow().top }
            .verticalScroll(scrollState)
            .testTag("prayerDetail.scroll")
            .padding(16.dp),
    ) {
        DetailCard {
            Text(
                title,
                modifier = Modifier
                    .padding(bottom = 12.dp)
                    .testTag("prayerDetail.title")
                    // Reports whether the title has scrolled above the top of the content
                    .onGloballyPositioned { onTitleScrolledOut(it.boundsInWindow().bottom <= contentTop) },
                color = themeColor(R.attr.theme_neutral_01_color),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 27.sp,
            )
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // Times are in seconds; the answered time is shown only when the subject is ended
                // and that time is positive, otherwise the since time is used.
                val dateText = formatSeconds(if (state.isEnded && subject.answeredTime > 0L) subject.answeredTime else subject.sinceTime)
                // endType 1 and 2 pick the answered and closed formats; any other value falls back
                // to the since format, with a note appended when itemStatus is 2.
                val statusText = when (subject.endType) {
                    1 -> String.format(Strings.answeredOnFormat, dateText)
                    2 -> String.format(Strings.closedOnFormat, dateText)
                    else -> {
                        val suffix = if (subject.itemStatus == 2) " \u00b7 " + Strings.itemStatusNote else ""
                        String.format(Strings.sinceFormat, dateText) + suffix
                    }
                }
                Text(statusText, color = themeColor(R.attr.theme_neutral_03_color), fontSize = 13.sp, lineHeight = 20.sp)
                // The origin state label is added only for someone else's subject whose origin
                // state is one of these four values.
                if (!subject.isMine && setOf("withdrawn", "answered", "dropped", "deleted").contains(subject.originState)) {
                    Text(statusLabel(subject), color = themeColor(R.attr.theme_neutral_03_color), fontSize = 13.sp, lineHeight = 20.sp)
                }
                if (hasProgress) {
                    Text("\u2726", color = themeColor(R.attr.theme_yellow_10_color), fontSize = 13.sp, lineHeight = 20.sp)
                }
                // Blank names are dropped and duplicates removed, so a group listed twice yields
                // one chip.
                groupNames.filter { !it.isBlank() }.distinct().forEach { name ->
                    val tagModifier = if (!subject.isMine && name == subject.sourceGroupName) {
                        Modifier.semantics(mergeDescendants = true) {
                            contentDescription = String.format(Strings.sourceGroupDescriptionFormat, name)
                        }
                    } else {
                        Modifier
                    }
                    Box(tagModifier) {
                        GroupChip(name)
                    }
                }
            }
            if (body.length > 0) {
                Text(body, modifier = Modifier.padding(top = 16.dp), color = themeColor(R.attr.theme_neutral_01_color), fontSize = 16.sp, lineHeight = 26.sp)
            }
            // Both buttons are disabled while isWorking is true, so taps cannot fire again during
            // pending work.
            if (PrayerAction.Pray in actions) {
                CommonRedButton(
                    LocalizedStrings.prayLabel,
                    onPray,
                    Modifier.fillMaxWidth().padding(top = 16.dp).testTag("prayerDetail.prayButton"),
                    verticalPadding = 11.0,
                    cornerRadius = 22,
                    enabled = !isWorking,
                )
            }
            if (PrayerAction.WriteProgress in actions) {
                CommonRedButton(
                    Strings.labelAddProgressLine,
                    onProgress,
                    Modifier.fillMaxWidth().padding(top = 12.dp).testTag("prayerDetail.progressButton"),
                    verticalPadding = 11.0,
                    cornerRadius = 22,
                    enabled = !isWorking,
                )
            }
        }
        // The keep option appears only for someone else's live, unanswered subject that isn't
        // already in the list, and only when the group has full features. An empty state wallGroupId
        // falls back to the subject's source group.
        if (!subject.isMine && !subject.inList && !state.isEnded && subject.originState == "live" &&
            ServiceLocator.groupBl.isGroupFullFeaturesEnabled(state.wallGroupId.ifEmpty { subject.sourceGroupId })
        ) {
            Spacer(Modifier.height(16.dp))
            KeepOnMyListCard(isWorking, onKeep)
        }
        SectionTitle(Strings.timelineTitle, Modifier.padding(top = 20.dp))
        DetailCard {
            // When the subject is ended with answer text but no Ended moment exists, a highlighted
            // answer row is added at the top; its date is blank if answeredTime is not positive.
            if (subject.endType > 0 && subject.answerText.isNotBlank() && moments.none { it.momentTypeEnum == PrayMomentType.Ended }) {
                TimelineRow(if (subject.answeredTime > 0L) formatSeconds(subject.answeredTime) else "", subject.answerText, true, false)
            }
            // For Ended moments the text falls back from the moment's text to the subject's answer
            // text, then to the answered or closed label chosen by endType.
            moments.forEachIndexed { index, moment ->
                val text = when (moment.momentTypeEnum) {
                    PrayMomentType.Began -> String.format(Strings.beganFormat, title)
                    PrayMomentType.Prayed -> LocalizedStrings.prayedText
                    PrayMomentType.Ended -> moment.momentText.ifBlank {
                        subject.answerText.ifBlank {
                            if (subject.endType == 1) Strings.answeredText else Strings.closedText
                        }
                    }
                    else -> moment.momentText
                }
                // Progress and Ended rows are highlighted; the final moment ends the rail only
                // when a Began moment exists, since otherwise the fallback began row below is the
                // last one.
                TimelineRow(
                    formatSeconds(moment.momentTime),
                    text,
                    moment.momentTypeEnum == PrayMomentType.Progress || moment.momentTypeEnum == PrayMomentType.Ended,
                    index == moments.lastIndex && hasBeganMoment,
                )
            }
            // Without a Began moment, a began row built from sinceTime is appended as the oldest
            // entry and closes the rail.
            if (!hasBeganMoment) {
                TimelineRow(formatSeconds(subject.sinceTime), String.format(Strings.beganFormat, title), false, true)
            }
        }
        // On one's own subject the words are read-only; with 3 words the title ends in " · 3" and
        // 2 dividers are drawn, one before each row after the first.
        if (subject.isMine && state.words.isNotEmpty()) {
            SectionTitle(Strings.wordsTitle + " \u00b7 " + state.words.size, Modifier.padding(top = 20.dp))
            DetailCard(padding = 0.dp) {
                state.words.forEachIndexed { i, word ->
                    if (i > 0) CommonDivider(Modifier.padding(start = 16.dp), colorAttr = R.attr.theme_neutral_07_color)
                    renderWordRow(word.avatarUrl, word.nickname, word.wordText, word.createTime, Modifier.padding(horizontal = 16.dp, vertical = 12.dp))
                }
            }
        }
        // On someone else's subject the words go to YourWordsSection, which receives the edit and
        // delete callbacks and the canSend result.
        if (!subject.isMine && state.words.isNotEmpty()) {
            YourWordsSection(state, canSend, onEditWord, onDeleteWord, Modifier.padding(top = 20.dp))
        }
        Spacer(Modifier.height(24.dp))
    }
}

/**
 * Converts seconds to milliseconds for DateUtil, e.g. 1_700 seconds becomes 1_700_000 ms.
 */
private fun formatSeconds(seconds: Long): String = DateUtil.formatDateMillis(seconds * 1000L)

    @Composable
    private fun TimelineRow(date: String, content: String, isFirst: Boolean, isLast: Boolean) {
        // IntrinsicSize.Min height lets the rail column's fillMaxHeight match the height of the
        // text column beside it.
        Row(modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Min)) {
            Column(
                modifier = Modifier
                    .width(16.dp)
                    .fillMaxHeight()
                    .padding(top = 6.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The highlighted dot is 10dp and yellow; others are 8dp in the neutral color.
                Box(modifier = Modifier.size(if (isFirst) 10.dp else 8.dp).clip(CircleShape).background(themeColor(if (isFirst) R.attr.theme_yellow_10_color else R.attr.theme_neutral_07_color)))
                if (!isLast) {
                    Spacer(modifier = Modifier.height(4.dp))
                    // The weighted rail fills whatever height is left between the two spacers; it
                    // is omitted on the last row so the line stops at the final dot.
                    Box(modifier = Modifier.width(1.dp).weight(1f).background(themeColor(R.attr.theme_neutral_07_color)))
                    Spacer(modifier = Modifier.height(4.dp))
                }
            }
            // A 20dp bottom gap separates rows and sets the rail's length; the last row gets none
            // so the card's own padding ends it.
            Column(modifier = Modifier.weight(1f).padding(start = 12.dp, bottom = if (isLast) 0.dp else 20.dp)) {
                Text(date, color = themeColor(R.attr.theme_neutral_03_color), fontSize = 13.sp, lineHeight = 20.sp)
                Text(content, modifier = Modifier.padding(top = 2.dp), color = themeColor(R.attr.theme_neutral_01_color), fontSize = 16.sp, lineHeight = 25.6.sp)
            }
        }
    }

    /**
     * Same group check as the keep card: an empty wallGroupId falls back to the subject's source
     * group, and both that check and the SendWord action must pass.
     */
    fun canSendWord(state: PrayerItemDetailUiState, subject: PraySubjectEntity): Boolean {
        val actions = subjectActions(subject, false)
        return PrayerAction.SendWord in actions && ServiceLocator.groupBl.isGroupFullFeaturesEnabled(state.wallGroupId.ifEmpty { subject.sourceGroupId })
    }

    @Composable
    private fun DetailCard(padding: Dp = 16.dp, content: @Composable ColumnScope.() -> Unit) {
        val shape = RoundedCornerShape(12.dp)
        // The shadow is applied before the clip so it is drawn outside the rounded shape, and the
        // padding comes last so it lies inside the background; the words card passes 0dp and lets
        // each row pad itself.
        Column(
            modifier = Modifier.fillMaxWidth().shadow(1.dp, shape).clip(shape).background(themeColor(R.attr.theme_neutral_10_color)).padding(padding),
            horizontalAlignment = Alignment.Start,
            content = content,
        )
    }
