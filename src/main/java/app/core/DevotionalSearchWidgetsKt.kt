package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.model.DevotionalSearchHistoryEntity
import com.beltelix.app.wedevotebible.model.DevotionalSearchItemEntity
import com.beltelix.app.wedevotebible.model.DevotionalSearchResourceType
import com.beltelix.app.wedevotebible.model.DevotionalSearchSortType

/**
 * Captures the text between a leading ^### and a trailing ###$ marker. The match is non-greedy, so
 * each marked span is captured separately rather than merging from the first opening marker to the
 * last closing one.
 */
internal val SearchHighlightRegex = Regex("\\^###(.*?)###\\$")

/**
 * Matches any run of one or more whitespace characters, not just single spaces.
 */
internal val whitespaceRegex = Regex("\\s+")

private val SearchBarPadding = 32.dp

/**
 * Centered line-height alignment with Trim.None keeps the extra line-height space above the first
 * line and below the last, so text sits vertically centered inside its line box.
 */
internal val SearchLineHeightTextStyle = TextStyle(
    lineHeightStyle = LineHeightStyle(
        alignment = LineHeightStyle.Alignment.Center,
        trim = LineHeightStyle.Trim.None
    )
)

@Composable
internal fun EpisodeCard(
    entity: DevotionalSearchItemEntity,
    keyword: String,
    tag: String,
    isSelected: Boolean,
    playingAudioEpisodeId: Long?,
    onClick: () -> Unit,
    onLongClick: () -> Unit
) {
    val isVideo = entity.resourceTypeEnum == DevotionalSearchResourceType.Video
    val isAudio = entity.resourceTypeEnum == DevotionalSearchResourceType.Audio
    // A null or blank content title falls back to the resource name.
    val title = entity.contentTitle?.takeIf { it.isNotBlank() } ?: entity.resourceName
    searchContentCard(
        entity = entity,
        keyword = keyword,
        title = title,
        label = Strings.getLabelEpisode(),
        isSelected = isSelected,
        tag = tag,
        isVideo = isVideo,
        showBadge = isVideo || isAudio,
        isAudioPlaying = entity.isPlayingAudioEpisode(playingAudioEpisodeId),
        snippet = DevotionalSearchTextUtils.buildSnippet(entity, keyword),
        onClick = onClick,
        onLongClick = if (isAudio) onLongClick else onClick
    )
}

@Composable
internal fun SearchNoticeBanner(text: String) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(ThemeColors[R.attr.theme_yellow_01_color])
    ) {
        Text(
            text = text,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 14.dp),
            color = ThemeColors[R.attr.theme_neutral_03_color],
            fontSize = 14.sp,
            lineHeight = 18.sp
        )
        commonHorizontalDivider(color = R.attr.theme_orange_04_color)
    }
}

@Composable
internal fun HistoryChip(
    entity: DevotionalSearchHistoryEntity,
    index: Int,
    isEditing: Boolean,
    onChipClick: (String, String) -> Unit,
    onRemove: (String) -> Unit,
) {
    // A height of 34dp with a 17dp corner radius (half the height) gives the chip fully round
    // ends. The 240dp cap, together with single-line ellipsis on the text, stops a long keyword
    // from stretching a chip across the row.
    Row(
        modifier = Modifier
            .height(34.dp)
            .widthIn(max = 240.dp)
            .clip(RoundedCornerShape(17.dp))
            .background(ThemeColors[R.attr.theme_neutral_08_color])
            .testTag(ResourceSearchIds.historyItemId(index))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) { if (!isEditing) onChipClick(entity.keyword, "history") }
            .padding(start = 15.dp, end = if (isEditing) 9.dp else 15.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = entity.keyword,
            color = ThemeColors[R.attr.theme_neutral_01_color],
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            lineHeight = 18.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        if (isEditing) {
            Text(
                text = "×",
                modifier = Modifier
                    .padding(start = 10.dp)
                    .testTag(ResourceSearchIds.historyDeleteButtonId(index))
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) { onRemove(entity.keyword) },
                color = ThemeColors[R.attr.theme_neutral_03_color],
                fontSize = 18.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 18.sp
            )
        }
    }
}

@Composable
private fun SearchSortOption(
    type: DevotionalSearchSortType,
    isSelected: Boolean,
    tag: String,
    onSelect: (DevotionalSearchSortType) -> Unit
) {
    val label = DevotionalSearchTextUtils.sortLabel(type)
    Text(
        text = label,
        modifier = Modifier
            .testTag(tag)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) { onSelect(type) },
        color = if (isSelected) ThemeColors[R.attr.theme_wd_main_red_color] else ThemeColors[R.attr.theme_neutral_03_color],
        fontSize = 12.sp,
        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
        lineHeight = 14.sp,
        maxLines = 1
    )
}

@Composable
private fun SearchSortSwitch(
    type: DevotionalSearchSortType,
    onSelect: (DevotionalSearchSortType) -> Unit
) {
    Row(
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Exactly one option is highlighted, namely the one equal to the current type. Selecting
        // an option reports its type without checking whether it is already selected.
        SearchSortOption(
            type = DevotionalSearchSortType.Relevance,
            isSelected = type == DevotionalSearchSortType.Relevance,
            tag = "resourceSearch.sortRelevanceButton",
            onSelect = onSelect
        )
        // A thin 0.5dp by 12dp vertical rule separating the two sort options.
        Box(
            modifier = Modifier
                .padding(horizontal = 8.dp)
                .width(0.5.dp)
                .height(12.dp)
                .background(ThemeColors[R.attr.theme_neutral_06_color])
        )
        SearchSortOption(
            type = DevotionalSearchSortType.Newest,
            isSelected = type == DevotionalSearchSortType.Newest,
            tag = "resourceSearch.sortNewestButton",
            onSelect = onSelect
        )
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun HistoryChipFlow(
    list: List<DevotionalSearchHistoryEntity>,
    isEditing: Boolean,
    onChipClick: (String, String) -> Unit,
    onRemove: (String) -> Unit
) {
    FlowRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, top = 14.dp, end = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // The index is passed down only to build per-position test tags.
        list.forEachIndexed { index, item ->
            HistoryChip(
                entity = item,
                index = index,
                isEditing = isEditing,
                onChipClick = onChipClick,
                onRemove = onRemove
            )
        }
    }
}
