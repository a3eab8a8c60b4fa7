/*
 * Renders the devotional search results screen in Compose, along with the text highlighting and
 * card pieces it uses. ResultContent shows the filter bar and then one of three things: a loading
 * block, a zero-result view, or a lazy list of result cards ending in a paging footer. Each change
 * of keyword, filter or sort scrolls back to the top and clears a drag flag. A user drag sets the
 * flag again, and the footer asks for the next page only while it is set. annotatedKeywordText
 * builds highlighted text from embedded markers or, if there are none, from a case-insensitive
 * keyword search. ChannelCard and SearchFilterChip render that text with theme colours.
 */
package app.core

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.model.DevotionalSearchItemEntity
import com.beltelix.app.wedevotebible.model.DevotionalSearchItemType
import com.beltelix.app.wedevotebible.model.DevotionalSearchResourceType
import com.beltelix.app.wedevotebible.model.DevotionalSearchSortType
import kotlinx.coroutines.flow.filterIsInstance
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextOverflow

private val SEARCH_BAR_PADDING = 32.dp
@Composable
fun ResultContent(
    state: DevotionalSearchUiState,
    playingAudioEpisodeId: Long?,
    onFilterChange: (SearchFilter) -> Unit,
    onSortChange: (DevotionalSearchSortType) -> Unit,
    onUserScroll: () -> Unit,
    onItemClick: (DevotionalSearchItemEntity, Int) -> Unit,
    onItemLongClick: (DevotionalSearchItemEntity, Int) -> Unit,
    onRecommendedItemClick: (DevotionalSearchItemEntity, Int) -> Unit,
    onRetry: () -> Unit,
    onDeleteClick: () -> Unit,
    onLoadMore: () -> Unit,
) {
    // This one list state is shared by the scroll-reset effect, the drag observer and the
    // LazyColumn, so all three act on the same scroll position.
    val listState = rememberLazyListState()

    // Keyed on submittedKeyword, filter and sortType, so any change to them recreates the flag as
    // false. The footer reads this flag before loading more, so a fresh query never pages on its
    // own until the user drags.
    var isFilterVisible by remember(state.submittedKeyword, state.filter, state.sortType) { mutableStateOf(false) }

    // Every new keyword, filter or sort jumps to the first row, so a new result set never opens at
    // the old scroll offset.
    LaunchedEffect(state.submittedKeyword, state.filter, state.sortType) {
        listState.scrollToItem(index = 0)
    }

    // Remember that the user dragged the list since the last query change
    LaunchedEffect(listState, state.submittedKeyword, state.filter, state.sortType) {
        // Only DragInteraction.Start sets the flag, so the programmatic scrollToItem above leaves
        // it false. The effect has the same keys as the flag, so its collector is started again
        // after every reset.
        listState.interactionSource.interactions
            .filterIsInstance<DragInteraction.Start>()
            .collect { isFilterVisible = true }
    }

    // Notify when the user drags the list content upwards
    val nestedScrollConnection = remember(onUserScroll) {
        object : NestedScrollConnection {
            /**
             * A negative y means content moving up toward later items. Only UserInput deltas
             * count, so fling deltas, which report a different source, are ignored. This runs for
             * each delta, so onUserScroll can fire many times in one gesture.
             */
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                if (source == NestedScrollSource.UserInput && available.y < 0f) {
                    onUserScroll()
                }
                // Returning zero consumes nothing, so the list still scrolls by the full amount.
                return Offset.Zero
            }
        }
    }

    Column(modifier = Modifier.fillMaxSize()) {
        // Arguments are positional and must follow SearchFilters' parameter order. Correction info
        // is passed only while it has not been dismissed.
        SearchFilters(
            state.filter,
            state.sortType,
            state.resultTotalCount,
            state.isResultTruncatedShown,
            state.noticeMessage,
            if (!state.isCorrectionDismissed) state.correctionInfo else null,
            onFilterChange,
            onSortChange,
            onDeleteClick,
        )

        // The branch order matters: isSearching wins even if old results exist, and the
        // empty-results view appears only when no search is running.
        when {
            state.isSearching -> {
                LoadingBlock(Modifier.weight(1f))
            }

            state.visibleResultItems.isEmpty() -> {
                ZeroResultContent(
                    state,
                    Modifier.weight(1f),
                    onRecommendedItemClick,
                    onRetry,
                )
            }

            else -> {
                // Each branch takes weight(1f), so it fills the height left under the filter bar.
                LazyColumn(
                    modifier = Modifier
                        .weight(1f)
                        .nestedScroll(nestedScrollConnection),
                    state = listState,
                    contentPadding = PaddingValues(bottom = 24.dp),
                ) {
                    // LazyColumn needs keys that are unique across visibleResultItems, or it
                    // throws. Stable keys keep each card's state attached to its entity when pages
                    // are appended. Tapping a card's cover is routed to onItemLongClick.
                    itemsIndexed(
                        items = state.visibleResultItems,
                        key = { _, item -> SearchItemKeys.key(item) },
                    ) { index, item ->
                        SearchItemCard(
                            entity = item,
                            keyword = state.submittedKeyword,
                            source = ResourceSearchIds.resultItemId(index),
                            selectedId = playingAudioEpisodeId,
                            onClick = { onItemClick(item, index) },
                            onClickCover = { onItemLongClick(item, index) },
                        )
                    }

                    // This single footer item picks its content in this order: a loading spinner,
                    // a retry button, the idle auto-load, and finally the end-of-list label. The
                    // first three need canLoadMore, so when it is false the end label always
                    // shows.
                    item {
                        if (state.isLoadingMore && state.canLoadMore) {
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(56.dp),
                                contentAlignment = Alignment.Center,
                            ) {
                                CommonLoadingIndicator(24)
                            }
                        } else if (state.hasLoadMoreError && state.canLoadMore) {
                            // Retry calls onLoadMore directly, without waiting for the drag flag.
                            Text(
                                text = Strings.buttonTitleTryAgain,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable(
                                        interactionSource = remember { MutableInteractionSource() },
                                        indication = null,
                                        onClick = onLoadMore,
                                    )
                                    .padding(vertical = 16.dp)
                                    .testTag("resourceSearch.loadMoreRetryButton"),
                                color = R.attr.theme_wd_main_red_color.colorFromAttr(),
                                fontSize = 14.sp,
                                textAlign = TextAlign.Center,
                                lineHeight = 20.sp,
                            )
                        } else if (state.canLoadMore) {
                            // Trigger the next page once the user has scrolled the list
                            LaunchedEffect(state.resultItems.size, state.filter, isFilterVisible) {
                                // The footer is a lazy item, so this effect runs only once the
                                // list end has been composed. It restarts when resultItems grows.
                                // For example, with the flag set, going from 20 to 40 items
                                // requests another page while the footer stays in view.
                                if (isFilterVisible) {
                                    onLoadMore()
                                }
                            }
                            // Gives the idle footer a small visible height below the last card.
                            Spacer(modifier = Modifier.height(8.dp))
                        } else {
                            // Reached only when canLoadMore is false, meaning every page has been
                            // loaded.
                            Text(
                                text = Strings.labelAllContentAbove(),
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = 16.dp),
                                color = R.attr.theme_neutral_04_color.colorFromAttr(),
                                fontSize = 12.sp,
                                textAlign = TextAlign.Center,
                                lineHeight = 15.sp,
                            )
                        }
                    }
                }
            }
        }
    }
}

