/*
 * Stateless Compose pieces for group prayer screens: timeline day cards with member reflections,
 * author and comment rows, an overlapping avatar strip, a text-input bottom sheet, action menu
 * sheets, and small tappable rows and labels. Callers pass entities, strings and callbacks in, and
 * get events back through lambdas; nothing here stores data beyond remembered interaction sources
 * and the text field holder. Colors and many icons are theme attribute ids resolved through
 * ThemeColors, and text comes from LiveStrings. Timestamps arrive in seconds and are turned into
 * milliseconds for DateUtil, with zero or negative values giving an empty string that several
 * composables use to hide a line. Every menu row runs onDismiss first and only then its action.
 */
package app.core

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.model.PrayCadence
import com.beltelix.app.wedevotebible.model.PraySubjectMomentEntity
import com.beltelix.app.wedevotebible.model.PrayTimelineReflectionEntity
import com.beltelix.app.wedevotebible.model.PrayUserBriefEntity
import com.beltelix.app.wedevotebible.model.PrayWallSubjectEntity

/** 操作文字的水平内边距 —— 8dp */
val sectionSpacing = 8.dp

/** Request → MOMENT 演进条 */
@Composable
fun renderRequestProgress(progress: PraySubjectMomentEntity, modifier: Modifier = Modifier) {
    // IntrinsicSize.Min makes the row measure the text column's intrinsic height first, so the 2dp
    // bar's fillMaxHeight stretches to exactly the height of the two text lines instead of the
    // full height offered by the parent.
    Row(
            modifier = modifier.fillMaxWidth().height(IntrinsicSize.Min)
    ) {
        // 左侧时间钩
        Box(
                modifier = Modifier
                    .width(2.dp)
                    .fillMaxHeight()
                    .background(ThemeColors.color(R.attr.theme_neutral_07_color))
        )
        // The 12dp start padding is the only gap between the vertical bar and the text.
        Column(modifier = Modifier.padding(start = 12.dp)) {
            // Header is the localized prefix, a middle dot, then momentTime (seconds) formatted by
            // formatTimestamp.
            Text(
                    text = LiveStrings.progressPrefix() + " · " + formatTimestamp(progress.momentTime),
                    color = ThemeColors.color(R.attr.theme_neutral_03_color),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 22.sp
            )
            Text(
                    text = progress.momentText,
                    modifier = Modifier.padding(top = 2.dp),
                    color = ThemeColors.color(R.attr.theme_neutral_02_color),
                    fontSize = 14.sp,
                    lineHeight = 23.sp
            )
        }
    }
}

/** 分区标题 */
@Composable
fun renderSectionTitle(text: String, modifier: Modifier = Modifier) {
    // Plain section heading; placement and spacing come entirely from the caller's modifier.
    Text(
            text = text,
            modifier = modifier,
            color = ThemeColors.color(R.attr.theme_neutral_02_color),
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 20.sp
    )
}

/** 时间线按天卡片：当天标题、可选标签与反思列表。 */
@Composable
fun renderTimelineDayTile(day: PrayTimelineDay, testTag: String, modifier: Modifier = Modifier) {
    // shadow is applied before background and uses a 12dp rounded shape; the caller's testTag is
    // put on the whole card so UI tests can find each day tile by its own tag.
    Column(
            modifier =
                    modifier
                            .fillMaxWidth()
                            .shadow(2.dp, RoundedCornerShape(12.dp))
                            .background(ThemeColors.color(R.attr.theme_neutral_10_color))
                            .testTag(testTag)
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            Row(verticalAlignment = Alignment.Bottom) {
                // String.format fills the localized pattern with day.dayLabel; the pattern's
                // placeholder has to match dayLabel, because String.format throws on a mismatched
                // conversion.
                Text(
                        text = String.format(LiveStrings.dayTitleFormat(), day.dayLabel),
                        color = ThemeColors.color(R.attr.theme_neutral_01_color),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                        lineHeight = 22.sp
                )
                // The order of the branches is a priority: canceled wins over skipped, and only
                // when both are false is slotLabel treated as seconds and formatted as a date.
                // Example: canceled = true and skipped = true shows the canceled tag.
                val tag =
                        when {
                            day.canceled -> LiveStrings.canceledTag()
                            day.skipped -> LiveStrings.skippedTag()
                            else -> formatPrayDate(day.slotLabel)
                        }
                // An empty tag, such as slotLabel 0 making formatPrayDate return "", drops both
                // the spacer and the text, so the title has no trailing 8dp gap.
                if (tag.isNotEmpty()) {
                    Spacer(Modifier.width(8.dp))
                    Text(
                            text = tag,
                            color = ThemeColors.color(R.attr.theme_neutral_04_color),
                            fontSize = 14.sp,
                            lineHeight = 20.sp
                    )
                }
            }
            val reflections = day.reflections
            // Every reflection gets a 12dp spacer above it, which separates the first one from the
            // header row and each later one from the one before. With no reflections the hint
            // appears only when showEmptyHint is set; otherwise the card shows just its header.
            if (reflections.isNotEmpty()) {
                for (ref in reflections) {
                    Spacer(Modifier.height(12.dp))
                    TimelineReflection(ref)
                }
            } else if (day.showEmptyHint) {
                Spacer(Modifier.height(12.dp))
                Text(
                        text = LiveStrings.noReflectionHint(),
                        color = ThemeColors.color(R.attr.theme_neutral_03_color),
                        fontSize = 14.sp,
                        lineHeight = 20.sp
                )
            }
        }
    }
}

