/*
 * Provides the shared Jetpack Compose pieces of the prayer screens: covers, filter chips, login
 * prompts, cards, bottom-sheet menus, practice rows, side cards, an undo snackbar and a
 * practice-time toast. Colors mostly come from theme attributes through attrColor, and the tap
 * targets built directly here go through noRippleClickable, so they show no press ripple.
 * PracticeHomeRow is the densest path: it derives schedule, state, meta and badge texts from a
 * TodayPracticeItem through PracticeTexts, then lays out PracticeCoverImage, the inline-content
 * title from PracticeTitle, a StateChip and an optional GroupBadge. The menu sheets call onDismiss
 * before an item's own action runs.
 */
package app.core

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.beltelix.app.wedevotebible.groups.start.GroupsStartActivity
import com.ralterix.bible.R
import android.content.Intent
import com.beltelix.app.wedevotebible.model.Group
import com.beltelix.app.wedevotebible.model.PrayAudience
import com.beltelix.app.wedevotebible.model.PrayFrameEntity
import com.beltelix.app.wedevotebible.model.PrayPracticeEntity
import com.beltelix.app.wedevotebible.model.TodayPracticeItem
import com.beltelix.app.wedevotebible.model.TodayPracticeKind
import com.beltelix.app.wedevotebible.model.TodayRowState
import kotlinx.coroutines.delay
import kotlin.math.roundToInt

/**
 * Shows a frame's icon image, or a one-letter cover when the frame has no icon URL. An empty
 * frameIcon goes to PrayerLetterCover and returns early, so CommonImage is never given an empty
 * URL here. The CommonImage call passes the same coverSize for both dimensions, so the cover is
 * always square, with a fallback drawable.
 */
@Composable
fun PrayerFrameCover(
    frame: PrayFrameEntity,
    coverSize: Int,
    radius: Int = 12,
) {
    if (frame.frameIcon.isEmpty()) {
        PrayerLetterCover(frame.frameName, coverSize, radius)
        return
    }
    CommonImage(
        frame.frameIcon,
        coverSize,
        coverSize,
        radius,
        R.drawable.default_bible_img_square,
    )
}

@Composable
fun PrayerLetterCover(
    title: String,
    coverSize: Int,
    radius: Int = 12,
) {
    // The match ignores case, so both "acts of prayer" and "A.C.T.S" count as ACTS frames. The
    // check runs on the raw title, so a title with leading spaces does not match, even though the
    // letter shown below is taken after trim.
    val actsFrame = title.startsWith("ACTS", ignoreCase = true) ||
        title.startsWith("A.C.T.S", ignoreCase = true)
    val bg = if (actsFrame) {
        R.attr.theme_orange_01_color
    } else {
        R.attr.theme_neutral_08_color
    }
    Box(
        modifier = Modifier
            .size(coverSize.dp)
            .clip(RoundedCornerShape(radius.dp))
            .background(attrColor(bg)),
        contentAlignment = Alignment.Center,
    ) {
        // Shows only the first character of the trimmed title, so "  Morning" shows "M". A blank
        // title gives an empty string, which leaves a plain colored square.
        Text(
            text = title.trim().take(1),
            color = attrColor(R.attr.theme_neutral_02_color),
            fontSize = 20.sp,
            fontWeight = FontWeight.SemiBold,
            letterSpacing = (-0.2).sp,
            lineHeight = 24.sp,
        )
    }
}

/**
 * Pill-shaped toggle chip. When selected it switches to the main red background, white text and
 * SemiBold weight. When unselected it uses unselectedBg, so callers can set the resting color to
 * suit the surface behind the chip.
 */
@Composable
fun PrayerFilterChip(
    label: String,
    selected: Boolean,
    testTag: String,
    unselectedBg: Int = R.attr.theme_neutral_08_color,
    onClick: () -> Unit,
) {
    // Outer box is the 44dp touch target; the visible pill is 36dp, centered inside it.
    Box(
        modifier = Modifier
            .height(44.dp)
            .testTag(testTag)
            .noRippleClickable(onClick),
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier = Modifier
                .height(36.dp)
                .clip(CircleShape)
                .background(
                    attrColor(
                        if (selected) R.attr.theme_wd_main_red_color else unselectedBg,
                    ),
                )
                .padding(horizontal = 16.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                label,
                color = attrColor(
                    if (selected) R.attr.theme_white_text_color else R.attr.theme_neutral_02_color,
                ),
                fontSize = 14.sp,
                fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Medium,
                lineHeight = 20.sp,
            )
        }
    }
}

