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

private val whitespaceRegex = Regex("""\s+""")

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
    val listState = rememberLazyListState()

    // Resets to false whenever the keyword, filter or sort changes, so automatic paging waits for
    // a fresh drag on each new query.
    var isFilterVisible by remember(state.submittedKeyword, state.filter, state.sortType) { mutableStateOf(false) }

    // Each new query starts at the top; otherwise the list would keep the scroll offset of the
    // previous results.
    LaunchedEffect(state.submittedKeyword, state.filter, state.sortType) {
        listState.scrollToItem(index = 0)
    }

    // Remember that the user dragged the list since the last query change
    LaunchedEffect(listState, state.submittedKeyword, state.filter, state.sortType) {
        // Keyed on the query so collection restarts with it; only drag starts count, so
        // programmatic scrolls such as scrollToItem never set the flag.
        listState.interactionSource.interactions
            .filterIsInstance<DragInteraction.Start>()
            .collect { isFilterVisible = true }
    }

    // Notify when the user drags the list content upwards
    val nestedScrollConnection = remember(onUserScroll) {
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                // Negative y means the finger moves up and the content scrolls toward the end;
                // flings and programmatic scrolls are ignored.
                if (source == NestedScrollSource.UserInput && available.y < 0f) {
                    onUserScroll()
                }
                // Nothing is consumed, so the list still receives the whole scroll.
                return Offset.Zero
            }
        }
    }

    Column(modifier = Modifier.fillMaxSize()) {
        searchFilters(
            state.filter,
            state.sortType,
            state.resultTotal,
            state.isHistoryEditing,
            state.languageMismatchInfo,
            if (!state.isCorrectionDismissed) state.correctionInfo else null,
            onFilterChange,
            onSortChange,
            onDeleteClick,
        )

        when {
            state.isSearching -> {
                loadingBlock(Modifier.weight(1f))
            }

            // With no earlier results to keep on screen, a refresh shows a blank area rather than
            // the zero-result content.
            state.isRefreshing && state.results.isEmpty() -> {
                Spacer(modifier = Modifier.weight(1f))
            }

            state.resultItems.isEmpty() -> {
                zeroResultContent(
                    state,
                    Modifier.weight(1f),
                    onRecommendedItemClick,
                    onRetry,
                )
            }

            else -> {
                LazyColumn(
                    modifier = Modifier
                        .weight(1f)
                        .nestedScroll(nestedScrollConnection),
                    state = listState,
                    contentPadding = PaddingValues(bottom = 24.dp),
                ) {
                    itemsIndexed(
                        items = state.resultItems,
                        key = { _, item -> searchItemKey(item) },
                    ) { index, item ->
                        searchItem(
                            item = item,
                            keyword = state.submittedKeyword,
                            isPlaying = item.isPlayingAudioEpisode(playingAudioEpisodeId),
                            playingAudioEpisodeId = playingAudioEpisodeId,
                            onClick = { onItemClick(item, index) },
                            onLongClick = { onItemLongClick(item, index) },
                        )
                    }

                    item {
                        // Order matters: a running load wins over a stale error, and the error
                        // wins over the idle trigger, so the footer shows one state at a time.
                        if (state.isLoadingMore && state.canLoadMore) {
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(56.dp),
                                contentAlignment = Alignment.Center,
                            ) {
                                LoadingIndicator()
                            }
                        } else if (state.hasLoadMoreError && state.canLoadMore) {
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
                                color = colorFromAttr(R.attr.theme_wd_main_red_color),
                                fontSize = 14.sp,
                                textAlign = TextAlign.Center,
                                lineHeight = 20.sp,
                            )
                        } else if (state.canLoadMore) {
                            // Trigger the next page once the user has scrolled the list
                            LaunchedEffect(state.results.size, state.filter, isFilterVisible) {
                                if (isFilterVisible) {
                                    onLoadMore()
                                }
                            }
                            Spacer(modifier = Modifier.height(8.dp))
                        } else {
                            Text(
                                text = Strings.labelAllContentAbove,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = 16.dp),
                                color = colorFromAttr(R.attr.theme_neutral_04_color),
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
    val displayText = SearchTextUtils.normalizeText(text)
    // Blank text yields an empty string, even if the keyword is set.
    if (displayText.isBlank()) return@buildAnnotatedString

    val trimmedKeyword = keyword.trim()
    val highlightStyle = SpanStyle(
        color = colorFromAttr(R.attr.theme_wd_main_red_color),
        fontWeight = if (isBold) FontWeight.Bold else null,
    )

    // Server markers take precedence: when any are present, the keyword is not matched at all. For
    // "a^###b###$c", "a" and "c" stay plain and "b" is highlighted. The lazy group keeps two
    // marked spans on one line separate.
    val matches = searchHighlightRegex.findAll(displayText).toList()

    if (matches.isNotEmpty()) {
        var index = 0
        matches.forEach { match ->
            append(displayText.substring(index, match.range.first))
            withStyle(highlightStyle) {
                append(match.groupValues[1])
            }
            // range.last is inclusive, so the next plain segment starts one past it.
            index = match.range.last + 1
        }
        append(displayText.substring(index))
        return@buildAnnotatedString
    }

    // Without markers or a keyword there is nothing to highlight.
    if (trimmedKeyword.isBlank()) {
        append(displayText)
        return@buildAnnotatedString
    }

    var index = 0
    while (index < displayText.length) {
        // The match ignores case, but the highlighted text is cut from displayText, so its own
        // casing is kept. Keyword "god" in "God is good" highlights "God".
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
        // Advancing by the keyword length keeps matches from overlapping. This always moves
        // forward, because a nonblank trimmed keyword has at least one character.
        index = start + trimmedKeyword.length
    }
}

fun DevotionalSearchItemEntity.isPlayingAudioEpisode(
    playingAudioEpisodeId: Long?,
): Boolean {
    // Only audio episodes can be playing. Every other item type, or no current episode, returns
    // false.
    if (playingAudioEpisodeId == null
        || itemTypeEnum != DevotionalSearchItemType.Episode
        || resourceTypeEnum != DevotionalSearchResourceType.Audio
    ) {
        return false
    }

    // episodeId is a string. A value that does not parse gives null, which never equals the
    // non-null id here.
    return episodeId.toLongOrNull() == playingAudioEpisodeId
}