/**
 * Draws one reflection: avatar, name and time on one row, then the reflection body 8dp below. The
 * name turns into the self label when the entry's userId equals SignInState.userId(); the letter
 * avatar still takes its initial from the nickname.
 */
@Composable
private fun TimelineReflection(entity: PrayTimelineReflectionEntity) {
    // 本人的反思显示为自己的称呼
    val displayName =
            if (entity.userId == SignInState.userId()) LiveStrings.selfLabel()
            else entity.nickname
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A non-empty URL uses the image avatar; an empty one falls back to the initial circle
            // at the same 24dp size, so rows line up either way.
            if (entity.avatarUrl.isNotEmpty()) {
                CommonAvatar(entity.avatarUrl, 24)
            } else {
                renderLetterAvatar(name = entity.nickname, sizeDp = 24)
            }
            Spacer(Modifier.width(8.dp))
            // weight(1f, fill = false) lets the name take at most the leftover width and cut off
            // with an ellipsis on one line, without stretching, so the time sits right after a
            // short name.
            Text(
                    text = displayName,
                    modifier = Modifier.weight(1f, fill = false),
                    color = ThemeColors.color(R.attr.theme_neutral_01_color),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 20.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
            )
            Spacer(Modifier.width(8.dp))
            Text(
                    text = formatTimestamp(entity.createTime),
                    color = ThemeColors.color(R.attr.theme_neutral_04_color),
                    fontSize = 14.sp,
                    lineHeight = 20.sp
            )
        }
        Spacer(Modifier.height(8.dp))
        Text(
                text = entity.reflectionText,
                color = ThemeColors.color(R.attr.theme_neutral_01_color),
                fontSize = 16.sp,
                lineHeight = 24.sp
        )
    }
}

/** 卡片头：头像 + 昵称 + 可选行尾 + 时间 */
@Composable
fun renderAuthorRow(
        avatarUrl: String,
        nickname: String,
        modifier: Modifier = Modifier,
        createTime: Long = 0L,
        timeText: String = formatTimestamp(createTime),
        trailing: (@Composable () -> Unit)? = null
) {
    // The 36dp avatar always goes through CommonAvatar, with no letter fallback, unlike the word
    // and reflection rows; the text column's weight(1f) fills the rest of the width.
    Row(modifier = modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        CommonAvatar(avatarUrl, 36)
        Spacer(Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The non-filling weight keeps a long nickname from pushing the trailing content
                // out of the row; the name is ellipsized instead.
                Text(
                        text = nickname,
                        modifier = Modifier.weight(1f, fill = false),
                        color = ThemeColors.color(R.attr.theme_neutral_01_color),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                        lineHeight = 22.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                )
                // When trailing is null, its 8dp spacer is omitted too, so the name row ends at
                // the nickname.
                if (trailing != null) {
                    Spacer(Modifier.width(8.dp))
                    trailing()
                }
            }
            // timeText defaults to formatTimestamp(createTime), so with the default createTime of
            // 0 the string is empty and the time line disappears; a caller-supplied timeText
            // overrides createTime completely.
            if (timeText.isNotEmpty()) {
                Text(
                        text = timeText,
                        color = ThemeColors.color(R.attr.theme_neutral_04_color),
                        fontSize = 12.sp,
                        lineHeight = 16.sp
                )
            }
        }
    }
}