/**
 * Centered login call-to-action shown in place of practice content. The given testTag goes on the
 * login button only, not on the whole column.
 */
@Composable
fun PrayerLoginPrompt(testTag: String, onLogin: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = Strings.loginToSeePracticesLabel,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            color = attrColor(R.attr.theme_neutral_01_color),
            textAlign = TextAlign.Center,
            lineHeight = 19.sp,
        )
        Spacer(Modifier.height(6.dp))
        Text(
            text = Strings.loginToSeePracticesDesc,
            fontSize = 14.sp,
            color = attrColor(R.attr.theme_neutral_03_color),
            textAlign = TextAlign.Center,
            lineHeight = 18.sp,
        )
        Spacer(Modifier.height(16.dp))
        CommonRedButton(
            text = Strings.buttonTitleLogin,
            onClick = onLogin,
            modifier = Modifier.testTag(testTag),
        )
    }
}

/**
 * Empty-state prompt with a circular icon and a login button, built on EmptyStatePrompt. The large
 * flag scales every measure together. Large gives a 64dp circle with a 28dp icon, 40dp top padding
 * and 40dp space above the button, and a button capped at 280dp wide that fills up to that cap.
 * Otherwise it uses 48dp and 24dp with tighter spacing, and the button keeps its own width.
 */
@Composable
fun PrayerAccountPrompt(
    title: String,
    desc: String,
    iconRes: Int,
    iconBackground: Int,
    iconTint: Int,
    loginTestTag: String,
    modifier: Modifier = Modifier,
    large: Boolean = false,
    onLogin: () -> Unit,
) {
    EmptyStatePrompt(
        modifier = modifier,
        topPadding = if (large) 40 else 24,
        icon = {
            Box(
                modifier = Modifier
                    .size((if (large) 64 else 48).dp)
                    .clip(CircleShape)
                    .background(attrColor(iconBackground)),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    painter = painterResource(iconRes),
                    contentDescription = null,
                    modifier = Modifier.size((if (large) 28 else 24).dp),
                    tint = attrColor(iconTint),
                )
            }
        },
        title = title,
        titleColorAttr = R.attr.theme_neutral_01_color,
        titleFontSize = 16,
        titleLineHeight = 22,
        titleFontWeight = FontWeight.SemiBold,
        titleTopSpacing = if (large) 16 else 12,
        desc = desc,
        descColorAttr = R.attr.theme_neutral_02_color,
        descFontSize = 15,
        descLineHeight = 26,
        descTopSpacing = 8,
        buttonTopSpacing = if (large) 40 else 16,
        button = {
            CommonRedButton(
                text = Strings.buttonTitleLogin,
                onClick = onLogin,
                modifier = (if (large) Modifier.widthIn(max = 280.dp).fillMaxWidth() else Modifier)
                    .testTag(loginTestTag),
                cornerRadius = 20,
                verticalPadding = if (large) 12.5 else 11.0,
            )
        },
    )
}

/**
 * Small heading placed above a card group. The 4dp start inset and 8dp bottom gap are added after
 * any caller modifier, so a caller's padding stacks with them and does not replace them.
 */
@Composable
fun SectionTitle(text: String, modifier: Modifier = Modifier) {
    Text(
        text = text,
        color = attrColor(R.attr.theme_neutral_02_color),
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = 20.sp,
        modifier = modifier.padding(start = 4.dp, bottom = 8.dp),
    )
}

/**
 * Full-width container with 12dp rounded corners. It clips before painting the background, so
 * child content that overflows is cut to the same rounded shape.
 */
@Composable
fun PrayerCard(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(attrColor(R.attr.theme_neutral_10_color)),
        content = content,
    )
}

/**
 * Bottom sheet that asks whether progress goes to the group or stays private. Tapping a row only
 * changes the local selection, which starts at Group. Nothing is reported until the confirm button
 * calls onPick with the current choice. The picker never calls onDismiss itself, so closing it
 * after a pick is up to the caller.
 */
