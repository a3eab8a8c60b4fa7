/*
 * Builds the detail screen for one prayer-wall request from a PrayerItemDetailUiState and the
 * caller's callbacks. PrayerWallRequestContent decides from the state whether the subject is open.
 * That flag shows or hides the keep card, the edit menus on the user's words, the grace-door entry
 * and the bottom composer. The composables hold no shared state apart from each word row's menu
 * flag. User actions go straight to the lambdas passed in, and new text reaches the screen again
 * only through the caller's state.
 */
package app.core

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.model.PrayMomentType
import com.beltelix.app.wedevotebible.model.PraySubjectWordEntity

/**
 * Card with a single tappable row. When keptByMe is true the click modifier is left out, so the
 * row is inert. The screen passes its saving flag here, so while a save is running a second tap
 * does nothing.
 */
@Composable
fun KeepOnMyListCard(
    keptByMe: Boolean,
    onKeep: () -> Unit,
) {
    WallRequestCard {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .testTag("prayerDetail.keepButton")
                .then(if (keptByMe) Modifier else Modifier.noRippleClickable(onKeep))
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = LocalizedStrings.keepOnMyList,
                color = themeColor(R.attr.theme_neutral_02_color),
                fontSize = 16.sp,
                lineHeight = 20.sp,
            )
        }
    }
}

/**
 * Lays out the full request detail: a weighted scrolling column on top and, for open subjects
 * only, a composer pinned below it. If state.subject is null the composable returns before
 * emitting anything, so the screen stays blank.
 */
@Composable
fun PrayerWallRequestContent(
    state: PrayerItemDetailUiState,
    wordText: String,
    readCharLimit: Int,
    readIsSaving: Boolean,
    onWordChange: (String) -> Unit,
    onSendWord: () -> Unit,
    onEditWord: (PraySubjectWordEntity) -> Unit,
    onDeleteWord: (PraySubjectWordEntity) -> Unit,
    onPray: () -> Unit,
    onKeep: () -> Unit,
    onOpenGrace: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val subject = state.subject ?: return
    // Only Progress moments are kept, newest first, so firstOrNull below yields the latest one.
    val moments = state.moments
        .filter { it.momentTypeEnum == PrayMomentType.Progress }
        .sortedByDescending { it.momentTime }
    // A subject counts as open only while the grace door is hidden and its originState is exactly
    // "live". Every other state locks the keep card, word editing and the composer.
    val subjectOpen = !state.showGraceDoor && subject.originState == "live"

    Column(modifier = modifier) {
        // The weight(1f) makes this column take the space the composer leaves, so the composer
        // stays at the bottom while the content scrolls above it.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .testTag("prayerDetail.wallScroll")
                .padding(16.dp),
        ) {
            WallRequestCard {
                Column(
                    modifier = Modifier.padding(16.dp),
                ) {
                    val sinceText = formatPrayTime(subject.sinceTime)
                    val latestMoment = moments.firstOrNull()
                    // With no progress moments there is no "latest" part, and the subtitle falls
                    // back to the since text alone.
                    val latestText = if (latestMoment != null) {
                        String.format(Strings.latestProgressFormat, formatPrayTime(latestMoment.momentTime))
                    } else {
                        null
                    }
                    // The subtitle drops empty parts before joining. With a since text "2d" and a
                    // latest text "1h", it reads "2d · 1h". With neither, it is an empty string.
                    PrayAuthorHeader(
                        subject.authorAvatarUrl,
                        subject.authorNickname,
                        subtitle = listOfNotNull(
                            sinceText.takeIf { it.isNotEmpty() },
                            latestText,
                        ).joinToString(" · "),
                    )
                    // Falls back to subjectName when subjectText is empty.
                    Text(
                        text = subject.subjectText.ifEmpty { subject.subjectName },
                        modifier = Modifier.padding(top = 16.dp),
                        color = themeColor(R.attr.theme_neutral_01_color),
                        fontSize = 16.sp,
                        lineHeight = 26.sp,
                    )
                    // The status label appears only for subjects that are not open, so a live
                    // subject shows no label.
                    if (!subjectOpen) {
                        Text(
                            text = statusLabel(subject),
                            modifier = Modifier.padding(top = 8.dp),
                            color = themeColor(R.attr.theme_neutral_03_color),
                        )
                    }
                    if (subject.answerText.isNotEmpty()) {
                        Text(
                            text = subject.answerText,
                            modifier = Modifier.padding(top = 12.dp),
                            color = themeColor(R.attr.theme_neutral_01_color),
                        )
                    }
                    // Moments appear in the same newest-first order, and each test tag carries its
                    // position in that order.
                    moments.forEachIndexed { index, moment ->
                        PrayMomentItem(
                            moment,
                            Modifier
                                .padding(top = 16.dp)
                                .testTag(PrayerDetailTestTags.moment(index)),
                        )
                    }
                    // This check and the one on the keep card below cannot both be true, so an
                    // open subject shows either the kept status or the keep card, never both.
                    if (subjectOpen && subject.inList) {
                        KeptOnListStatus(
                            Modifier
                                .padding(top = 12.dp)
                                .testTag("prayerDetail.keptStatus"),
                        )
                    }
                }
            }

            if (subjectOpen && !subject.inList) {
                Spacer(modifier = Modifier.height(16.dp))
                // keptByMe gets the saving flag, not the list membership. Once the subject is in
                // the list, the whole card is removed by the check above.
                KeepOnMyListCard(
                    keptByMe = readIsSaving,
                    onKeep = onKeep,
                )
            }
            // The open flag doubles as the editable flag, so edit and delete menus on the user's
            // words exist only for open subjects.
            YourWordsSection(
                state,
                subjectOpen,
                onEditWord,
                onDeleteWord,
                Modifier.padding(top = 16.dp),
            )
            // showGraceDoor also forces subjectOpen to false, so when this entry shows, the
            // composer below is hidden.
            if (state.showGraceDoor) {
                Spacer(modifier = Modifier.height(16.dp))
                WallRequestCard {
                    PrayIconEntryRow(
                        String.format(Strings.graceDoorFormat, subject.authorNickname),
                        painterResource(R.drawable.ic_practice_book_open),
                        R.attr.theme_neutral_02_color,
                        "prayerDetail.graceDoor",
                        onOpenGrace,
                    )
                }
            }
            Spacer(modifier = Modifier.height(16.dp))
        }
        if (subjectOpen) {
            // The pray button is passed as the idle action, so it takes the send button's place
            // whenever the input is blank.
            PrayerWordComposer(
                text = wordText,
                maxLength = readCharLimit,
                isSending = readIsSaving,
                onTextChange = onWordChange,
                onSend = onSendWord,
            ) {
                WallRequestPrayButton(
                    checked = state.hasPrayed,
                    onClick = onPray,
                )
            }
        }
    }
}

