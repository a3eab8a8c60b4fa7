/*
 * Shows a bottom-sheet editor for one prayer item. It has a header with a title and a close
 * button, a text field with a bounded height, an optional counter row with a progress link, an
 * optional hint and a save button. PrayerItemEditorSheet measures the text, builds a close
 * callback and hands everything through SheetBody to SheetLayout, which lays out the sheet and
 * decides whether saving is allowed. The caller owns the text: edits leave through onTextChange
 * and return as the text parameter, so the length, limit check and placeholder all follow the
 * caller's value. Every close request goes through confirmDiscard, and it never dismisses a
 * read-only sheet.
 */
package app.core

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralterix.bible.R

/**
 * Entry point. lengthOf lets callers choose how text is measured, and its result drives both the
 * counter label and the over-limit check.
 */
@Composable
internal fun PrayerItemEditorSheet(
    title: String,
    text: String,
    placeholder: String,
    buttonText: String,
    inputTag: String,
    saveTag: String,
    maxLength: Int,
    isReadOnly: Boolean,
    onTextChange: (String) -> Unit,
    onSave: () -> Unit,
    onDismiss: () -> Unit,
    titleSuffix: String = "",
    subtitle: String = "",
    hint: String = "",
    requireContent: Boolean = true,
    showCounter: Boolean = true,
    titleTag: String? = null,
    closeTag: String = "prayerDetail.editorClose",
    onProgressClick: (() -> Unit)? = null,
    isBoldText: Boolean = false,
    lengthOf: (String) -> Int = ::codePointCount,
) {
    // Recomputed on every recomposition from the caller's current text, so the counter and save
    // state follow each edit once it is echoed back.
    val length = lengthOf(text)
    // The comparison is strict, so with maxLength 500 a length of 500 is still valid, while 501
    // disables save and turns the counter red.
    val isOverLimit = length > maxLength

    // One callback serves both the sheet's own dismissal and the header close button, so both
    // paths run the same unsaved-edit check.
    val onClose = rememberPrayerEditorClose(
        text = text,
        isReadOnly = isReadOnly,
        onDismiss = onDismiss,
    )
    val suffixColor = attrColor(R.attr.theme_neutral_03_color)

    // Dismissal requests from the sheet itself are routed to onClose rather than straight to
    // onDismiss, so they can be intercepted by the discard confirmation.
    CommonBottomSheetDialog(
        onDismiss = onClose,
        backgroundColorAttr = R.attr.theme_neutral_10_color,
        cornerRadius = 20,
        isDraggable = true,
    ) {
        SheetBody(
            isReadOnly = isReadOnly,
            isOverLimit = isOverLimit,
            showCounter = showCounter,
            text = text,
            title = title,
            saveTag = saveTag,
            buttonText = buttonText,
            titleTag = titleTag,
            closeTag = closeTag,
            onClose = onClose,
            inputTag = inputTag,
            onTextChange = onTextChange,
            requireContent = requireContent,
            onProgressClick = onProgressClick,
            hint = hint,
            placeholder = placeholder,
            titleSuffix = titleSuffix,
            suffixColor = suffixColor,
            subtitle = subtitle,
            onSave = onSave,
            isBoldText = isBoldText,
            length = length,
            maxLength = maxLength,
        )
    }
}

/**
 * Forwards every argument unchanged to SheetLayout. A new parameter must be threaded through all
 * three signatures in this chain.
 */
@Composable
private fun SheetBody(
    isReadOnly: Boolean,
    isOverLimit: Boolean,
    showCounter: Boolean,
    text: String,
    title: String,
    saveTag: String,
    buttonText: String,
    titleTag: String?,
    closeTag: String,
    onClose: () -> Unit,
    inputTag: String,
    onTextChange: (String) -> Unit,
    requireContent: Boolean,
    onProgressClick: (() -> Unit)?,
    hint: String,
    placeholder: String,
    titleSuffix: String,
    suffixColor: Color,
    subtitle: String,
    onSave: () -> Unit,
    isBoldText: Boolean,
    length: Int,
    maxLength: Int,
) {
    SheetLayout(
        isReadOnly = isReadOnly,
        isOverLimit = isOverLimit,
        showCounter = showCounter,
        text = text,
        title = title,
        saveTag = saveTag,
        buttonText = buttonText,
        titleTag = titleTag,
        closeTag = closeTag,
        onClose = onClose,
        inputTag = inputTag,
        onTextChange = onTextChange,
        requireContent = requireContent,
        onProgressClick = onProgressClick,
        hint = hint,
        placeholder = placeholder,
        titleSuffix = titleSuffix,
        suffixColor = suffixColor,
        subtitle = subtitle,
        onSave = onSave,
        isBoldText = isBoldText,
        length = length,
        maxLength = maxLength,
    )
}

/**
 * Builds the sheet in three parts: a header, a middle section that can shrink, and a footer with
 * the save button.
 */
