package app.core

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.model.DevotionalSearchItemEntity
import com.beltelix.app.wedevotebible.model.DevotionalSearchSortType

// Line height style applied to the result tag text.
private val defaultTextStyle = TextStyle(
    lineHeightStyle = LineHeightStyle(
        alignment = LineHeightStyle.Alignment.Center,
        trim = LineHeightStyle.Trim.None,
    ),
)

/**
 * Filter chips, optional notice and correction banners, and a count row with sort switch, stacked
 * in one column.
 */
@Composable
internal fun SearchFilters(
    filter: SearchFilter,
    type: DevotionalSearchSortType,
    resultTotal: Int,
    truncated: Boolean,
    text: String,
    correction: CorrectionInfo?,
    onFilterSelected: (SearchFilter) -> Unit,
    onSortSelected: (DevotionalSearchSortType) -> Unit,
    onDismissCorrection: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(ThemeColors.color(R.attr.theme_neutral_10_color)),
    ) {
        // Horizontal scroll lets the chips overflow the screen width instead of wrapping or
        // shrinking.
        Row(
            horizontalArrangement = Arrangement.spacedBy(7.dp),
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 10.dp),
        ) {
            // The chip test key comes from the entry's position in SearchFilter.entries, so
            // reordering the enum changes which key each chip gets.
            SearchFilter.entries.forEachIndexed { index, entry ->
                val label = SearchTextUtils.filterLabel(entry)

                // Keyed on entry and onFilterSelected so each chip keeps the same click lambda
                // across recompositions. A new onFilterSelected yields a new lambda, so the chip
                // never calls a stale callback.
                val onClick = remember(entry, onFilterSelected) { { onFilterSelected(entry) } }

                searchFilterChip(
                    label,
                    filter == entry,
                    ResourceSearchIds.itemKey(index),
                    onClick,
                )
            }
        }

        HorizontalDivider(thickness = 0.2)

        // The notice banner is skipped for an empty string, and a blank string still shows it.
        if (!text.isEmpty()) {
            searchNoticeBanner(text)
        }

        // The correction banner appears only when correction data exists. Dismissing it is left to
        // the caller via onDismissCorrection.
        if (correction != null) {
            searchCorrectionBanner(
                correction = correction,
                onDismissCorrection = onDismissCorrection,
            )
        }

        // The total count and sort switch appear only for one or more results, so zero or negative
        // totals show neither.
        if (1 <= resultTotal) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(start = 20.dp, top = 14.dp, end = 20.dp, bottom = 12.dp),
            ) {
                // Weight 1 lets the count text take the remaining width and pushes the sort switch
                // to the end of the row.
                Text(
                    text = SearchTextUtils.totalCountText(resultTotal, truncated),
                    color = ThemeColors.color(R.attr.theme_neutral_03_color),
                    fontSize = 12.sp,
                    lineHeight = 14.sp,
                    modifier = Modifier.weight(1f),
                )

                searchSortSwitch(type, onSortSelected)
            }
        }
    }
}

/**
 * The lazy list shows history first when present, then the recommend header, then one recommend
 * state chosen by precedence.
 */