/**
 * Input bar for writing a word. It shows an over-limit warning, keeps a send action behind the
 * sendEnabled check, and can swap the send button for an idle action. It holds no text itself:
 * every edit goes to onTextChange, and the caller must feed the new text back in.
 */
@Composable
fun PrayerWordComposer(
    text: String,
    maxLength: Int,
    isSending: Boolean,
    onTextChange: (String) -> Unit,
    onSend: () -> Unit,
    idleAction: (@Composable () -> Unit)? = null,
) {
    // The length is counted with codePointCount, not String.length. With maxLength 500 and a count
    // of 503, overLimit is 3. At exactly 500 it is 0, which is still allowed.
    val overLimit = codePointCount(text) - maxLength
    // Sending needs all three: no send in flight, non-blank text, and a count within the limit.
    // Whitespace-only text is blank and cannot be sent.
    val sendEnabled = !isSending && !text.isBlank() && overLimit <= 0

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(themeColor(R.attr.theme_neutral_10_color)),
    ) {
        CommonDivider(colorAttr = R.attr.theme_neutral_07_color)
        // The warning appears only for a positive excess and shows that excess. In the example
        // above it shows 3.
        if (overLimit > 0) {
            Text(
                text = String.format(Strings.overLimitFormat, overLimit),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                color = themeColor(R.attr.theme_red_06_color),
                fontSize = 14.sp,
                textAlign = TextAlign.End,
                lineHeight = 17.sp,
            )
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(12.dp))
                    .background(themeColor(R.attr.theme_neutral_08_color))
                    .padding(horizontal = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The field is disabled while a send is running, so the text cannot change under
                // an in-flight request.
                BasicTextField(
                    value = text,
                    onValueChange = onTextChange,
                    modifier = Modifier
                        .weight(1f)
                        .testTag("prayerDetail.wordInput")
                        .heightIn(min = 44.dp)
                        .padding(vertical = 11.dp),
                    enabled = !isSending,
                    textStyle = TextStyle(
                        color = themeColor(R.attr.theme_neutral_01_color),
                        fontSize = 14.sp,
                        lineHeight = 22.sp,
                    ),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send),
                    keyboardActions = KeyboardActions(
                        onSend = {
                            if (sendEnabled) {
                                // The keyboard's Send key goes through the same sendEnabled check
                                // as the button, so neither path can send blank, over-limit or
                                // duplicate input.
                                onSend()
                            }
                        },
                    ),
                    maxLines = 4,
                    cursorBrush = SolidColor(themeColor(R.attr.theme_neutral_01_color)),
                    decorationBox = { inner ->
                        Box {
                            // The placeholder checks isEmpty, not isBlank, so a single space hides
                            // it even though the send button still treats the input as blank.
                            if (text.isEmpty()) {
                                Text(
                                    text = Strings.wordInputPlaceholder,
                                    color = themeColor(R.attr.theme_neutral_04_color),
                                    fontSize = 14.sp,
                                    lineHeight = 22.sp,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                )
                            }
                            // The inner field is drawn after the placeholder in the same Box, so
                            // the cursor and typed text sit on top of it.
                            inner()
                        }
                    },
                )
            }
            Spacer(modifier = Modifier.width(12.dp))
            // While the input is blank, the idle action takes the place of the send button.
            if (text.isBlank() && idleAction != null) {
                idleAction()
            } else {
                // An over-limit input turns the button grey. A blank input instead lowers its
                // alpha to 0.4. A blank input reaches this branch only when no idle action was
                // given.
                CircleIconButton(
                    if (overLimit > 0) R.attr.theme_neutral_05_color else R.attr.theme_wd_main_red_color,
                    32,
                    R.attr.theme_ic_arrow_up_white,
                    16,
                    Modifier
                        .alpha(if (text.isBlank()) 0.4f else 1f)
                        .semantics {
                            contentDescription = Strings.send
                            // The button stays clickable in every state. disabled() only tells
                            // accessibility services, while the onClick check below does the
                            // actual blocking.
                            if (!sendEnabled) {
                                disabled()
                            }
                        },
                    "prayerDetail.wordSend",
                    onClick = {
                        if (sendEnabled) {
                            onSend()
                        }
                    },
                )
            }
        }
    }
}