@Composable
private fun SheetLayout(
    isReadOnly: Boolean,
    isOverLimit: Boolean,
    showCounter: Boolean,
    text: String,
    title: String,
    saveTag: String,
    buttonText: String,
    titleTag: String?,
    closeTag: String,
    onClose: () -> Unit,
    inputTag: String,
    onTextChange: (String) -> Unit,
    requireContent: Boolean,
    onProgressClick: (() -> Unit)?,
    hint: String,
    placeholder: String,
    titleSuffix: String,
    suffixColor: Color,
    subtitle: String,
    onSave: () -> Unit,
    isBoldText: Boolean,
    length: Int,
    maxLength: Int
) {
    BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
        // The sheet may grow up to the available height minus the status bar and a 16dp gap
        val topInset = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
        // For example, an 800dp maximum height with a 24dp status bar gives 760dp. The floor at
        // 0dp stops a very small window from producing a negative height bound.
        val maxSheetHeight = maxOf(maxHeight - topInset - 16.dp, 0.dp)
        // The order matters here: read-only and over-limit disable saving before content is
        // checked. With requireContent true, text of only spaces keeps save off. With it false, an
        // empty text can be saved.
        val saveEnabled = when {
            isReadOnly -> false
            isOverLimit -> false
            requireContent -> text.isNotBlank()
            else -> true
        }

        // The height cap keeps the top of the sheet below the status bar however much content the
        // middle section holds.
        Column(
            Modifier
                .fillMaxWidth()
                .heightIn(max = maxSheetHeight),
        ) {
            // Header row
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, end = 8.dp)
                    .heightIn(min = 56.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Builds the title as one styled string so the suffix wraps with the title, drawn
                // smaller and in a muted color. The test tag is applied only when titleTag is
                // given.
                Text(
                    text = buildAnnotatedString {
                        append(title)
                        if (titleSuffix.isNotEmpty()) {
                            withStyle(
                                SpanStyle(color = suffixColor, fontSize = 13.sp, fontWeight = FontWeight.Medium)
                            ) {
                                // The leading space separates the suffix from the title, because
                                // the title itself is appended as is.
                                append(" $titleSuffix")
                            }
                        }
                    },
                    modifier = Modifier
                        .weight(1f)
                        .padding(vertical = 12.dp)
                        .let { m -> if (titleTag != null) m.withTag(titleTag) else m },
                    color = attrColor(R.attr.theme_neutral_01_color),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 24.sp,
                )

                // Close button
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .withTag(closeTag)
                        .noRippleClickable(onClose),
                    contentAlignment = Alignment.Center,
                ) {
                    // Uses a shared localized label as the content description so the icon-only
                    // button can be read aloud.
                    Image(
                        painter = themePainter(R.attr.theme_ic_close_bread),
                        contentDescription = Strings.buttonTitleClose,
                        modifier = Modifier.size(20.dp),
                    )
                }
            }

            CommonDivider(colorAttr = R.attr.theme_neutral_07_color)

            // weight(1f, fill = false) lets this section shrink when the sheet reaches its height
            // cap, which keeps the header and the save button on screen. Otherwise it takes only
            // the height it needs.
            Column(
                Modifier
                    .weight(1f, fill = false)
                    .padding(horizontal = 16.dp),
            ) {
                // With a subtitle, the field gets a darker background. Without one, a 4dp spacer
                // stands in for the subtitle's padding.
                if (subtitle.isNotEmpty()) {
                    Text(
                        subtitle,
                        Modifier.padding(top = 16.dp, bottom = 16.dp),
                        color = attrColor(R.attr.theme_neutral_02_color),
                        fontSize = 14.sp,
                        lineHeight = 22.sp,
                    )
                } else Spacer(Modifier.height(4.dp))

                // Keeps the field's full TextFieldValue, including cursor and selection, across
                // recompositions. Only plain strings reach the caller.
                val state = rememberTextFieldValueState(text)
                // The field asks for 360dp, kept between 180dp and 360dp, and its weight lets it
                // give up space when the sheet is capped. It is disabled while read-only. Bold
                // styling is applied only visually, through EditorVisualTransformation.
                BasicTextField(
                    value = state.value,
                    onValueChange = { updateFieldValue(state, onTextChange, it) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f, fill = false)
                        .heightIn(min = 180.dp, max = 360.dp)
                        .height(360.dp)
                        .background(
                            attrColor(
                                if (subtitle.isNotEmpty()) R.attr.theme_neutral_07_color else R.attr.theme_neutral_08_color
                            ),
                            RoundedCornerShape(12.dp),
                        )
                        .padding(horizontal = 16.dp, vertical = 12.dp)
                        .withTag(inputTag),
                    enabled = !isReadOnly,
                    textStyle = TextStyle(
                        color = attrColor(R.attr.theme_neutral_01_color),
                        fontSize = 16.sp,
                        lineHeight = 25.6.sp,
                    ),
                    visualTransformation = if (isBoldText) EditorVisualTransformation else VisualTransformation.None,
                    cursorBrush = SolidColor(attrColor(R.attr.theme_wd_main_red_color)),
                    decorationBox = { innerTextField -> decorateTextField(text, placeholder, innerTextField) },
                )

                // The row also appears while over the limit, so an invalid length is shown even
                // when showCounter is false.
                if (showCounter || isOverLimit || onProgressClick != null) {
                    Row(
                        Modifier.fillMaxWidth().padding(vertical = 12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The progress link is checked against read-only again at click time,
                        // because it stays visible and clickable in read-only mode.
                        if (onProgressClick != null) {
                            Text(
                                text = Strings.labelMarkGrace,
                                modifier = Modifier
                                    .weight(1f)
                                    .withTag("prayerDetail.progressMarkGrace")
                                    .noRippleClickable { invokeIfAllowed(isReadOnly, onProgressClick) },
                                color = attrColor(R.attr.theme_wd_main_red_color),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.SemiBold,
                                lineHeight = 20.sp,
                            )
                        } else {
                            // With no progress link, the spacer pushes the counter to the right
                            // edge.
                            Spacer(Modifier.weight(1f))
                        }
                        // Shows, for example, "501/500" in red when over the limit, or "120/500"
                        // in the muted color.
                        Text(
                            text = "$length/$maxLength",
                            color = attrColor(
                                if (isOverLimit) R.attr.theme_red_06_color else R.attr.theme_neutral_03_color
                            ),
                            fontSize = 13.sp,
                            lineHeight = 20.sp,
                        )
                    }
                }

                // The hint is drawn below the counter row, inside the section that can shrink.
                if (hint.isNotEmpty()) {
                    Text(
                        hint,
                        Modifier.padding(vertical = 18.dp),
                        color = attrColor(R.attr.theme_neutral_03_color),
                        fontSize = 13.sp,
                        lineHeight = 20.sp,
                    )
                }
            }

            CommonDivider(colorAttr = R.attr.theme_neutral_07_color)

            // onSave takes no argument, so the caller must save the text it already holds. The
            // button stays disabled in every case ruled out by saveEnabled.
            CommonRedButton(
                text = buttonText,
                onClick = onSave,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 12.dp)
                    .withTag(saveTag),
                cornerRadius = 11.0,
                lineHeight = 22,
                enabled = saveEnabled,
            )

            // Bottom spacing below the save button, kept inside the height-capped column.
            Spacer(Modifier.height(16.dp))
        }
    }
}

