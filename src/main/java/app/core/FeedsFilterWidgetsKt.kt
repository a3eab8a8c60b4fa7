/*
 * Renders the feed filter UI: the All/Mine header with its secondary segment row, the filter icon
 * button, the time-range bottom sheet, a card for one of the user's replies, and the end-of-list
 * hint. The header, segments and button hold no state of their own. They draw whatever view, mine
 * option and time window the caller passes in, and they report taps through callbacks, so a
 * highlight only moves once the caller passes the new value back. The time-range sheet is the only
 * part that keeps local state: a draft choice that reaches the caller only through onApply.
 * Colours come from theme attributes via ColorResolver, and the interactive elements carry test
 * tags through withTag.
 */
package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.model.MyGroupReply
import java.util.Locale

/**
 * “我的”视图二级分段：浅底槽（neutral08）里一排等宽选项，选中项衬一枚实底「激活块」，
 * 字重加粗并用 neutral01 文本色，未选中项用 neutral03。
 */
@Composable
private fun MineSegments(
    segments: List<MineOption>,
    selected: MineOption,
    onSelect: (MineOption) -> Unit,
    modifier: Modifier = Modifier,
) {
    // 外槽圆角 12、内边距 3；激活块圆角 8，底色随深浅色模式切换
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(ColorResolver.resolve(R.attr.theme_neutral_08_color))
            .padding(3.dp),
    ) {
        // Each option gets weight 1f, so all options share the slot width equally. The selected
        // option is found by equality with `selected`. Tapping only calls onSelect and changes
        // nothing locally.
        segments.forEach { option ->
            val isSelected = option == selected
            Text(
                text = mineOptionLabel(option),
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(8.dp))
                    .background(
                        if (isSelected) ColorResolver.resolve(
                            activeSegmentColorAttr(),
                        ) else Color.Transparent,
                    )
                    .withTag(FeedsFilterTags.mine(option.name))
                    .noRippleClickable { onSelect(option) }
                    .padding(horizontal = 12.dp, vertical = 7.dp),
                fontSize = 13.sp,
                lineHeight = 18.sp,
                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                color = if (isSelected) {
                    ColorResolver.resolve(R.attr.theme_neutral_01_color)
                } else {
                    ColorResolver.resolve(R.attr.theme_neutral_03_color)
                },
                textAlign = TextAlign.Center,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/** 「我的回复」卡片：楼主 · 回复时间，帖子摘要，引用父留言，回复正文 */
@Composable
fun MyReplyCard(reply: MyGroupReply, index: Int, onClick: () -> Unit) {
    // createTime is scaled by 1000 before formatting, so it is treated as seconds and turned into
    // milliseconds for DateUtil.formatTimestamp; for example, 1_700_000_000 becomes
    // 1_700_000_000_000.
    val timestampMs = reply.createTime * 1000
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(ColorResolver.resolve(R.attr.theme_neutral_10_color))
            .withTag(FeedsFilterTags.reply(index))
            .noRippleClickable(onClick)
            .padding(16.dp),
    ) {
        // LocalizedStrings.repliedToPost is a format pattern that takes the feed author's name. The " · "
        // separator and the time are appended after formatting.
        Text(
            text = String.format(
                Locale.getDefault(),
                LocalizedStrings.repliedToPost,
                reply.feedAuthorName,
            ) + " · " + DateUtil.formatTimestamp(timestampMs),
            fontSize = 12.sp,
            lineHeight = 16.sp,
            color = ColorResolver.resolve(R.attr.theme_neutral_04_color),
        )
        // When the summary is empty, both the summary line and its 4dp spacer are skipped, so no
        // blank gap is left under the header line.
        val summary = reply.feedSummary
        if (summary.isNotEmpty()) {
            Spacer(Modifier.height(4.dp))
            Text(
                text = summary,
                fontSize = 12.sp,
                lineHeight = 16.sp,
                color = ColorResolver.resolve(R.attr.theme_neutral_03_color),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // The quote block appears only for replies that have a parent message; top-level replies
        // go straight to the body.
        if (reply.hasParent) {
            Spacer(Modifier.height(8.dp))
            // IntrinsicSize.Min makes the row's height match the quoted text, which lets the
            // vertical divider stretch to the height of one or two lines.
            Row(modifier = Modifier.height(IntrinsicSize.Min)) {
                commonVerticalDivider(
                    width = 2.0,
                )
                Spacer(Modifier.width(6.dp))
                Text(
                    text = if (reply.isParentDeleted) {
                        LocalizedStrings.messageReplyBeenDeleted
                    } else {
                        "${reply.parentAuthorName}：${reply.parentContent}"
                    },
                    fontSize = 14.sp,
                    lineHeight = 20.sp,
                    color = ColorResolver.resolve(R.attr.theme_neutral_04_color),
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
        // The reply body is always shown and has no maxLines, so long replies make the card taller
        // instead of being truncated.
        Spacer(Modifier.height(8.dp))
        Text(
            text = reply.content,
            fontSize = 16.sp,
            lineHeight = 24.sp,
            color = ColorResolver.resolve(R.attr.theme_neutral_01_color),
            fontWeight = FontWeight.Normal,
        )
    }
}

/**
 * The when expression has no else branch, so the compiler requires every MineOption to have a
 * label here; a new option will not build until one is added.
 */
private fun mineOptionLabel(option: MineOption): String = when (option) {
    MineOption.Posts -> LocalizedStrings.myPosts
    MineOption.Replies -> LocalizedStrings.labelMyReplies
    MineOption.Liked -> Strings.labelLiked
}

/** 分段激活块底色：深色模式用 neutral10，否则用 neutral07 */
private fun activeSegmentColorAttr(): Int {
    // Dark mode is checked on each call, so the active block's colour follows the theme at
    // composition time.
    if (ThemeUtils.isDarkMode()) {
        return R.attr.theme_neutral_10_color
    }
    return R.attr.theme_neutral_07_color
}

/**
 * 入口按钮：只渲染筛选图标。时间范围不是「全部」时叠加一个小圆点角标。
 */
@Composable
fun FeedsFilterButton(window: TimeWindow, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .withTag("feedsFilter.filterButton")
            .noRippleClickable(onClick)
            .padding(10.dp),
    ) {
        // The icon carries the time-range label as its content description, because the button
        // shows no visible text.
        Icon(
            painter = painterResource(R.drawable.ic_feed_filter),
            contentDescription = LocalizedStrings.labelTimeRange,
            modifier = Modifier.size(24.dp),
            tint = ColorResolver.resolve(R.attr.theme_neutral_02_color),
        )
        // Any window other than All, that is this week or this month, adds an 8-unit dot in the
        // top-end corner inside the 10dp padding, so the user can see a filter is active.
        if (window != TimeWindow.All) {
            commonDot(Modifier.align(Alignment.TopEnd), 8)
        }
    }
}

/**
 * 首页筛选头：顶部「全部 / 我的」两个标签。
 *
 *  - **我的**（选中时展开）：二级分段 发布 / 回复 / 点赞。
 *  - **时间范围** 不是「全部」时：显示本周 / 本月的范围提示文案。
 */
@Composable
fun FeedsFilterHeader(
    view: FeedsView,
    mine: MineOption,
    window: TimeWindow,
    onSelectView: (FeedsView) -> Unit,
    onSelectMine: (MineOption) -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(ColorResolver.resolve(R.attr.theme_neutral_10_color))
        ) {
            // Both tabs use weight 1f and split the row in half. Each tab reports its own
            // FeedsView, and its highlight depends only on the `view` parameter.
            commonTextSwitchTab(
                title = Strings.allMessage,
                isSelected = view == FeedsView.All,
                onTapTitleAction = { onSelectView(FeedsView.All) },
                modifier = Modifier.weight(1f),
                tag = "feedsFilter.tabAll",
                fontSize = 20,
                verticalPadding = 12
            )
            commonTextSwitchTab(
                title = LocalizedStrings.labelMine,
                isSelected = view == FeedsView.Mine,
                onTapTitleAction = { onSelectView(FeedsView.Mine) },
                modifier = Modifier.weight(1f),
                tag = "feedsFilter.tabMine",
                fontSize = 20,
                verticalPadding = 12
            )
        }
        // The segment row is built only in Mine view. The `mine` value is still passed in while
        // All is shown, so the caller's choice is kept when the user switches back.
        if (view == FeedsView.Mine) {
            MineSegments(
                segments = FeedsFilterDefaults.mineOptions,
                selected = mine,
                onSelect = onSelectMine,
                modifier = Modifier
                    .padding(start = 16.dp, top = 12.dp, end = 16.dp)
            )
        }
        // Any window that is neither All nor Week falls through to the month hint, so a new
        // TimeWindow value would show the month text.
        if (window != TimeWindow.All) {
            Text(
                text = if (window == TimeWindow.Week) LocalizedStrings.labelOnlyThisWeek() else LocalizedStrings.labelOnlyThisMonth(),
                modifier = Modifier
                    .padding(start = 16.dp, top = 12.dp, end = 16.dp)
                    .withTag("feedsFilter.windowHint"),
                fontSize = 12.sp,
                lineHeight = 16.sp,
                color = ColorResolver.resolve(R.attr.theme_neutral_04_color),
            )
        }
    }
}

/** 列表末尾的提示文案。 */
@Composable
fun FeedsListEnd(hasContent: Boolean, hasError: Boolean) {
    // The all-content label appears only when there is neither content nor an error; in every
    // other case the loading label is shown. For example, hasContent = true gives the loading
    // label, and both false gives the all-content label.
    val txt = if (!hasContent && !hasError) Strings.labelAllContentAbove() else Strings.labelLoading
    Text(
        text = txt,
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .withTag("feedsFilter.listEnd"),
        fontSize = 12.sp,
        lineHeight = 16.sp,
        color = ColorResolver.resolve(R.attr.theme_neutral_04_color),
        textAlign = TextAlign.Center,
    )
}

/**
 * Bottom sheet for choosing the feed time range. Taps change only a draft, the save button hands
 * that draft to onApply, and dismissing discards it.
 */
@Composable
fun FeedsTimeWindowSheet(
    current: TimeWindow,
    onApply: (TimeWindow) -> Unit,
    onDismiss: () -> Unit,
) {
    // The draft is keyed on `current`, so it resets whenever the caller passes a different window.
    // Until then it survives recomposition while the user taps between rows.
    val window = remember(current) { mutableStateOf(current) }
    commonBottomSheetDialog(
        onDismissRequest = onDismiss
    ) {
        commonSheetContentTitleAndButton(
            title_res = LocalizedStrings.labelTimeRange,
            buttonText_res = LocalizedStrings.buttonTitleSave,
            tag = "feedsFilter.windowClose",
            confirmTag = "feedsFilter.windowApply",
            showConfirmButton = true,
            onDismiss = onDismiss,
            onConfirmAction = { onApply(window.value) }
        ) {
            // The rows come in a fixed order: this week, this month, then all. Tapping a row only
            // writes to the draft, so nothing reaches the caller until the user confirms.
            listOf(
                TimeWindow.Week to LocalizedStrings.labelThisWeek,
                TimeWindow.Month to LocalizedStrings.labelThisMonth,
                TimeWindow.All to Strings.allMessage,
            ).forEach { (w, label) ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .withTag(FeedsFilterTags.window(w.name))
                        .noRippleClickable { window.value = w }
                        .padding(horizontal = 16.dp, vertical = 14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = label,
                        modifier = Modifier.weight(1f),
                        fontSize = 16.sp,
                        lineHeight = 22.sp,
                        color = ColorResolver.resolve(R.attr.theme_neutral_01_color),
                    )
                    // The check mark follows the draft rather than `current`, so it moves as soon
                    // as the user taps a row, before anything is saved.
                    if (window.value == w) {
                        Icon(
                            painter = painterResource(R.drawable.ic_white_check),
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                            tint = ColorResolver.resolve(R.attr.theme_wd_main_red_color),
                        )
                    }
                }
                // A divider inset by 16dp from the start follows every row, including the last
                // one.
                commonHorizontalDivider(
                    Modifier.padding(start = 16.dp),
                    colorAttr = R.attr.theme_neutral_07_color,
                )
            }
            // Leaves 24dp of space below the last option row inside the sheet content.
            Spacer(Modifier.height(24.dp))
        }
    }
}
