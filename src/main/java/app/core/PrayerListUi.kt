/*
 * Draws one prayer-list row as a segment of a rounded card, with an add-subject sheet and a
 * month-year date formatter alongside. Each row shows an author line with a source badge, then a
 * title followed by either an answered marker with its date or an unseen-progress dot, then an
 * optional two-line subtitle. Callers stack rows and pass isFirst/isLast so that only the outer
 * corners are rounded and a divider separates neighbours. The add sheet is driven entirely by the
 * view model's state values: it exists only while isAdding is true and writes edits straight back
 * into subjectName.
 */
package app.core

import android.text.format.DateFormat
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralterix.bible.R
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * The key parameter is used only to build the test tags of the row and its parts, so it has no
 * effect on what is drawn.
 */
@Composable
fun PrayerListRowItem(
    row: PrayerListRow,
    key: Int,
    isFirst: Boolean,
    isLast: Boolean,
    onClick: () -> Unit,
) {
    // For a one-row list both flags are true and all four corners get 12dp; a middle row gets 0dp
    // everywhere and so joins its neighbours flush.
    val topRadius = if (isFirst) 12.dp else 0.dp
    val bottomRadius = if (isLast) 12.dp else 0.dp
    val shape = RoundedCornerShape(topRadius, topRadius, bottomRadius, bottomRadius)
    // clip comes before background so the fill takes the rounded shape; if the order were swapped,
    // the square background would show past the corners.
    Column(
        Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(attrColor(R.attr.theme_neutral_10_color))
            .testTag(PrayerListKeys.itemKey(key))
            .noRippleClickable(onClick),
    ) {
        // The divider sits at the top of every row except the first, inset 16dp to line up with
        // the text, so N rows get N-1 dividers.
        if (!isFirst) {
            CommonDivider(
                modifier = Modifier.padding(start = 16.dp),
                colorAttr = R.attr.theme_neutral_07_color,
            )
        }
        Column(
            Modifier
                .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 12.dp),
        ) {
            Row(
                Modifier.padding(bottom = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f, fill = false) lets a long nickname shrink and end in an ellipsis
                // while SourceBadge keeps its room. Because fill is false, a short name still sits
                // directly beside the badge.
                Text(
                    text = if (row.isMine) LocalizedStrings.labelYou else row.authorNickname,
                    color = attrColor(R.attr.theme_neutral_03_color),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 18.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier
                        .weight(1f, fill = false)
                        .testTag(PrayerListKeys.itemAuthorKey(key))
                        .then(
                            // The own-prayer label is drawn as a small pill.
                            if (row.isMine) {
                                Modifier
                                    .background(attrColor(R.attr.theme_neutral_08_color), RoundedCornerShape(4.dp))
                                    .padding(horizontal = 7.dp, vertical = 1.dp)
                            } else {
                                Modifier
                            },
                        ),
                )
                SourceBadge(row)
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = row.title,
                    color = attrColor(R.attr.theme_neutral_01_color),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 22.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier
                        .weight(1f, fill = false)
                        .testTag(PrayerListKeys.itemTitleKey(key)),
                )
                // Answered takes precedence: a row that is answered and also has unseen progress
                // shows only the answered marker and date, never the dot.
                if (row.isAnswered) {
                    Spacer(Modifier.width(4.dp))
                    Text(
                        text = "✦",
                        color = attrColor(R.attr.theme_yellow_10_color),
                        fontSize = 12.sp,
                    )
                    Spacer(Modifier.width(4.dp))
                    // answeredTime is passed to formatDate, which reads it as seconds since the
                    // epoch.
                    ColorfulShapeWithImageAndTextAndPostfix(
                        text = formatDate(row.answeredTime),
                        textColor = R.attr.theme_neutral_08_color,
                        backgroundColor = R.attr.theme_neutral_03_color,
                        radius = 8.0,
                        paddingVertical = 1.0,
                        paddingHorizontal = 4,
                        fontSize = 12,
                        lineHeight = 16,
                        fontWeight = FontWeight.Medium,
                    )
                } else if (row.hasUnseenProgress) {
                    Spacer(Modifier.width(4.dp))
                    ColorfulDot(
                        modifier = Modifier.testTag(PrayerListKeys.itemNewProgressKey(key)),
                        size = 6,
                    )
                }
            }
            // Answered rows show the answer text wrapped by the quoted-label format, or nothing
            // when it is empty; unanswered rows show the body.
            val subtitle = if (row.isAnswered) {
                if (row.answerText.isNotEmpty()) {
                    LocalizedStrings.labelQuoted.format(row.answerText)
                } else {
                    ""
                }
            } else {
                row.body
            }
            // An empty subtitle skips the Text entirely, so the row loses its 3dp top padding
            // rather than leaving a blank gap.
            if (subtitle.isNotEmpty()) {
                Text(
                    text = subtitle,
                    color = attrColor(R.attr.theme_neutral_03_color),
                    fontSize = 15.sp,
                    lineHeight = 22.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    modifier = Modifier
                        .padding(top = 3.dp)
                        .testTag(PrayerListKeys.itemBodyKey(key)),
                )
            }
        }
    }
}