/** 已保存到我的名单 */
@Composable
fun KeptOnMyListStatus(modifier: Modifier = Modifier) {
    // One color serves both the checkmark tint and the label.
    val color = ThemeColors.color(R.attr.theme_neutral_03_color)
    // mergeDescendants turns icon and label into a single accessibility node with the Button role;
    // the icon's contentDescription is null, so only the label text is read out.
    Row(
            modifier =
                    modifier.semantics(mergeDescendants = true) { role = Role.Button }, // TalkBack 读作按钮
            verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
                painter = painterResource(R.drawable.ic_red_checked),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                colorFilter = ColorFilter.tint(color)
        )
        Spacer(Modifier.width(4.dp))
        Text(
                text = LiveStrings.keptOnMyList(),
                color = color,
                fontSize = 12.sp,
                lineHeight = 17.sp
        )
    }
}

/** 字 Row：圆形头像 + 昵称 + 时间 + 文字 */
@Composable
fun renderWordRow(
        avatarUrl: String,
        nickname: String,
        text: String,
        createTime: Long,
        modifier: Modifier = Modifier
) {
    // Top alignment keeps the avatar level with the first line when the body wraps over several
    // lines.
    Row(modifier = modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
        if (avatarUrl.isNotEmpty()) {
            CommonAvatar(avatarUrl, 24)
        } else {
            renderLetterAvatar(name = nickname, sizeDp = 24)
        }
        Spacer(Modifier.width(8.dp))
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                        text = nickname,
                        modifier = Modifier.weight(1f, fill = false),
                        color = ThemeColors.color(R.attr.theme_neutral_02_color),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = 14.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                )
                // The createTime > 0 check also removes the 8dp spacer; formatTimestamp alone
                // would return "" for 0, but the gap would stay.
                if (createTime > 0L) {
                    Spacer(Modifier.width(8.dp))
                    Text(
                            text = formatTimestamp(createTime),
                            color = ThemeColors.color(R.attr.theme_neutral_05_color),
                            fontSize = 12.sp,
                            lineHeight = 14.sp
                    )
                }
            }
            // A 2dp gap sits between the name/time line and the body text.
            Spacer(Modifier.height(2.dp))
            Text(
                    text = text,
                    color = ThemeColors.color(R.attr.theme_neutral_01_color),
                    fontSize = 14.sp,
                    lineHeight = 20.sp
            )
        }
    }
}

/** 在线头像行：最多 5 个头像 + 提示文字。 */
@Composable
fun renderPresenceRow(users: List<PrayUserBriefEntity>, hint: String, modifier: Modifier = Modifier) {
    Row(modifier = modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // With an empty users list neither the avatar strip nor its 8dp spacer is drawn, so the
        // hint starts at the row's left edge.
        if (users.isNotEmpty()) {
            // 头像相互叠压 8dp
            Row(horizontalArrangement = Arrangement.spacedBy((-8).dp)) {
                // take(5) caps the strip: with 8 users, the first five in list order are shown and
                // the rest get no visual marker.
                users.take(5).forEach { user ->
                    Box(
                            modifier =
                                    Modifier.size(28.dp)
                                            .clip(CircleShape)
                                            .border(2.dp, ThemeColors.color(R.attr.theme_neutral_10_color), CircleShape)
                    ) {
                        if (user.avatarUrl.isNotEmpty()) CommonAvatar(user.avatarUrl, 28)
                        else renderLetterAvatar(user.nickname, sizeDp = 28)
                    }
                }
            }
            Spacer(Modifier.width(8.dp))
        }
        // The hint's weight(1f) takes whatever width is left, whether or not avatars are shown.
        Text(
                text = hint,
                modifier = Modifier.weight(1f),
                color = ThemeColors.color(R.attr.theme_neutral_02_color),
                fontSize = 13.sp,
                lineHeight = 16.sp
        )
    }
}