/**
 * Passes each field change to the state holder, which receives onTextChange for reporting the new
 * text to the caller.
 */
private fun updateFieldValue(
    state: TextFieldState,
    onTextChange: (String) -> Unit,
    value: TextFieldValue,
) {
    state.updateValue(value, onTextChange)
}

/**
 * The placeholder and the real field share one Box anchored top-start, so the placeholder sits
 * under the cursor. It depends on the caller's text rather than the field state, so it disappears
 * only once the caller echoes back non-empty text.
 */
@Composable
private fun decorateTextField(
    text: String,
    placeholder: String,
    innerTextField: @Composable () -> Unit,
) {
    Box(
        modifier = Modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        if (text.isEmpty()) {
            Text(
                text = placeholder,
                color = attrColor(R.attr.theme_neutral_05_color),
                fontSize = 16.sp,
                lineHeight = 25.6.sp,
            )
        }
        innerTextField()
    }
}

/**
 * Does nothing in read-only mode. Otherwise it runs the action.
 */
private fun invokeIfAllowed(isReadOnly: Boolean, action: () -> Unit) {
    if (!isReadOnly) action()
}

/**
 * Returns the close action. initialText is remembered with no keys, so it keeps the text from the
 * first composition for as long as this sheet stays in composition. The lambda is rebuilt whenever
 * its keys change, so it always compares against the current text.
 */
@Composable
private fun rememberPrayerEditorClose(
    text: String,
    isReadOnly: Boolean,
    onDismiss: () -> Unit,
): () -> Unit {
    // Text at first composition, used to detect unsaved edits
    val initialText = remember { text }
    val context = LocalContext.current

    return remember(isReadOnly, text, onDismiss, context) {
        {
            confirmDiscard(
                isReadOnly = isReadOnly,
                text = text,
                initialText = initialText,
                onDismiss = onDismiss,
                context = context,
            )
        }
    }
}

/**
 * Example: starting from "Amen", closing with "Amen" dismisses at once. Closing with "Amen!" shows
 * the dialog, and only confirming calls onDismiss, while cancelling leaves the sheet open. A
 * read-only sheet returns before either branch.
 */
private fun confirmDiscard(
    isReadOnly: Boolean,
    text: String,
    initialText: String,
    onDismiss: () -> Unit,
    context: Context,
) {
    if (isReadOnly) return
    if (text == initialText) {
        onDismiss()
        return
    }

    // The tags are passed in this order: the alert itself, then its cancel action, then its
    // confirm action.
    PrayerDialogs.confirm(
        context = context,
        message = Strings.messageConfirmDiscardEditedContent,
        confirmText = Strings.labelDiscard,
        cancelText = Strings.keepWritingButton,
        tags = listOf("prayerDetail.discardAlert", "prayerDetail.discardAlert.cancel", "prayerDetail.discardAlert.confirm"),
        onConfirm = onDismiss,
    )
}