@Composable
fun DefaultContent(
    state: DevotionalSearchUiState,
    historyItemContent: @Composable (String) -> Unit,
    onItemClick: (String) -> Unit,
    onDelete: () -> Unit,
    onFinishEdit: (String) -> Unit,
    recommendItemContent: @Composable (DevotionalSearchItemEntity) -> Unit,
) {
    LazyColumn {
        // The whole history section is one lazy item, so it is composed as a single block rather
        // than per entry.
        if (state.histories.isNotEmpty()) {
            item {
                SearchHistorySection(
                    state.histories,
                    state.historyState,
                    historyItemContent,
                    onItemClick,
                    onDelete,
                    onFinishEdit,
                )
            }
        }

        // The recommend header sits 22dp below the top when there is no history section and 26dp
        // below the history section otherwise.
        item {
            recommendSectionHeader(
                modifier =
                    Modifier.padding(
                        top = if (state.histories.isEmpty()) 22.dp else 26.dp,
                    ),
            )
        }

        when {
            // Editing history takes precedence over every other state, so the placeholder replaces
            // recommendations even when items are loaded.
            state.isHistoryEditing -> {
                item {
                    RecommendPlaceholder()
                }
            }
            // An error is shown only when nothing is loaded. If items are present they are listed
            // even though hasRecommendError is set.
            state.hasRecommendError && state.recommendItems.isEmpty() -> {
                item {
                    RecommendErrorContent()
                }
            }
            // The empty state needs both no items and no error, so an error with no items never
            // shows as plain "empty".
            state.recommendItems.isEmpty() && !state.hasRecommendError -> {
                item {
                    RecommendEmptyContent()
                }
            }
            else ->
                items(state.recommendItems) { item ->
                    recommendItemContent(item)
                }
        }
    }
}

@Composable
fun SearchHistoryHeader(
    hasHistory: Boolean,
    onClear: () -> Unit,
    onDelete: () -> Unit,
    onFinishEdit: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier.fillMaxWidth().padding(horizontal = 20.dp),
    ) {
        Image(
            painter = ThemeColors.painter(R.attr.theme_ic_history),
            contentDescription = null,
            modifier = Modifier.size(18.dp),
        )

        Text(
            text = LocalizedStrings.getSearchHistoryTitle(),
            color = ThemeColors.color(R.attr.theme_neutral_03_color),
            fontSize = 13.sp,
            fontWeight = FontWeight.W400,
            lineHeight = 17.sp,
            modifier = Modifier
                .weight(1f)
                .padding(start = 8.dp),
        )

        // With history the header offers delete-all and finish. Otherwise it shows a single delete
        // icon that calls onClear.
        when {
            hasHistory -> {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Indication is null, so taps show no ripple. The remembered interaction
                    // source keeps one source per composition.
                    Text(
                        text = LocalizedStrings.labelDeleteAll(),
                        modifier = Modifier
                            .testTag("resourceSearch.deleteAllHistoryButton")
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                            ) { onDelete() },
                        color = ThemeColors.color(R.attr.theme_wd_main_red_color),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = 14.sp,
                    )

                    Box(
                        modifier = Modifier
                            .padding(horizontal = 8.dp)
                            .width(1.dp)
                            .height(12.dp)
                            .background(ThemeColors.color(R.attr.theme_neutral_05_color)),
                    )

                    Text(
                        text = LocalizedStrings.getFinishButtonTitle(),
                        modifier = Modifier
                            .testTag("resourceSearch.finishEditHistoryButton")
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                            ) { onFinishEdit() },
                        color = ThemeColors.color(R.attr.theme_neutral_03_color),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = 14.sp,
                    )
                }
            }
            else -> {
                Image(
                    painter = ThemeColors.painter(R.attr.theme_ic_delete),
                    contentDescription = null,
                    modifier = Modifier
                        .size(18.dp)
                        .testTag("resourceSearch.clearHistoryButton")
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                        ) { onClear() },
                )
            }
        }
    }
}

@Composable
fun DevotionalSearchResultTag(
    text: String,
    modifier: Modifier = Modifier,
) {
    // Clip comes before background so the fill gets rounded corners, and padding comes after it so
    // the spacing lies inside the tag. Text is limited to one line.
    Text(
        text = text,
        modifier =
            modifier
                .clip(RoundedCornerShape(4.dp))
                .background(ThemeColors.color(R.attr.theme_neutral_08_color))
                .padding(horizontal = 5.dp, vertical = 2.dp),
        color = ThemeColors.color(R.attr.theme_neutral_03_color),
        fontSize = 12.sp,
        fontWeight = FontWeight.Medium,
        lineHeight = 15.sp,
        maxLines = 1,
        style = defaultTextStyle,
    )
}