/** 通用输入弹窗：标题栏 + 可选说明 + 输入框 + 字数 + 确认按钮。 */
@Suppress("LongParameterList")
@Composable
fun renderComposeSheet(
        title: String,
        placeholder: String,
        confirmText: String,
        text: String,
        onTextChange: (String) -> Unit,
        onDismiss: () -> Unit,
        onConfirm: (String) -> Unit,
        maxLen: Int,
        subjectName: String = "",
        isSubmitting: Boolean = false,
        titleTestTag: String? = null,
        inputTestTag: String = "groupPrayer.sheetInput",
        confirmTestTag: String = "groupPrayer.sheetConfirm"
) {
    // rememberSheetDismiss gets the current text and isSubmitting along with onDismiss; its result
    // is used both for the sheet's own dismissal and for the close button, so both exits go
    // through the same handler.
    val guardedDismiss = rememberSheetDismiss(text, isSubmitting, onDismiss)
    CommonBottomSheetDialog(
            onDismiss = guardedDismiss,
            backgroundColorAttr = R.attr.theme_neutral_10_color,
            cornerRadius = 20
    ) {
        // BoxWithConstraints supplies maxHeight, the height the dialog content is allowed to use.
        BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
            // 弹窗最大高度：可用高度减去状态栏和 16dp 留白
            val statusBarTop = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
            // Example: a maxHeight of 800dp and a 24dp status bar give a 760dp cap; if the
            // subtraction goes below zero, coerceAtLeast clamps it to 0dp.
            val maxSheetHeight = (maxHeight - statusBarTop - 16.dp).coerceAtLeast(0.dp)
            // heightIn sets only a maximum, so the sheet wraps short content and stops growing at
            // the cap.
            Column(modifier = Modifier.fillMaxWidth().heightIn(max = maxSheetHeight)) {
                // 56dp 顶部栏：标题 + 右侧关闭
                Row(
                        modifier = Modifier.fillMaxWidth().height(56.dp).padding(start = 16.dp, end = 8.dp),
                        verticalAlignment = Alignment.CenterVertically
                ) {
                    // The title's weight(1f) leaves room for the 40dp close box; then(...) adds a
                    // test tag only when titleTestTag is provided.
                    Text(
                            text = title,
                            modifier =
                                    Modifier.weight(1f)
                                            .then(if (titleTestTag != null) Modifier.testTag(titleTestTag) else Modifier),
                            color = ThemeColors.color(R.attr.theme_neutral_01_color),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.SemiBold,
                            lineHeight = 24.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                    )
                    // A 40dp box around the 20dp close icon gives a larger touch area; its test
                    // tag is fixed whatever the caller passes.
                    Box(
                            modifier =
                                    Modifier.size(40.dp)
                                            .testTag("groupPrayer.sheetCancel")
                                            .noRippleClickable(guardedDismiss),
                            contentAlignment = Alignment.Center
                    ) {
                        Image(
                                painter = ThemeColors.painter(R.attr.theme_ic_close_bread),
                                contentDescription = LiveStrings.close(), // TalkBack 朗读
                                modifier = Modifier.size(20.dp)
                        )
                    }
                }
                commonHorizontalDivider(colorAttr = R.attr.theme_neutral_07_color)

                // Without a subject name, a 16dp spacer takes its place between the divider and
                // the input.
                if (subjectName.isNotEmpty()) {
                    Text(
                            text = subjectName,
                            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                            color = ThemeColors.color(R.attr.theme_neutral_02_color),
                            fontSize = 14.sp,
                            lineHeight = 20.sp
                    )
                } else {
                    Spacer(Modifier.height(16.dp))
                }

                // The field shows textHolder.value and sends edits through updateValue together
                // with onTextChange. The placeholder, counter and confirm button read the text
                // parameter instead, so they follow edits only after the caller recomposes with
                // the new text.
                val textHolder = rememberTextFieldValueState(text)
                // weight(1f, fill = false) lets the field give up height when the sheet reaches
                // its cap. height(360dp) asks for 360dp, and heightIn keeps the result between 180
                // and 360dp. The outer 16dp horizontal padding insets the rounded background from
                // the sheet edges, and the inner 16dp padding insets the text within it. The field
                // is disabled while submitting.
                BasicTextField(
                        value = textHolder.value,
                        onValueChange = { textHolder.updateValue(it, onTextChange) },
                        modifier =
                                Modifier.weight(1f, fill = false)
                                        .heightIn(min = 180.dp, max = 360.dp)
                                        .height(360.dp)
                                        .fillMaxWidth()
                                        .padding(horizontal = 16.dp)
                                        .background(
                                                ThemeColors.color(R.attr.theme_neutral_07_color),
                                                RoundedCornerShape(12.dp)
                                        )
                                        .padding(16.dp)
                                        .testTag(inputTestTag),
                        enabled = !isSubmitting,
                        textStyle =
                                TextStyle(
                                        color = ThemeColors.color(R.attr.theme_neutral_01_color),
                                        fontSize = 16.sp,
                                        lineHeight = 24.sp
                                ),
                        cursorBrush = SolidColor(ThemeColors.color(R.attr.theme_neutral_01_color)),
                        decorationBox = { innerTextField ->
                            Box {
                                // The placeholder sits under the inner text field in the same Box
                                // and shows only while the caller's text is empty.
                                if (text.isEmpty()) {
                                    Text(
                                            text = placeholder,
                                            color = ThemeColors.color(R.attr.theme_neutral_03_color),
                                            fontSize = 16.sp,
                                            lineHeight = 24.sp
                                    )
                                }
                                innerTextField()
                            }
                        }
                )
                // 字数 / 上限，超限标红
                val charCount = text.codePointCount(0, text.length)
                // codePointCount counts a surrogate-pair character such as an emoji as 1, while
                // text.length counts it as 2. Example with maxLen 200: 205 characters show
                // "205/200" in red, and exactly 200 stays neutral.
                Text(
                        text = "$charCount/$maxLen",
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                        color =
                                ThemeColors.color(
                                        if (charCount > maxLen) R.attr.theme_red_06_color
                                        else R.attr.theme_neutral_03_color
                                ),
                        fontSize = 13.sp,
                        textAlign = TextAlign.Right,
                        lineHeight = 20.sp
                )
                commonHorizontalDivider(colorAttr = R.attr.theme_neutral_07_color)
                // The button is enabled only when nothing is being submitted and
                // TextLimits.isWithinLength accepts the text; this check is separate from the
                // counter's own charCount > maxLen coloring.
                val canSubmit = !isSubmitting && TextLimits.isWithinLength(text, maxLen)
                // Confirm hands the current text parameter to onConfirm.
                CommonRedButton(
                        text = confirmText,
                        onClick = { onConfirm(text) },
                        modifier =
                                Modifier.fillMaxWidth()
                                        .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 24.dp)
                                        .height(44.dp)
                                        .testTag(confirmTestTag),
                        enabled = canSubmit
                )
            }
        }
    }
}