// Highlighted segments are marked as "^###...###$"
private val searchHighlightRegex = Regex("""\^###(.*?)###\$""")

@Composable
fun annotatedKeywordText(
    text: String,
    keyword: String,
    isBold: Boolean = false,
): AnnotatedString = buildAnnotatedString {
    // All indexing below runs on the normalized string rather than the raw text. Text that is
    // blank after normalizing gives an empty AnnotatedString.
    val displayText = with(DevotionalSearchTextUtils) { text.normalizedText() }
    if (displayText.isBlank()) return@buildAnnotatedString

    // Trimming means surrounding spaces never have to match; for example, " grace " searches for
    // "grace".
    val trimmedKeyword = keyword.trim()
    val highlightStyle = SpanStyle(
        color = R.attr.theme_wd_main_red_color.colorFromAttr(),
        fontWeight = if (isBold) FontWeight.Bold else null,
    )

    // Marker highlighting takes precedence: when any marker is found, the keyword is not used at
    // all.
    val matches = searchHighlightRegex.findAll(displayText).toList()

    if (matches.isNotEmpty()) {
        // Copies the plain text between markers and then styles only the captured inner group, so
        // the marker characters are dropped. For example, "a ^###b###$ c" becomes "a ", a styled
        // "b", then " c". The lazy (.*?) makes two markers on one line two segments rather than
        // one span across both.
        var index = 0
        matches.forEach { match ->
            append(displayText.substring(index, match.range.first))
            withStyle(highlightStyle) {
                append(match.groupValues[1])
            }
            index = match.range.last + 1
        }
        append(displayText.substring(index))
        return@buildAnnotatedString
    }

    // With no markers and no keyword, the text is shown without any styling.
    if (trimmedKeyword.isBlank()) {
        append(displayText)
        return@buildAnnotatedString
    }

    // Scans case-insensitively, styles each hit using its own casing from displayText, and moves
    // past the hit so matches never overlap. For example, "love" in "Love is love" gives a styled
    // "Love", then " is ", then a styled "love". The keyword is not blank, so index always grows
    // and the loop ends.
    var index = 0
    while (index < displayText.length) {
        val start = displayText.indexOf(
            string = trimmedKeyword,
            startIndex = index,
            ignoreCase = true,
        )

        if (start < 0) {
            append(displayText.substring(index))
            break
        }

        append(displayText.substring(index, start))
        withStyle(highlightStyle) {
            append(displayText.substring(start, start + trimmedKeyword.length))
        }
        index = start + trimmedKeyword.length
    }
}

