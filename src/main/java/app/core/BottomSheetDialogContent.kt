package app.core

import android.content.res.Configuration
import androidx.annotation.AttrRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The frame of a bottom sheet: a toolbar with an optional start button, the title and an optional
 * end button (text, or an icon), then [content]. With a [detent] the sheet is at most that share of
 * the screen height. The end text button is disabled while [endButtonEnabled] is false unless
 * [endButtonAlwaysEnabled].
 */
@Composable
fun BottomSheetDialogContent(
    modifier: Modifier = Modifier,
    title: String = "",
    onStartButtonClick: () -> Unit = {},
    onEndButtonClick: () -> Unit = {},
    onClose: () -> Unit = onEndButtonClick,
    @AttrRes backgroundColorAttr: Int = 0,
    showStartButton: Boolean = true,
    startButtonIsCloseIcon: Boolean = false,
    showEndButton: Boolean = true,
    endButtonIsIcon: Boolean = false,
    endButtonIsCloseIcon: Boolean = true,
    endButtonText: String = "",
    endButtonAlwaysEnabled: Boolean = true,
    endButtonEnabled: Boolean = true,
    detent: SheetDetent? = null,
    showDivider: Boolean = true,
    showCloseButton: Boolean = false,
    closeTestTag: String = "sheet.close",
    titleTestTag: String = "sheet.title",
    content: @Composable ColumnScope.() -> Unit,
) {
    val textColor = sheetTextColor()
    var frame = modifier.fillMaxWidth()
    if (backgroundColorAttr != 0) frame = frame.background(attrColor(backgroundColorAttr))
    if (detent != null) {
        frame = frame.heightIn(max = (LocalConfiguration.current.screenHeightDp * detent.screenFraction).dp)
    }
    Column(frame) {
        Box(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 14.dp)) {
            if (showStartButton) {
                Text(
                    text = if (startButtonIsCloseIcon) "\u2715" else Strings.buttonTitleCancel,
                    color = textColor,
                    fontSize = 15.sp,
                    modifier = Modifier.align(Alignment.CenterStart).testTag("sheet.start")
                        .clickable { onStartButtonClick() },
                )
            }
            Text(
                text = title,
                color = textColor,
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.align(Alignment.Center).testTag(titleTestTag),
            )
            if (showCloseButton) {
                Text(
                    text = "\u2715",
                    color = textColor,
                    fontSize = 17.sp,
                    modifier = Modifier.align(Alignment.CenterEnd).testTag(closeTestTag).clickable { onClose() },
                )
            } else if (showEndButton) {
                val enabled = endButtonAlwaysEnabled || endButtonEnabled
                Text(
                    text = if (endButtonIsIcon) (if (endButtonIsCloseIcon) "\u2715" else "\u2713") else endButtonText,
                    color = if (enabled) textColor else textColor.copy(alpha = 0.4f),
                    fontSize = if (endButtonIsIcon) 17.sp else 15.sp,
                    modifier = Modifier.align(Alignment.CenterEnd).testTag("sheet.end")
                        .clickable(enabled = enabled) { onEndButtonClick() },
                )
            }
        }
        if (showDivider) HorizontalDivider(color = textColor.copy(alpha = 0.1f))
        content()
    }
}

/** Whether the context is in night mode. */
@Composable
internal fun sheetIsNight(): Boolean =
    (LocalContext.current.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
        Configuration.UI_MODE_NIGHT_YES

/** Main text colour of the sheets, readable on their light or dark background. */
@Composable
internal fun sheetTextColor(): Color = if (sheetIsNight()) Color(0xFFD8DEE4) else Color(0xFF14171D)

/** Colour of a theme attribute of the context; transparent when the theme does not set it. */
@Composable
internal fun attrColor(@AttrRes attr: Int): Color = themeColor(attr)