/** 分享到小组祷告墙的输入弹窗 */
@Composable
fun renderShareSheet(
        groupName: String,
        text: String,
        onTextChange: (String) -> Unit,
        onDismiss: () -> Unit,
        onConfirm: (String) -> Unit,
        isSubmitting: Boolean = false
) {
    // Wraps InputBottomSheet with a title formatted from groupName, fixed wall-share test tags and
    // the limit from PrayerTextLimits.maxLength(); the confirm lambda forwards this composable's
    // text parameter to onConfirm.
    InputBottomSheet(
            title = String.format(LiveStrings.shareToGroupTitleFormat(), groupName),
            text = text,
            placeholder = LiveStrings.shareSheetPlaceholder(),
            confirmText = LiveStrings.shareSheetConfirm(),
            inputTestTag = "groupPrayer.wallShareInput",
            confirmTestTag = "groupPrayer.wallShareConfirm",
            maxLength = PrayerTextLimits.maxLength(),
            isSubmitting = isSubmitting,
            onTextChange = onTextChange,
            onConfirm = { onConfirm(text) },
            onDismiss = onDismiss,
            subtitle = LiveStrings.shareSheetSubtitle(),
            titleTestTag = "groupPrayer.wallShareTitle"
    )
}

/** 我的请求菜单：编辑/复制/撤下。 */
@Composable
fun renderMyRequestMenuSheet(
    canEdit: Boolean,
    canTakeDown: Boolean,
    onDismiss: () -> Unit,
    onEdit: () -> Unit,
    onCopy: () -> Unit,
    onTakeDown: () -> Unit
) {
    // The title is always the self label, because this menu lists only the caller's own request.
    renderMenuSheetFrame(
        title = LiveStrings.selfLabel(),
        testTag = "groupPrayer.myRequestMenuCancel",
        onCancel = onDismiss
    ) {
        // Dividers appear only between rows that are present: edit brings a divider after it only
        // when canEdit, and take-down brings one before it only when canTakeDown. Copy is always
        // present, so canEdit = false and canTakeDown = false leave copy alone with no divider.
        if (canEdit) {
            // Each row calls onDismiss before its action in the same click handler, so the sheet's
            // dismiss callback always runs first.
            renderEditMenuRow(subjectTestTagDoor = "groupPrayer.myRequestMenuEdit", onClick = { onDismiss(); onEdit() })
            commonHorizontalDivider(colorAttr = R.attr.theme_neutral_07_color)
        }
        renderWallMenuRow(
            text = LiveStrings.copy(), icon = ThemeColors.painter(R.attr.theme_ic_copy),
            testTag = "groupPrayer.myRequestMenuCopy",
            onClick = { onDismiss(); onCopy() }
        )
        if (canTakeDown) {
            commonHorizontalDivider(colorAttr = R.attr.theme_neutral_07_color)
            renderWallMenuRow(
                text = LiveStrings.takeDown(), icon = ThemeColors.painter(R.attr.theme_ic_delete_red),
                testTag = "groupPrayer.myRequestMenuTakeDown", danger = true,
                onClick = { onDismiss(); onTakeDown() }
            )
        }
    }
}