@Composable
fun ProgressAudiencePicker(
    onPick: (PrayAudience) -> Unit,
    onDismiss: () -> Unit,
) {
    // The selection lives inside the picker, so each new time the picker enters composition it
    // starts again at Group.
    var selected by remember { mutableStateOf(PrayAudience.Group) }
    CommonBottomSheetDialog(onDismiss = onDismiss) {
        Column(Modifier.padding(16.dp)) {
            Text(
                Strings.progressAudienceTitle,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 19.sp,
                color = attrColor(R.attr.theme_neutral_01_color),
            )
            Spacer(Modifier.height(8.dp))
            // Each entry pairs an audience with its label and test tag. The rows are built from
            // this list, so adding an audience needs only a new entry here.
            listOf(
                Triple(PrayAudience.Group, Strings.progressAudienceGroup, "prayerDetail.audience.group"),
                Triple(PrayAudience.Private, Strings.progressAudiencePrivate, "prayerDetail.audience.private"),
            ).forEach { (aud, label, tag) ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag(tag)
                        .noRippleClickable { selected = aud }
                        .padding(vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        label,
                        fontSize = 16.sp,
                        lineHeight = 19.sp,
                        color = attrColor(R.attr.theme_neutral_01_color),
                        modifier = Modifier.weight(1f),
                    )
                    // RadioMark is filled only for the row whose audience equals the current
                    // selection, so exactly one row shows as chosen.
                    RadioMark(selected = selected == aud)
                }
            }
            Spacer(Modifier.height(8.dp))
            CommonRedButton(
                text = Strings.buttonTitleNextStep,
                onClick = { onPick(selected) },
                modifier = Modifier.fillMaxWidth().testTag("prayerDetail.audience.confirm"),
            )
            Spacer(Modifier.height(16.dp))
        }
    }
}

/**
 * Sheet for picking groups to share to. The isLoading flag blocks both the outside dismiss and a
 * second confirm while a share is running. The dialog's own onDismissRequest is passed through
 * without that check.
 */
@Composable
fun ShareToGroupsSheet(
    groups: List<Group>,
    isLoading: Boolean,
    onShare: (List<Group>) -> Unit,
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current
    // While sharing is in progress the sheet cannot be dismissed from outside.
    CommonBottomSheetDialog(
        onDismiss = { if (!isLoading) onDismiss() },
        backgroundColorAttr = R.attr.theme_root_view_bg_color,
        cornerRadius = 20,
    ) {
        ShareToGroupDialogContent(
            groups = groups,
            onDismissRequest = onDismiss,
            onConfirm = { if (!isLoading) onShare(it) },
            onCreate = {
                onDismiss()
                ToastUtils.startActivity(context, GroupsStartActivity::class.java)
            },
        )
    }
}

/**
 * Bottom sheet listing text actions. A non-empty title switches to a titled look: a different
 * background attribute, 20dp corners instead of 8dp, and a centered title with a divider above the
 * rows. With a cancelTestTag the rows sit inside the standard cancel footer. Without one, a 16dp
 * spacer closes the sheet instead.
 */
@Composable
fun ActionMenuSheet(
    items: List<ActionMenuItem>,
    onDismiss: () -> Unit,
    cancelTestTag: String? = null,
    title: String = "",
) {
    CommonBottomSheetDialog(
        onDismiss = onDismiss,
        backgroundColorAttr = if (title.isNotEmpty()) {
            R.attr.theme_neutral_10_color
        } else {
            R.attr.theme_neutral_overlay_bg_color
        },
        cornerRadius = if (title.isNotEmpty()) 20 else 8,
    ) {
        if (title.isNotEmpty()) {
            Text(
                text = title,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 16.dp),
                color = attrColor(R.attr.theme_neutral_03_color),
                fontSize = 13.sp,
                textAlign = TextAlign.Center,
                lineHeight = 20.sp,
            )
            CommonDivider(colorAttr = R.attr.theme_neutral_07_color)
        }
        if (cancelTestTag != null) {
            CommonBottomSheetContentWithBottomCancel(
                onCancel = onDismiss,
                testTag = cancelTestTag,
            ) {
                ActionMenuRows(items, onDismiss, title.isNotEmpty())
            }
        } else {
            ActionMenuRows(items, onDismiss, title.isNotEmpty())
            Spacer(Modifier.height(16.dp))
        }
    }
}