/**
 * Shared card frame used across the screen. The shadow comes before the clip so it is drawn
 * outside the rounded shape. The clip then keeps the background and content inside the 12dp
 * corners.
 */
@Composable
fun WallRequestCard(
    content: @Composable ColumnScope.() -> Unit,
) {
    val cardShape = RoundedCornerShape(12.dp)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .shadow(1.dp, cardShape)
            .clip(cardShape)
            .background(themeColor(R.attr.theme_neutral_10_color)),
    ) {
        content()
    }
}

/**
 * Pill-shaped toggle for the pray action. It narrows from 62dp to 48dp and swaps its label for a
 * check icon once checked. The border is drawn only when unchecked.
 */
@Composable
fun WallRequestPrayButton(
    checked: Boolean,
    onClick: () -> Unit,
) {
    val uiShape = RoundedCornerShape(20.dp)
    Box(
        modifier = Modifier
            .height(40.dp)
            .width((if (checked) 48 else 62).dp)
            .clip(uiShape)
            .background(
                themeColor(if (checked) R.attr.theme_red_01_color else R.attr.theme_neutral_10_color),
            )
            .then(
                if (checked) {
                    Modifier
                } else {
                    Modifier.border(1.dp, themeColor(R.attr.theme_neutral_07_color), RoundedCornerShape(20.dp))
                },
            )
            .testTag("prayerDetail.prayButton")
            .semantics {
                // Exposes the checked state as selected, so accessibility services can tell the
                // two looks apart.
                selected = checked
            }
            .noRippleClickable(onClick),
        contentAlignment = Alignment.Center,
    ) {
        if (checked) {
            // The icon reuses the pray label as its content description, so both states announce
            // the same word.
            Image(
                painter = painterResource(R.drawable.ic_red_checked),
                contentDescription = Strings.pray,
                modifier = Modifier.size(16.dp),
            )
        } else {
            Text(
                text = Strings.pray,
                color = themeColor(R.attr.theme_neutral_01_color),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 20.sp,
            )
        }
    }
}

/**
 * One word row with avatar, author label, time and text. It owns a local flag for its action
 * sheet. The more icon and the sheet appear only when both onEdit and onDelete are non-null.
 */