/** 祷告墙条目菜单：本人可编辑/标记/撤下，他人可复制。 */
@Composable
fun renderWallMenuSheet(
    subject: PrayWallSubjectEntity,
    index: Int,
    onDismiss: () -> Unit,
    onEdit: () -> Unit,
    onMarkAsGrace: () -> Unit,
    onMarkAnswered: () -> Unit,
    onTakeDown: () -> Unit,
    onCopy: () -> Unit
) {
    // Entries marked isMine use the self label as title; anyone else's show the author's nickname.
    val title = if (subject.isMine) LiveStrings.selfLabel() else subject.authorNickname
    renderMenuSheetFrame(title = title, testTag = "groupPrayer.wallMenuCancel", onCancel = onDismiss) {
        // Own entries get four rows (edit, mark as grace, mark answered, take down) with three
        // dividers between them; anyone else's get only copy. Every test tag is built from index,
        // so rows from different list positions carry different tags.
        if (subject.isMine) {
            renderEditMenuRow(
                subjectTestTagDoor = GroupPrayerTags.wallMenuEdit(index),
                onClick = { onDismiss(); onEdit() }
            )
            commonHorizontalDivider(colorAttr = R.attr.theme_neutral_07_color)
            renderWallMenuRow(
                text = LiveStrings.markAsGrace(),
                icon = painterResource(R.drawable.ic_practice_sparkles),
                testTag = GroupPrayerTags.wallMenuMarkGrace(index),
                onClick = { onDismiss(); onMarkAsGrace() }
            )
            commonHorizontalDivider(colorAttr = R.attr.theme_neutral_07_color)
            renderWallMenuRow(
                text = LiveStrings.markAnswered(),
                icon = ThemeColors.painter(R.attr.theme_ic_mark_answered),
                testTag = GroupPrayerTags.wallMenuMarkAnswered(index),
                onClick = { onDismiss(); onMarkAnswered() }
            )
            commonHorizontalDivider(colorAttr = R.attr.theme_neutral_07_color)
            // danger = true turns both the take-down icon and its label red.
            renderWallMenuRow(
                text = LiveStrings.takeDown(), icon = ThemeColors.painter(R.attr.theme_ic_delete_red),
                testTag = GroupPrayerTags.wallMenuTakeDown(index), danger = true,
                onClick = { onDismiss(); onTakeDown() }
            )
        } else {
            renderWallMenuRow(
                text = LiveStrings.copy(),
                icon = ThemeColors.painter(R.attr.theme_ic_copy),
                testTag = GroupPrayerTags.wallMenuCopy(index),
                onClick = { onDismiss(); onCopy() }
            )
        }
    }
}

/**
 * Edit sheet: InputBottomSheet with the edit strings, the prayerList test tags and the shared
 * PrayerTextLimits length; isSubmitting has no default, so callers must pass it, and confirm
 * forwards the text parameter.
 */
@Composable
fun renderEditSubjectSheet(
    text: String,
    onTextChange: (String) -> Unit,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit,
    isSubmitting: Boolean
) {
    InputBottomSheet(
            title = LiveStrings.edit(),
            text = text,
            placeholder = LiveStrings.editPlaceholder(),
            confirmText = LiveStrings.save(),
            inputTestTag = "prayerList.editInput",
            confirmTestTag = "prayerList.editSave",
            maxLength = PrayerTextLimits.maxLength(),
            isSubmitting = isSubmitting,
            onTextChange = onTextChange,
            onConfirm = { onConfirm(text) },
            onDismiss = onDismiss
    )
}

/** 菜单弹窗框架：标题 + 分隔线 + 菜单内容，底部带取消按钮。 */
@Suppress("LongParameterList")
@Composable
fun renderMenuSheetFrame(
        title: String,
        testTag: String,
        onCancel: () -> Unit,
        content: @Composable () -> Unit
) {
    // Dismissing the dialog and pressing the bottom cancel both call onCancel, so callers handle
    // one close path.
    CommonBottomSheetDialog(onDismiss = onCancel, cornerRadius = 20) {
        CommonBottomSheetContentWithBottomCancel(onCancel = onCancel, testTag = testTag) {
            // The centered title and a divider come above the caller's content, so menu rows start
            // below that divider.
            Text(
                    text = title,
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 16.dp),
                    color = ThemeColors.color(R.attr.theme_neutral_03_color),
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 20.sp
            )
            commonHorizontalDivider(colorAttr = R.attr.theme_neutral_07_color)
            content()
        }
    }
}

/** 编辑菜单行 */
@Composable
fun renderEditMenuRow(subjectTestTagDoor: String, onClick: () -> Unit) {
    // iconPadding = 2dp shrinks the pencil to 20dp inside the 24dp icon box.
    renderWallMenuRow(
            text = LiveStrings.edit(),
            icon = painterResource(R.drawable.ic_practice_pencil),
            testTag = subjectTestTagDoor,
            onClick = onClick,
            iconPadding = 2.dp
    )
}