/**
 * Draws one tappable text row per item, with a divider only before rows after the first, so n
 * items get n minus 1 dividers. Dividers are inset 16dp on both sides when there is no title and
 * run full width under a titled sheet. Destructive items use the red text attribute.
 */
@Composable
private fun ActionMenuRows(
    items: List<ActionMenuItem>,
    onDismiss: () -> Unit,
    hasTitle: Boolean = false,
) {
    items.forEachIndexed { index, item ->
        if (index > 0) {
            CommonDivider(
                modifier = if (!hasTitle) Modifier.padding(horizontal = 16.dp) else Modifier,
                colorAttr = R.attr.theme_neutral_07_color,
            )
        }
        Text(
            text = item.label,
            modifier = Modifier
                .fillMaxWidth()
                .testTag(item.testTag)
                .noRippleClickable { onDismiss(); item.onClick() }
                .padding(horizontal = 16.dp, vertical = 16.dp),
            color = attrColor(
                if (item.isDestructive) R.attr.theme_red_06_color else R.attr.theme_neutral_01_color,
            ),
            fontSize = 16.sp,
            lineHeight = 19.sp,
        )
    }
}

/**
 * Icon menu in a bottom sheet that always has a cancel footer with a fixed test tag. The optional
 * title is drawn by MenuTitle. Each row closes the menu before calling the item's onClick, in the
 * same way as ActionMenuRows.
 */
@Composable
fun StartMenu(
    items: List<MenuItem>,
    onDismiss: () -> Unit,
    title: String = "",
) {
    CommonBottomSheetDialog(onDismiss = onDismiss, cornerRadius = 20) {
        CommonBottomSheetContentWithBottomCancel(
            onCancel = onDismiss,
            testTag = "prayerTheme.menuCancel",
        ) {
            MenuTitle(title)
            items.forEachIndexed { index, item ->
                if (index > 0) CommonDivider(colorAttr = R.attr.theme_neutral_07_color)
                MenuIconRow(item.label, item.iconRes, item.testTag) { onDismiss(); item.onClick() }
            }
        }
    }
}

@Composable
private fun MenuIconRow(label: String, iconRes: Int, testTag: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .testTag(testTag)
            .noRippleClickable(onClick)
            .padding(horizontal = 16.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            tint = attrColor(R.attr.theme_neutral_03_color),
            modifier = Modifier.size(24.dp),
        )
        Spacer(Modifier.width(12.dp))
        Text(
            label,
            fontSize = 16.sp,
            lineHeight = 24.sp,
            color = attrColor(R.attr.theme_neutral_01_color),
        )
    }
}

/**
 * Draws nothing, not even the divider, when the text is empty. That lets StartMenu call it every
 * time without checking the title first.
 */
@Composable
private fun MenuTitle(text: String) {
    if (text.isEmpty()) return
    Text(
        text,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 14.dp),
        fontSize = 14.sp,
        textAlign = TextAlign.Center,
        lineHeight = 20.sp,
        color = attrColor(R.attr.theme_neutral_03_color),
    )
    CommonDivider(colorAttr = R.attr.theme_neutral_07_color)
}

/**
 * composed gives each use site its own remembered MutableInteractionSource. Setting indication to
 * null removes the press ripple while keeping normal click semantics.
 */
fun Modifier.noRippleClickable(onClick: () -> Unit): Modifier = composed {
    clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = null,
    ) { onClick() }
}

/**
 * Adds a test tag only when one is given, so optional tags need no branching at the call site.
 */
private fun Modifier.testTagIfPresent(tag: String?): Modifier =
    if (tag != null) testTag(tag) else this

/**
 * The 84dp start inset equals PracticeHomeRow's 16dp start padding plus the 56dp cover plus the
 * 12dp spacer. The divider therefore starts under the row's text column, not under the cover.
 */
@Composable
fun PracticeRowDivider() {
    CommonDivider(
        modifier = Modifier.padding(start = 84.dp),
        colorAttr = R.attr.theme_neutral_07_color,
    )
}

/**
 * Public entry to PracticeTitle that always shows a kind chip, because primaryKind cannot be null
 * here. PracticeHomeRow calls the private PracticeTitle with null to leave the chip out.
 */
@Composable
fun PracticeKindTitle(
    title: AnnotatedString,
    primaryKind: Boolean,
    waiting: Boolean = false,
    waitingTestTag: String? = null,
) {
    PracticeTitle(title, primaryKind, waiting, waitingTestTag)
}