/**
 * Returns true only for an Episode item of Audio resource type whose episodeId parses as a Long
 * equal to the given id. A null id gives false.
 */
fun DevotionalSearchItemEntity.isPlayingAudioEpisode(
    playingAudioEpisodeId: Long?,
): Boolean {
    if (playingAudioEpisodeId == null
        || itemTypeEnum != DevotionalSearchItemType.Episode
        || resourceTypeEnum != DevotionalSearchResourceType.Audio
    ) {
        return false
    }

    // episodeId is a string; if it is not numeric, toLongOrNull yields null, which never equals
    // the non-null id here.
    return episodeId.toLongOrNull() == playingAudioEpisodeId
}

// Title style that centers the text vertically within its line height.
val CenteredLineHeightTextStyle = TextStyle(
    lineHeightStyle = LineHeightStyle(
        alignment = LineHeightStyle.Alignment.Center,
        trim = LineHeightStyle.Trim.None
    )
)

/**
 * Draws a channel result as a row: a cover with an optional NEW badge, then a title line with an
 * icon, the highlighted name and an optional tag, then the episode count and a highlighted
 * summary. The padding comes after clickable, so the whole padded card responds to taps.
 */
@Composable
fun ChannelCard(
    entity: DevotionalSearchItemEntity,
    keyword: String,
    testTag: String,
    showBadge: Boolean,
    onClick: () -> Unit
) {
    // The summary comes from getHighlightText and is normalized once here. annotatedKeywordText
    // normalizes it again before highlighting.
    val summary = with(DevotionalSearchTextUtils) { getHighlightText(entity).normalizedText() }
    Column(
        modifier = Modifier
            .background(themeColor(R.attr.theme_neutral_10_color))
            .testTag(testTag)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) { onClick() }
            .padding(start = 20.dp, top = 8.dp, end = 20.dp, bottom = 8.dp)
    ) {
        Row(modifier = Modifier.fillMaxWidth()) {
            Box {
                FastLoadImage(
                    entity.cover,
                    R.drawable.default_img_square,
                    Modifier.size(96.dp).clip(RoundedCornerShape(8.dp)),
                    8
                )
                // The badge is declared after the image inside the Box, so it is drawn on top at
                // the cover's top-start corner.
                if (entity.isNew) {
                    Text(
                        text = "NEW",
                        modifier = Modifier
                            .align(Alignment.TopStart)
                            .padding(start = 5.dp, top = 5.dp)
                            .clip(RoundedCornerShape(4.dp))
                            .background(themeColor(R.attr.theme_wd_main_red_color))
                            .padding(horizontal = 5.dp, vertical = 1.dp),
                        color = Color.White,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.SemiBold,
                        lineHeight = 12.sp
                    )
                }
            }
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 12.dp)
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Image(
                        painter = painterResource(DevotionalSearchTextUtils.iconResId(entity.resourceTypeEnum)),
                        contentDescription = null,
                        modifier = Modifier.size(18.dp)
                    )
                    // weight(1f, fill = false) lets a long name shrink and ellipsize so the tag
                    // after it stays visible, while a short name does not push the tag to the far
                    // edge.
                    Text(
                        text = annotatedKeywordText(entity.resourceName, keyword, true),
                        modifier = Modifier
                            .weight(1f, fill = false)
                            .padding(start = 5.dp),
                        color = themeColor(R.attr.theme_neutral_01_color),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                        lineHeight = 20.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = CenteredLineHeightTextStyle
                    )
                    if (showBadge) {
                        DevotionalSearchResultTag(LocalizedStrings.channelText, Modifier.padding(start = 6.dp))
                    }
                }
                // An empty count string counts as absent. It is passed with an empty keyword, so
                // only embedded markers, if any, get highlighted.
                val subtitle = DevotionalSearchTextUtils.episodeCountText(entity).takeIf { it.isNotEmpty() }
                subtitle?.let {
                    Text(
                        text = annotatedKeywordText(it, ""),
                        modifier = Modifier.padding(top = 4.dp),
                        color = themeColor(R.attr.theme_neutral_04_color),
                        fontSize = 13.sp,
                        lineHeight = 17.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
                // When the summary is empty, its line is left out and the card is shorter.
                if (summary.isNotEmpty()) {
                    Text(
                        text = annotatedKeywordText(summary, keyword),
                        modifier = Modifier.padding(top = 4.dp),
                        color = themeColor(R.attr.theme_neutral_03_color),
                        fontSize = 14.sp,
                        lineHeight = 18.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2
                    )
                }
            }
        }
    }
}

/**
 * Shows a single-line filter chip whose background, text colour and weight depend on selected.
 * clip comes before background so the fill is rounded, and the clickable area includes the inner
 * padding.
 */
@Composable
fun SearchFilterChip(
    text: String,
    selected: Boolean,
    testTag: String,
    onClick: () -> Unit
) {
    Text(
        text = text,
        modifier = Modifier
            .clip(RoundedCornerShape(16.dp))
            .background(
                if (selected) {
                    themeColor(R.attr.theme_red_01_color)
                } else {
                    themeColor(R.attr.theme_neutral_08_color)
                }
            )
            .testTag(testTag)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) { onClick() }
            .padding(horizontal = 7.dp, vertical = 2.dp),
        color = if (selected) {
            themeColor(R.attr.theme_wd_main_red_color)
        } else {
            themeColor(R.attr.theme_neutral_02_color)
        },
        fontSize = 14.sp,
        fontWeight = if (selected) FontWeight.Medium else FontWeight.Normal,
        lineHeight = 18.sp,
        maxLines = 1
    )
}