/** Shows the shared-group count, or the group name when there is one. */
@Composable
private fun SourceBadge(row: PrayerListRow) {
    // A count above 1 wins over the group name; with a count of 0 or 1 the group name is shown,
    // and if that is empty the badge draws nothing.
    if (row.sharedGroupCount > 1) {
        Spacer(Modifier.width(4.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                painter = painterResource(R.drawable.ic_plan_members),
                contentDescription = null,
                modifier = Modifier.size(12.dp),
                tint = attrColor(R.attr.theme_neutral_04_color),
            )
            Spacer(Modifier.width(2.dp))
            Text(
                text = row.sharedGroupCount.toString(),
                color = attrColor(R.attr.theme_neutral_04_color),
                fontSize = 12.sp,
                lineHeight = 16.sp,
            )
        }
    } else if (row.badgeGroupName.isNotEmpty()) {
        Spacer(Modifier.width(4.dp))
        // The name is capped at 160dp wide so a long group name cannot crowd out the author text.
        RoleTag(
            text = row.badgeGroupName,
            modifier = Modifier.widthIn(max = 160.dp),
            1,
        )
    }
}

@Composable
fun PrayerSubjectAddSheet(viewModel: PrayerSubjectAddViewModel) {
    if (viewModel.isAdding.value) {
        // The limit is read once per composition and passed both to the editor and to addSubject,
        // so input and save check the same value.
        val maxLength = InputLimits.subjectMaxLength()
        // While saving is true the field is read-only; dismissing clears isAdding, which removes
        // the sheet on the next composition.
        PrayerItemEditorSheet(
            title = LocalizedStrings.addPrayerSubject,
            text = viewModel.subjectName.value,
            placeholder = LocalizedStrings.placeholderPrayerSubject,
            buttonText = LocalizedStrings.buttonTitleAdd,
            inputTag = "prayerList.addInput",
            saveTag = "prayerList.addSave",
            maxLength = maxLength,
            isReadOnly = viewModel.saving.value,
            onTextChange = { viewModel.subjectName.value = it },
            onSave = { viewModel.addSubject(maxLength) },
            onDismiss = { viewModel.isAdding.value = false },
        )
    }
}

private fun formatDate(seconds: Long): String {
    val locale = LanguageUtils.currentLocale
    // The yMMM skeleton gives a pattern with the year and abbreviated month ordered for the
    // locale, with no day.
    val pattern = DateFormat.getBestDateTimePattern(locale, "yMMM")
    // The instant is placed in the device's default zone, so a time close to a month boundary can
    // show a different month on devices in different zones.
    return Instant.ofEpochSecond(seconds)
        .atZone(ZoneId.systemDefault())
        .format(DateTimeFormatter.ofPattern(pattern, locale))
}