/**
 * Builds one Text in which an optional kind chip, the title and an optional timer icon flow
 * together as inline content, so they wrap as a single paragraph. A null primaryKind means no
 * chip. True picks the primary label with blue colors, and false picks the secondary label with
 * purple colors.
 */
@Composable
private fun PracticeTitle(
    title: AnnotatedString,
    primaryKind: Boolean?,
    waiting: Boolean,
    waitingTestTag: String?,
) {
    val kindLabel = when (primaryKind) {
        null -> null
        true -> Strings.primaryKindLabel
        false -> Strings.secondaryKindLabel
    }
    val density = LocalDensity.current
    val textMeasurer = rememberTextMeasurer()
    // The map is rebuilt on every composition. Its keys must match the ids passed to
    // appendInlineContent below, or that placeholder renders empty.
    val inlineContent = mutableMapOf<String, InlineTextContent>()
    if (kindLabel != null) {
        // The placeholder is as wide as the measured chip label plus its padding.
        val chipWidth = with(density) {
            (
                textMeasurer.measure(
                    AnnotatedString(kindLabel),
                    TextStyle(fontSize = 13.sp, fontWeight = FontWeight.SemiBold),
                ).size.width.toDp() + 24.dp
                ).toSp()
        }
        // The 24dp added to the measured label covers TypeChip's 8dp padding on each side (16dp)
        // plus the 8dp end padding of the Box below. For example, a label measuring 40dp gives a
        // 64dp placeholder. The 18sp height matches TypeChip's line height.
        inlineContent["kind"] = InlineTextContent(
            Placeholder(chipWidth, 18.sp, PlaceholderVerticalAlign.TextCenter),
        ) {
            Box(Modifier.padding(end = 8.dp)) {
                TypeChip(
                    kindLabel,
                    if (primaryKind == true) R.attr.theme_blue_02_color else R.attr.theme_purple_02_color,
                    if (primaryKind == true) R.attr.theme_blue_09_color else R.attr.theme_purple_09_color,
                )
            }
        }
    }
    if (waiting) {
        // A Placeholder takes sizes in sp, so the dp sizes are converted through the current
        // density. The 20dp width is the 6dp start padding plus the 14dp icon.
        val width = with(density) { 20.dp.toSp() }
        val height = with(density) { 14.dp.toSp() }
        inlineContent["waiting"] = InlineTextContent(
            Placeholder(width, height, PlaceholderVerticalAlign.TextCenter),
        ) {
            Box(Modifier.padding(start = 6.dp)) {
                Image(
                    painter = themePainter(R.attr.theme_ic_timer_gray),
                    contentDescription = Strings.waitingLabel,
                    modifier = Modifier.testTagIfPresent(waitingTestTag).size(14.dp),
                )
            }
        }
    }
    // The kind chip goes before the title and the timer after it. The label strings passed as
    // alternate text become the placeholders' text for accessibility.
    val text = buildAnnotatedString {
        if (kindLabel != null) {
            appendInlineContent("kind", kindLabel)
        }
        append(title)
        if (waiting) {
            appendInlineContent("waiting", Strings.waitingLabel)
        }
    }
    Text(
        text,
        color = attrColor(R.attr.theme_neutral_01_color),
        fontSize = 16.sp,
        fontWeight = FontWeight.Normal,
        lineHeight = 22.sp,
        inlineContent = inlineContent,
    )
}

/**
 * Small rounded label with 8dp horizontal padding. PracticeTitle's placeholder width depends on
 * this padding and on the 13sp SemiBold style, so changing either one means updating that
 * measurement too.
 */
@Composable
fun TypeChip(
    text: String,
    backgroundAttr: Int,
    textColorAttr: Int = R.attr.theme_neutral_01_color,
) {
    Box(
        modifier = Modifier
            .background(attrColor(backgroundAttr), RoundedCornerShape(4.dp))
            .padding(horizontal = 8.dp),
    ) {
        Text(
            text,
            color = attrColor(textColorAttr),
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 18.sp,
        )
    }
}

/**
 * Reading practices always take the image path, even with an empty coverUrl, so they get the
 * default Bible image rather than a letter cover.
 */