/**
 * Full-width menu row with a 24dp tinted icon and a label. danger switches both icon tint and text
 * to the red attribute; otherwise the icon uses neutral_03 and the text neutral_01.
 */
@Composable
fun renderWallMenuRow(
        text: String,
        icon: Painter,
        testTag: String,
        onClick: () -> Unit,
        danger: Boolean = false,
        iconPadding: Dp = 0.dp
) {
    // testTag and the click modifier come before the padding, so the 16dp padded area belongs to
    // the tagged, clickable bounds.
    Row(
            modifier =
                    Modifier.fillMaxWidth()
                            .testTag(testTag)
                            .noRippleClickable(onClick)
                            .padding(horizontal = 16.dp, vertical = 16.dp),
            verticalAlignment = Alignment.CenterVertically
    ) {
        // Padding is applied inside the fixed 24dp size: iconPadding 2dp draws a 20dp icon, 0dp
        // fills all 24dp.
        Image(
                painter = icon,
                contentDescription = null,
                modifier = Modifier.size(24.dp).padding(iconPadding),
                colorFilter =
                        ColorFilter.tint(
                                ThemeColors.color(
                                        if (danger) R.attr.theme_red_06_color
                                        else R.attr.theme_neutral_03_color
                                )
                        )
        )
        Spacer(Modifier.width(12.dp))
        Text(
                text = text,
                color =
                        ThemeColors.color(
                                if (danger) R.attr.theme_red_06_color
                                else R.attr.theme_neutral_01_color
                        ),
                fontSize = 16.sp,
                lineHeight = 24.sp
        )
    }
}

/** 可点击的操作文字 */
@Composable
fun renderActionText(
        text: String,
        testTag: String,
        onClick: () -> Unit,
        modifier: Modifier = Modifier,
        highlighted: Boolean = false,
        enabled: Boolean = true
) {
    // The order sets priority: disabled wins over highlighted, so enabled = false with highlighted
    // = true still shows neutral_08; only an enabled, highlighted text uses the main red.
    val color =
            when {
                !enabled -> ThemeColors.color(R.attr.theme_neutral_08_color)
                highlighted -> ThemeColors.color(R.attr.theme_wd_main_red_color)
                else -> ThemeColors.color(R.attr.theme_neutral_02_color)
            }
    // When disabled, no clickable modifier is added at all, so taps do nothing and the node has no
    // click action. indication = null means an enabled tap shows no visual feedback.
    val clickModifier =
            if (enabled) {
                Modifier.clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = onClick
                )
            } else {
                Modifier
            }
    // clip comes before clickable, so the click bounds follow the 8dp rounded shape. The padding
    // (sectionSpacing, 8dp, horizontally and 6dp vertically) is inside the clickable, so it
    // enlarges the touch area around the text.
    Text(
            text = text,
            modifier =
                    modifier.testTag(testTag)
                            .clip(RoundedCornerShape(8.dp))
                            .then(clickModifier)
                            .padding(horizontal = sectionSpacing, vertical = 6.dp),
            color = color,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 20.sp
    )
}

/** 标记已回应的输入弹窗 */
@Suppress("LongParameterList")
@Composable
fun renderAnsweredSheet(
        subjectName: String,
        text: String,
        onTextChange: (String) -> Unit,
        onDismiss: () -> Unit,
        onConfirm: (String) -> Unit,
        isSubmitting: Boolean
) {
    // Answered sheet: the title is formatted from subjectName, it adds a subtitle and a
    // description, and it uses the same input and confirm test tags as renderComposeSheet's
    // defaults.
    InputBottomSheet(
            title = String.format(LiveStrings.answeredTitleFormat(), subjectName),
            text = text,
            placeholder = LiveStrings.answeredPlaceholder(),
            confirmText = LiveStrings.markAnswered(),
            inputTestTag = "groupPrayer.sheetInput",
            confirmTestTag = "groupPrayer.sheetConfirm",
            maxLength = PrayerTextLimits.maxLength(),
            isSubmitting = isSubmitting,
            onTextChange = onTextChange,
            onConfirm = { onConfirm(text) },
            onDismiss = onDismiss,
            subtitle = LiveStrings.answeredSubtitle(),
            description = LiveStrings.answeredDescription()
    )
}

/**
 * Navigation row whose icon tint is a theme attribute id resolved through ThemeColors.color, not a
 * color value; the label's weight(1f) pushes the 9x24dp arrow to the trailing edge.
 */