@Composable
fun WallRequestWord(
    entity: PraySubjectWordEntity,
    index: Int,
    onEdit: (() -> Unit)?,
    onDelete: (() -> Unit)?,
    modifier: Modifier,
) {
    // The menu flag is keyed on wordId, so when this slot shows a different word, for example
    // after a deletion shifts the list, the flag resets to closed and no sheet carries over to
    // another word.
    var isMenuOpen by remember(entity.wordId) { mutableStateOf(false) }
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(16.dp),
    ) {
        CommonAvatar(entity.avatarUrl, 32)
        Spacer(modifier = Modifier.width(12.dp))
        Column(
            modifier = Modifier.weight(1f),
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = Strings.wordAuthorLabel,
                    color = themeColor(R.attr.theme_neutral_01_color),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 20.sp,
                )
                Text(
                    text = formatPrayTime(entity.createTime),
                    modifier = Modifier.padding(start = 8.dp),
                    color = themeColor(R.attr.theme_neutral_03_color),
                    fontSize = 14.sp,
                    lineHeight = 20.sp,
                )
                Spacer(modifier = Modifier.weight(1f))
                if (onEdit != null && onDelete != null) {
                    // The click modifier comes before the start padding, so the 16dp gap to the
                    // left of the 20dp icon is also tappable.
                    Image(
                        painter = themePainter(R.attr.theme_ic_more),
                        contentDescription = null,
                        modifier = Modifier
                            .testTag(PrayerDetailTestTags.wordMore(index))
                            .noRippleClickable {
                                isMenuOpen = true
                            }
                            .padding(start = 16.dp)
                            .size(20.dp),
                    )
                }
            }
            Text(
                text = entity.wordText,
                modifier = Modifier.padding(top = 4.dp),
                color = themeColor(R.attr.theme_neutral_01_color),
                fontSize = 14.sp,
                lineHeight = 22.sp,
            )
        }
    }
    // The sheet is emitted after the Row, outside its layout, so opening it does not change the
    // row's size.
    if (isMenuOpen && onEdit != null && onDelete != null) {
        WallRequestWordMenuSheet(
            index = index,
            onDismiss = {
                isMenuOpen = false
            },
            onEdit = onEdit,
            onDelete = onDelete,
        )
    }
}

/**
 * Bottom sheet offering edit and delete for one word, plus a cancel button that only dismisses.
 * The index only feeds the test tags.
 */
@Composable
fun WallRequestWordMenuSheet(
    index: Int,
    onDismiss: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
) {
    CommonBottomSheetDialog(
        onDismiss = onDismiss,
        cornerRadius = 20,
    ) {
        CommonBottomSheetContentWithBottomCancel(
            onCancel = onDismiss,
            testTag = "prayerDetail.yourWordMenuCancel",
        ) {
            // Each item calls onDismiss before its action, so the sheet's open flag is cleared
            // before the edit or delete runs.
            PrayMenuItem(
                Strings.edit(),
                painterResource(R.drawable.ic_practice_pencil),
                PrayerDetailTestTags.wordEdit(index),
                onClick = {
                    onDismiss()
                    onEdit()
                },
                iconPadding = 2.dp,
            )
            CommonDivider(colorAttr = R.attr.theme_neutral_07_color)
            PrayMenuItem(
                Strings.delete(),
                themePainter(R.attr.theme_ic_delete_red),
                PrayerDetailTestTags.wordDelete(index),
                onClick = {
                    onDismiss()
                    onDelete()
                },
                isDestructive = true,
            )
        }
    }
}

/**
 * Section title plus one card listing the user's words. The passed modifier applies only to the
 * title, not to the card.
 */
@Composable
fun YourWordsSection(
    state: PrayerItemDetailUiState,
    readEditable: Boolean,
    onEditWord: (PraySubjectWordEntity) -> Unit,
    onDeleteWord: (PraySubjectWordEntity) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The count comes from state.wordCount, not from the size of state.words.
    SectionTitle(
        Strings.yourWords + " · " + state.wordCount,
        modifier.testTag("prayerDetail.yourWordsTitle"),
    )
    WallRequestCard {
        // An empty words list shows an empty-state message instead of rows.
        if (state.words.isEmpty()) {
            Text(
                text = Strings.yourWordsEmpty,
                modifier = Modifier
                    .padding(16.dp)
                    .testTag("prayerDetail.yourWordsEmpty"),
                color = themeColor(R.attr.theme_neutral_03_color),
                fontSize = 14.sp,
                lineHeight = 20.sp,
            )
        } else {
            // Dividers go only between rows. The 60dp start inset equals the row's 16dp padding
            // plus the 32dp avatar and the 12dp spacer, so each line starts under the text column.
            state.words.forEachIndexed { index, entity ->
                if (index > 0) {
                    CommonDivider(
                        Modifier.padding(start = 60.dp),
                        colorAttr = R.attr.theme_neutral_07_color,
                    )
                }
                // When readEditable is false both callbacks are null, which hides the more icon
                // and blocks the menu in WallRequestWord. Each lambda closes over its own entity,
                // so the actions target the tapped word.
                val onEdit: (() -> Unit)? = if (readEditable) {
                    { onEditWord(entity) }
                } else {
                    null
                }
                val onDelete: (() -> Unit)? = if (readEditable) {
                    { onDeleteWord(entity) }
                } else {
                    null
                }
                WallRequestWord(
                    entity = entity,
                    index = index,
                    onEdit = onEdit,
                    onDelete = onDelete,
                    modifier = Modifier.testTag(PrayerDetailTestTags.word(index)),
                )
            }
        }
    }
}