@Composable
private fun PracticeCover(item: TodayPracticeItem) {
    PracticeCoverImage(item.coverUrl, item.kind == TodayPracticeKind.Reading, item.title)
}

/**
 * A cover URL or the reading flag leads to a 56dp CommonImage with a 9dp radius. Anything else
 * falls back to a 56dp letter cover with a 10dp radius built from the title.
 */
@Composable
fun PracticeCoverImage(coverUrl: String, isReading: Boolean, title: String) {
    if (coverUrl.isNotEmpty() || isReading) {
        CommonImage(coverUrl, 56, 56, 9, R.drawable.default_bible_img_square)
        return
    }
    PrayerLetterCover(title, 56, 10)
}

/**
 * A Done state shows only a 14dp white check on a green circle, and the text becomes its content
 * description. Every other state shows the text in the neutral color. The test tag lands on
 * whichever of the two is drawn.
 */
@Composable
fun StateChip(text: String, state: TodayRowState, testTag: String? = null) {
    val chipColor = when (state) {
        TodayRowState.Done -> R.attr.theme_green_07_color
        else -> R.attr.theme_neutral_04_color
    }
    if (state == TodayRowState.Done) {
        Icon(
            painter = painterResource(R.drawable.ic_green_checked),
            contentDescription = text,
            modifier = Modifier
                .testTagIfPresent(testTag)
                .size(14.dp)
                .background(attrColor(chipColor), CircleShape)
                .padding(2.dp),
            tint = attrColor(R.attr.theme_white_text_color),
        )
        return
    }
    Text(
        text,
        modifier = Modifier.testTagIfPresent(testTag),
        color = attrColor(chipColor),
        fontSize = 12.sp,
        lineHeight = 14.sp,
    )
}

/**
 * Row for one practice: a cover, a title with an optional waiting timer, a meta line with a state
 * chip, an optional group or personal badge, and then either the trailing content or a right
 * arrow. All display text is derived at composition from the item and the Strings formats. A null
 * onClick leaves the row not clickable.
 */