@Composable
fun renderIconDoorRow(
        text: String,
        icon: Painter,
        iconTint: Int,
        testTag: String,
        onClick: () -> Unit,
        modifier: Modifier = Modifier,
        iconPadding: Dp = 0.dp
) {
    // The caller's modifier comes first, so its changes apply outside the row's own width, tag,
    // click and padding.
    Row(
            modifier =
                    modifier
                            .fillMaxWidth()
                            .testTag(testTag)
                            .noRippleClickable(onClick)
                            .padding(horizontal = 16.dp, vertical = 16.dp),
            verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
                painter = icon,
                contentDescription = null,
                modifier = Modifier.size(24.dp).padding(iconPadding),
                colorFilter = ColorFilter.tint(ThemeColors.color(iconTint))
        )
        Spacer(Modifier.width(12.dp))
        Text(
                text = text,
                modifier = Modifier.weight(1f),
                color = ThemeColors.color(R.attr.theme_neutral_01_color),
                fontSize = 16.sp,
                lineHeight = 24.sp
        )
        Image(
                painter = ThemeColors.painter(R.attr.theme_arrow_right_icon),
                contentDescription = null,
                modifier = Modifier.size(9.dp, 24.dp)
        )
    }
}

/** 按名字首字母绘制的圆形头像（无图时使用）。 */
@Composable
fun renderLetterAvatar(
    name: String,
    sizeDp: Int,
    modifier: Modifier = Modifier
) {
    // The initial is the first character after trimming, upper-cased: "  alice" gives "A". A blank
    // or empty name gives "", leaving a plain colored circle.
    val initial = name.trim().firstOrNull()?.uppercaseChar()?.toString() ?: ""
    Box(
        modifier = modifier.size(sizeDp.dp).clip(CircleShape)
            .background(ThemeColors.color(R.attr.theme_red_02_color)),
        contentAlignment = Alignment.Center
    ) {
        // The font is 45% of the circle size: 24 gives 10.8sp and 28 gives 12.6sp. The circle is
        // in dp but the text is in sp, so large system font scales enlarge the letter within a
        // fixed circle.
        Text(
            text = initial,
            color = ThemeColors.color(R.attr.theme_wd_main_red_color),
            fontSize = (sizeDp * 0.45f).sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}

/** 加载失败提示条，点击重试。 */
@Composable
fun renderLoadErrorBar(
        onRetry: () -> Unit,
        modifier: Modifier = Modifier,
        testTagDoor: String = "groupPrayer.practiceRetry"
) {
    // background and clickable come before the padding, so the whole colored bar, padding
    // included, retries on tap, with no ripple since indication is null.
    Text(
            text = LiveStrings.loadFailedRetry(),
            modifier =
                    modifier.fillMaxWidth()
                            .testTag(testTagDoor)
                            .background(ThemeColors.color(R.attr.theme_red_01_color))
                            .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null,
                                    onClick = onRetry
                            )
                            .padding(horizontal = 16.dp, vertical = 12.dp),
            color = ThemeColors.color(R.attr.theme_wd_main_red_color),
            fontSize = 13.sp,
            textAlign = TextAlign.Center,
            lineHeight = 16.sp
    )
}

/** 祷告频率的显示文字 */
fun cadenceLabel(cadence: PrayCadence): String =
        when (cadence) {
            // The when has no else branch, so it covers every PrayCadence value and a new value
            // must be added here. Unknown maps to "", which callers can treat as "no label".
            PrayCadence.Daily -> LiveStrings.cadenceDaily()
            PrayCadence.Weekdays -> LiveStrings.cadenceWeekdays()
            PrayCadence.EveryOtherDay -> LiveStrings.cadenceEveryOtherDay()
            PrayCadence.Own -> LiveStrings.cadenceOwn()
            PrayCadence.Unknown -> ""
        }

/** 秒级时间戳转日期文字，非正数返回空串 */
fun formatPrayDate(seconds: Long): String {
    // Zero or negative seconds give "". Any other value is multiplied by 1000 into milliseconds
    // for DateUtil.formatDate, e.g. 1_700_000_000 becomes 1_700_000_000_000.
    if (seconds <= 0L) {
        return ""
    }
    return DateUtil.formatDate(seconds * 1000)
}

/** 秒级时间戳转时间文字，非正数返回空串 */
fun formatTimestamp(seconds: Long): String {
    // Same seconds-to-milliseconds rule as formatPrayDate, but through DateUtil.formatTimestamp.
    // The empty result for zero or negative input is what makes renderAuthorRow drop its time
    // line.
    if (seconds <= 0L) {
        return ""
    }
    return DateUtil.formatTimestamp(seconds * 1000)
}