@Composable
fun PracticeHomeRow(
    item: TodayPracticeItem,
    testTag: String,
    stateTestTag: String? = null,
    waitingTestTag: String? = null,
    showArrow: Boolean = true,
    badgeTestTag: String? = null,
    onBadgeClick: ((String) -> Unit)? = null,
    showOwner: Boolean = false,
    showStatusHint: Boolean = true,
    showExtraSchedule: Boolean = false,
    trailing: (@Composable () -> Unit)? = null,
    onClick: (() -> Unit)?,
) {
    // The current time in epoch seconds is captured once per item and kept across recompositions.
    // The waiting flag and the schedule text therefore only refresh when a different item is
    // passed in.
    val now = remember(item) { System.currentTimeMillis() / 1000 }
    val waiting = PracticeTexts.isWaiting(item, now)
    // The formatter lambda receives seconds and multiplies by 1000 for TimeFormats. The deadline
    // format is passed only when showExtraSchedule is set, and null otherwise.
    val scheduleText = PracticeTexts.scheduleText(
        item,
        now,
        Strings.scheduleDailyFormat,
        Strings.scheduleWeeklyFormat,
        Strings.practiceTimeFormat,
        if (showExtraSchedule) Strings.scheduleDeadlineFormat else null,
    ) { seconds: Long -> TimeFormats.format(seconds * 1000L) }
    // Passing an empty hint when showStatusHint is false removes the hint text while keeping the
    // other state labels.
    val stateText = PracticeTexts.stateText(
        item,
        Strings.practiceStateDone,
        Strings.practiceStateTodo,
        Strings.practiceStateOngoing,
        if (showStatusHint) Strings.practiceStateHint else "",
    )
    // Empty parts are dropped before joining, so the middle-dot separator appears only between two
    // non-empty parts. Schedule "A" with subtitle "B" gives "A · B", and schedule "A" with no
    // subtitle gives just "A". The subtitle is used only for reading items.
    val metaText = listOf(
        scheduleText,
        if (item.kind == TodayPracticeKind.Reading) item.subtitle else "",
    ).filter { it.isNotEmpty() }.joinToString(" \u00b7 ")
    val badgeText = PracticeTexts.badgeText(item, showOwner, Strings.badgeGroupFormat, Strings.badgePersonal)
    // The badge is clickable only when GroupBadgeTarget.resolve returns a target and the caller
    // supplied onBadgeClick. The resolved value is what onBadgeClick receives.
    val badgeTarget = GroupBadgeTarget.resolve(item.isGroup, item.groupId)
    // The same host is attached to the whole row through its modifier and passed to GroupBadge
    // through LocalGroupBadgeHitHost, so the row and the badge share one instance.
    val badgeHost = rememberGroupBadgeHitHost()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .testTag(testTag)
            .then(badgeHost.modifier)
            .then(if (onClick != null) Modifier.noRippleClickable(onClick) else Modifier)
            .padding(
                start = 16.dp,
                top = 14.dp,
                end = (if (trailing != null) 4 else 12).dp,
                bottom = 14.dp,
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        PracticeCover(item)
        Spacer(Modifier.width(12.dp))
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(3.dp),
        ) {
            PracticeTitle(AnnotatedString(item.title), null, waiting, waitingTestTag)
            if (metaText.isNotEmpty() || stateText.isNotEmpty()) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // A weight with fill set to false lets the meta text shrink to the space left
                    // without stretching. The state chip then stays right after the text instead
                    // of being pushed to the far edge.
                    Text(
                        metaText,
                        modifier = Modifier.weight(1f, fill = false),
                        color = attrColor(R.attr.theme_neutral_02_color),
                        fontSize = 14.sp,
                        lineHeight = 20.sp,
                    )
                    if (stateText.isNotEmpty()) {
                        if (metaText.isNotEmpty()) {
                            Spacer(Modifier.width(6.dp))
                        }
                        StateChip(stateText, item.state, stateTestTag)
                    }
                }
            }
            if (badgeText != null) {
                CompositionLocalProvider(LocalGroupBadgeHitHost provides badgeHost) {
                    GroupBadge(
                        onClick = if (badgeTarget != null && onBadgeClick != null) {
                            { onBadgeClick(badgeTarget) }
                        } else {
                            null
                        },
                        tag = badgeTestTag,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Only group items get a leading visual: the owner's 16dp avatar when a
                        // URL exists, otherwise a generic members icon, followed by a 5dp gap.
                        // Personal badges show text alone.
                        if (item.isGroup) {
                            if (item.ownerAvatarUrl.isNotEmpty()) {
                                CommonAvatar(item.ownerAvatarUrl, 16)
                            } else {
                                Icon(
                                    painter = painterResource(R.drawable.ic_plan_members),
                                    contentDescription = Strings.groupMembers,
                                    modifier = Modifier.size(16.dp),
                                    tint = attrColor(R.attr.theme_neutral_03_color),
                                )
                            }
                            Spacer(Modifier.width(5.dp))
                        }
                        Text(
                            badgeText,
                            color = attrColor(R.attr.theme_neutral_03_color),
                            fontSize = 13.sp,
                            lineHeight = 18.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                    }
                }
            }
        }
        // Trailing content takes precedence. The arrow is drawn only when there is no trailing
        // content and showArrow is true.
        if (trailing != null) {
            Spacer(Modifier.width(4.dp))
            trailing()
        } else if (showArrow) {
            Spacer(Modifier.width(12.dp))
            Box(Modifier.size(24.dp), contentAlignment = Alignment.Center) {
                Image(
                    painter = themePainter(R.attr.theme_arrow_right_icon),
                    contentDescription = null,
                    modifier = Modifier.size(9.dp, 24.dp),
                )
            }
        }
    }
}

/**
 * Tappable card with a colored icon circle, a bold label and an optional subtitle. The shadow is
 * applied before the clip, so it falls outside the rounded shape instead of being cut off. A
 * highlighted subtitle turns red and gains a 4dp dot lined up with its first line.
 */
@Composable
fun SideDoorCard(
    label: String,
    iconRes: Int,
    iconBackground: Int,
    iconTint: Int,
    testTag: String,
    modifier: Modifier = Modifier,
    subtitle: String = "",
    highlighted: Boolean = false,
    subtitleTestTag: String? = null,
    subtitleMaxLines: Int = 1,
    iconSize: Dp = 18.dp,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(12.dp)
    Column(
        modifier = modifier
            .shadow(1.dp, shape)
            .clip(shape)
            .background(attrColor(R.attr.theme_neutral_10_color))
            .testTag(testTag)
            .noRippleClickable(onClick)
            .padding(16.dp),
    ) {
        Box(
            modifier = Modifier
                .size(36.dp)
                .clip(CircleShape)
                .background(attrColor(iconBackground)),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                painter = painterResource(iconRes),
                contentDescription = null,
                modifier = Modifier.size(iconSize),
                tint = attrColor(iconTint),
            )
        }
        Spacer(Modifier.height(10.dp))
        Text(
            label,
            modifier = Modifier.fillMaxWidth(),
            color = attrColor(R.attr.theme_neutral_01_color),
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 22.sp,
        )
        if (subtitle.isNotEmpty()) {
            Spacer(Modifier.height(4.dp))
            // Vertical center of the subtitle's first line; the dot is aligned to it.
            var firstLineCenter by remember { mutableFloatStateOf(0f) }
            Row(
                modifier = if (subtitleTestTag != null) Modifier.testTag(subtitleTestTag) else Modifier,
                verticalAlignment = Alignment.Top,
            ) {
                if (highlighted) {
                    // The dot is 4dp tall, so moving it up by 2dp from the measured center of the
                    // first line centers it on that line. With lines from 0 to 18px the center is
                    // 9px and the dot's top sits at 9 minus 2dp. Until the first layout reports,
                    // the offset uses 0 for the center.
                    Dot(
                        Modifier.offset { IntOffset(0, (firstLineCenter - 2.dp.toPx()).roundToInt()) },
                        4,
                    )
                    Spacer(Modifier.width(4.dp))
                }
                Text(
                    subtitle,
                    color = attrColor(
                        if (highlighted) R.attr.theme_wd_main_red_color else R.attr.theme_neutral_03_color,
                    ),
                    fontSize = 13.sp,
                    lineHeight = 18.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = subtitleMaxLines,
                    onTextLayout = { firstLineCenter = (it.getLineTop(0) + it.getLineBottom(0)) / 2.0f },
                )
            }
        }
    }
}

/**
 * Message bar with an Undo action that calls onExpire after durationMillis. The timer is keyed on
 * the message, so a new message restarts the full duration. Tapping Undo does not stop the timer;
 * it stops only when the snackbar leaves composition or the message changes.
 */
@Composable
fun UndoSnackbar(
    message: String,
    undoTestTag: String,
    onUndo: () -> Unit,
    onExpire: () -> Unit,
    modifier: Modifier = Modifier,
    durationMillis: Long = 5000L,
    horizontalPadding: Dp = 16.dp,
    rounded: Boolean = true,
) {
    LaunchedEffect(message) {
        delay(durationMillis)
        onExpire()
    }
    // The background color resource is chosen by isDarkTheme, and the message text is always
    // white. Rounding is optional so the bar can sit flush against an edge.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = horizontalPadding, vertical = 16.dp)
            .then(if (rounded) Modifier.clip(RoundedCornerShape(8.dp)) else Modifier)
            .background(
                colorResource(
                    if (isDarkTheme()) R.color.neutral_01_color_light else R.color.neutral_02_color_light,
                ),
            )
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            message,
            modifier = Modifier.weight(1f),
            color = Color.White,
            fontSize = 14.sp,
            lineHeight = 17.sp,
        )
        Text(
            Strings.undo,
            modifier = Modifier
                .testTag(undoTestTag)
                .noRippleClickable(onUndo)
                .padding(start = 12.dp),
            color = colorResource(R.color.white),
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 17.sp,
        )
    }
}

private fun showTimeRangeToast(startTime: Long, endTime: Long) {
    val text = PracticeTimeFormatter.formatRange(startTime, endTime, Strings.practiceTimeFormat) { seconds: Long ->
        TimeFormats.format(seconds * 1000L)
    }
    if (text.isNotEmpty()) {
        ToastUtils.showToast(text, false)
    }
}

/**
 * Formats the practice's time range with the practice-time format, turning the formatter's seconds
 * into milliseconds for TimeFormats. When the formatter returns an empty string, no toast is
 * shown.
 */
fun showPracticeTimeToast(practice: PrayPracticeEntity) {
    val text = PracticeTimeFormatter.formatPractice(practice, Strings.practiceTimeFormat) { seconds: Long ->
        TimeFormats.format(seconds * 1000L)
    }
    if (text.isNotEmpty()) {
        ToastUtils.showToast(text, false)
    }
}
