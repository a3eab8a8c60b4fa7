/*
 * Jetpack Compose widgets for a devotional search page, which hold no search state of their own.
 * DevotionalSearchScreen takes a DevotionalSearchUiState and a set of callbacks, draws the top bar
 * and then, depending on state.mode, shows one of three things: history chips with
 * recommendations, keyword suggestions, or results. Result and recommendation rows go through
 * SearchItemCard, which picks a card by item type; EpisodeCard and AlbumCard both render through
 * SearchContentCard. User actions flow back only through the callbacks. The screen hides the soft
 * keyboard and clears focus before it submits a keyword or changes a filter or sort, so a new
 * query never starts with the keyboard still covering the list.
 */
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
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.ui.text.input.ImeAction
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
import com.beltelix.app.wedevotebible.model.DevotionalSearchSuggestionEntity
import com.beltelix.app.wedevotebible.model.DevotionalSearchSuggestionType
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import com.beltelix.app.wedevotebible.model.DevotionalSearchItemType
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import java.util.Locale


/**
 * Used as the 32dp side length of the play/pause overlay that PlayIconOverlay draws on card
 * covers.
 */
private val SearchBarPadding = 32.dp

/**
 * Line-height style that centres glyphs in the line box and trims no extra space above or below.
 * It matches defaultTextStyle.
 */
internal val SearchLineHeightTextStyle = TextStyle(
    lineHeightStyle = LineHeightStyle(
        alignment = LineHeightStyle.Alignment.Center,
        trim = LineHeightStyle.Trim.None
    )
)

/**
 * Adapts an episode result to SearchContentCard. Video episodes get the 132x74 rectangular cover,
 * audio and video both get a play overlay, and the overlay shows pause when this episode is the
 * one playing. The cover tap goes to onLongClick only for audio; for any other type it does the
 * same as the row tap. When contentTitle is blank, the resource name is used as the title. For
 * example, a contentTitle of " " with resourceName "Morning Psalms" shows "Morning Psalms".
 */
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
    val title = entity.contentTitle.takeIf { it.isNotBlank() } ?: entity.resourceName
    SearchContentCard(
        entity = entity,
        keyword = keyword,
        title = title,
        tagText = LocalizedStrings.labelEpisode,
        showTag = isSelected,
        testTag = tag,
        isRectangleCover = isVideo,
        showPlayIcon = isVideo || isAudio,
        isPlaying = entity.isPlayingAudioEpisode(playingAudioEpisodeId),
        description = DevotionalSearchTextUtils.buildSnippet(entity, keyword),
        onClick = onClick,
        onCoverClick = if (isAudio) onLongClick else onClick
    )
}

/**
 * A full-width orange strip that shows a notice sentence and closes with an orange divider, so it
 * stands apart from the result list below it.
 */
@Composable
internal fun SearchNoticeBanner(text: String) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(ThemeColors[R.attr.theme_orange_10_color])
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
        commonHorizontalDivider(colorAttr = R.attr.theme_orange_01_color)
    }
}

/**
 * One pill-shaped history keyword, capped at 240dp wide with the text ellipsised on one line.
 * Tapping the pill submits its keyword with the source "history", but only outside edit mode.
 * While editing, the tap is ignored and a "×" appears that removes the keyword. The end padding
 * shrinks from 15dp to 9dp in edit mode to make room for the "×". The index only builds the test
 * tags, so it should match the chip's position in the list.
 */
@Composable
internal fun HistoryChip(
    entity: DevotionalSearchHistoryEntity,
    index: Int,
    isEditing: Boolean,
    onChipClick: (String, String) -> Unit,
    onRemove: (String) -> Unit,
) {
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

/**
 * One text button of the sort switch. The selected option is drawn bold in the main red, and the
 * others in normal-weight neutral grey. Tapping reports this option's own type, even if it is
 * already selected.
 */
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

/**
 * The two sort options, relevance and newest, separated by a thin 0.5dp vertical bar. The
 * selection is shown by comparing each option's type with the current type.
 */
@Composable
private fun SearchSortSwitch(
    type: DevotionalSearchSortType,
    onSelect: (DevotionalSearchSortType) -> Unit
) {
    Row(
        verticalAlignment = Alignment.CenterVertically
    ) {
        SearchSortOption(
            type = DevotionalSearchSortType.Relevance,
            isSelected = type == DevotionalSearchSortType.Relevance,
            tag = "resourceSearch.sortRelevanceButton",
            onSelect = onSelect
        )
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

/**
 * Lays history chips out left to right and wraps them onto new lines, with 10dp gaps both ways.
 * Each chip's list index becomes part of its test tags.
 */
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

/**
 * Shown when a search returns nothing. It draws a circular search icon, the "not found" sentence
 * with the keyword filled into its format string, the label of the searched resource type and,
 * when languageNotice is non-null, a card about a language mismatch.
 */
@Composable
fun SearchZeroResultBlock(
    keyword: String,
    type: DevotionalSearchResourceType,
    languageNotice: LanguageMismatchInfo?,
    onLanguageNoticeClick: () -> Unit,
) {
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .testTag("resourceSearch.zeroResultBlock")
                .padding(start = 20.dp, top = 42.dp, end = 20.dp, bottom = 28.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier =
                Modifier
                    .size(72.dp)
                    .clip(RoundedCornerShape(50))
                    .background(ThemeColors[R.attr.theme_neutral_09_color]),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                painter = painterResource(R.drawable.selector_ic_home_search),
                contentDescription = null,
                modifier = Modifier.size(36.dp),
                tint = ThemeColors[R.attr.theme_neutral_02_color],
            )
        }

        Text(
            text = String.format(LocalizedStrings.resourceNotFoundTip, keyword),
            modifier = Modifier.padding(top = 22.dp),
            color = ThemeColors[R.attr.theme_neutral_01_color],
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
        )
        val typeLabel = DevotionalSearchTextUtils.resourceLabel(type)
        Text(
            text = typeLabel,
            modifier = Modifier.padding(top = 6.dp),
            color = ThemeColors[R.attr.theme_neutral_04_color],
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
        )
        // The parameter is copied into a local value so the null check smart-casts it for the call
        // below.
        val noticeInfo = languageNotice
        if (noticeInfo != null) {
            LanguageMismatchNoticeCard(
                info = noticeInfo,
                onPress = onLanguageNoticeClick,
                modifier = Modifier.padding(top = 20.dp),
            )
        }
    }
}

/**
 * A tappable blue card with a rounded 12dp border. Its title puts info.displayName() into the
 * mismatch template, and its hint text is passed through SearchKeys.stripHtml first. The whole
 * card triggers onPress, with no ripple.
 */
@Composable
fun LanguageMismatchNoticeCard(
    info: LanguageMismatchInfo,
    onPress: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(12.dp)
    val interactionSource = remember { MutableInteractionSource() }
    Row(
        modifier =
            modifier
                .fillMaxWidth()
                .clip(shape)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = { onPress() },
                ).background(ThemeColors[R.attr.theme_blue_01_color])
                .border(0.5.dp, ThemeColors[R.attr.theme_blue_06_color], shape)
                .padding(horizontal = 14.dp, vertical = 14.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_search_history),
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = ThemeColors[R.attr.theme_neutral_01_color],
        )
        Column(
            modifier = Modifier.weight(1f).padding(start = 8.dp),
        ) {
            Text(
                text = String.format(LocalizedStrings.labelLanguageMismatchTitle(), info.displayName()),
                color = ThemeColors[R.attr.theme_neutral_01_color],
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                text = SearchKeys.stripHtml(Strings.switchResourceLanguageHint),
                modifier = Modifier.padding(top = 4.dp),
                color = ThemeColors[R.attr.theme_neutral_03_color],
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}

/**
 * Suggestion list shown while typing. Suggestions from state are shown when there are any.
 * Otherwise up to five matching history keywords are converted into history-type suggestions and
 * shown instead.
 */
@Composable
fun SuggestionContent(
    suggestionList: List<DevotionalSearchSuggestionEntity>,
    historyList: List<DevotionalSearchHistoryEntity>,
    keyword: String,
    onSuggestionClick: (String, String) -> Unit,
) {
    // Up to five history entries matching the keyword, shown when there are no suggestions
    val suggestions =
        remember(keyword, historyList) {
            // The match is a case-insensitive substring test and keeps list order. For example,
            // the keyword "gra" with history ["Grace", "Faith", "grace notes"] gives "Grace" and
            // "grace notes". An empty keyword matches every entry, so the first five are kept.
            historyList
                .filter { it.keyword.contains(keyword, ignoreCase = true) }
                .take(5)
                .map { item ->
                    DevotionalSearchSuggestionEntity(
                        keyword = item.keyword,
                        suggestionType = DevotionalSearchSuggestionType.History.value,
                    )
                }
        }
    // The history fallback is computed even when suggestionList is non-empty, but it is only
    // displayed when that list is empty.
    val displayed = if (suggestionList.isNotEmpty()) suggestionList else suggestions

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(top = 8.dp, bottom = 24.dp),
    ) {
        // Each row reports the keyword and its suggestion type. DevotionalSearchScreen ignores the
        // type and submits with the source "suggestion".
        itemsIndexed(displayed) { index, item ->
            SuggestionRow(item, index, keyword) { onSuggestionClick(item.keyword, item.suggestionType) }
        }
    }
}

/**
 * A full-width placeholder of the given height in dp (220 by default), with a 24-size loading
 * indicator centred in it.
 */
@Composable
fun LoadingBlock(modifier: Modifier = Modifier, height: Int = 220) {
    val heightDp = height.dp
    val sizedModifier =
        modifier
            .fillMaxWidth()
            .height(heightDp)
    Box(modifier = sizedModifier, contentAlignment = Alignment.Center) {
        CommonLoadingIndicator(24)
    }
}

/**
 * One suggestion line. A history suggestion gets the history icon, any other type gets the search
 * icon, and the parts of the text that match the typed keyword are highlighted.
 */
@Composable
fun SuggestionRow(entity: DevotionalSearchSuggestionEntity, index: Int, keyword: String, onSelect: () -> Unit) {
    val interactionSource = remember { MutableInteractionSource() }
    // The click lambda is rebuilt only when onSelect changes identity.
    val onClick = remember(onSelect) { { onSelect() } }

    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .testTag(ResourceSearchIds.suggestionItemId(index))
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = onClick,
                ).padding(horizontal = 20.dp, vertical = 13.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val iconPainter =
            if (entity.suggestionTypeEnum == DevotionalSearchSuggestionType.History) {
                painterResource(R.drawable.ic_search_history)
            } else {
                painterResource(R.drawable.selector_ic_home_search)
            }
        Image(
            painter = iconPainter,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
        )
        Text(
            text = annotatedKeywordText(entity.keyword, keyword),
            modifier = Modifier.weight(1f).padding(start = 12.dp),
            color = ThemeColors[R.attr.theme_neutral_01_color],
            fontSize = 15.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

// This file shows part of the DevotionalSearchWidgetsKt top-level functions: the search
// content card, album card and search correction banner, with the shared regex, padding
// and text style values. Members used here but declared elsewhere:
//   fun playIconOverlay(isPlaying: Boolean)
//   fun annotatedKeywordText(text: String, keyword: String, highlight: Boolean): AnnotatedString
//   fun DevotionalSearchResultTag(text: String, modifier: Modifier)

val defaultTextStyle = TextStyle(
    lineHeightStyle = LineHeightStyle(
        alignment = LineHeightStyle.Alignment.Center,
        trim = LineHeightStyle.Trim.None,
    )
)

/**
 * Shared two-column card layout: a cover on the left, and on the right a title row, a type-icon
 * row and an optional snippet. The cover is 132x74 when isRectangleCover is set and 96x96
 * otherwise, and each shape has its own default image. When onCoverClick is non-null, the cover
 * has its own clickable, so taps on it go to onCoverClick instead of the row's onClick. With null,
 * cover taps fall through to the row.
 */
@Composable
fun SearchContentCard(
    entity: DevotionalSearchItemEntity,
    keyword: String,
    title: String,
    tagText: String,
    showTag: Boolean,
    testTag: String,
    isRectangleCover: Boolean,
    showPlayIcon: Boolean,
    isPlaying: Boolean = false,
    description: String = "",
    onClick: () -> Unit,
    onCoverClick: (() -> Unit)?
) {
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .background(ColorResolver.resolve(R.attr.theme_neutral_10_color))
                .testTag(testTag)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {
                        onClick()
                    },
                )
                .padding(
                    start = 20.dp,
                    top = 8.dp,
                    end = 20.dp,
                    bottom = 8.dp,
                ),
    ) {
        Box(
            modifier =
                (if (isRectangleCover) Modifier.size(132.dp, 74.dp) else Modifier.size(96.dp))
                    .clip(RoundedCornerShape(8.dp))
                    .then(
                        if (onCoverClick != null) {
                            Modifier.clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                onClick = {
                                    onCoverClick()
                                },
                            )
                        } else {
                            Modifier
                        }
                    ),
            contentAlignment = Alignment.Center,
        ) {
            // The 8 passed last matches the 8dp corner clip of the cover box.
            FastLoadImage(
                entity.cover,
                if (isRectangleCover) R.drawable.default_img_rectangle else R.drawable.default_img_square,
                Modifier.fillMaxSize(),
                8,
            )
            if (showPlayIcon) {
                PlayIconOverlay(isPlaying)
            }
        }
        Column(modifier = Modifier.weight(1f).padding(start = 12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f, fill = false) lets a short title take only its own width, so the tag
                // sits right after it. A long title is limited to the remaining space and
                // ellipsised, so the tag is never pushed off the card.
                Text(
                    annotatedKeywordText(title, keyword, true),
                    Modifier.weight(1f, false),
                    color = ColorResolver.resolve(R.attr.theme_neutral_01_color),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 20.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = defaultTextStyle,
                )
                if (showTag) {
                    DevotionalSearchResultTag(tagText, Modifier.padding(start = 6.dp))
                }
            }
            Row(
                modifier = Modifier.padding(top = 7.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The small icon comes from the resource-type enum, so every row shows what kind
                // of item it is next to the resource name.
                Image(
                    painterResource(DevotionalSearchTextUtils.iconResId(entity.resourceTypeEnum)),
                    null,
                    Modifier.requiredSize(16.dp),
                )
                Text(
                    entity.resourceName,
                    Modifier.padding(start = 6.dp),
                    color = ColorResolver.resolve(R.attr.theme_neutral_04_color),
                    fontSize = 13.sp,
                    lineHeight = 17.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = defaultTextStyle,
                )
            }
            // An empty description skips the snippet entirely; a non-empty one gets up to two
            // lines with the keyword highlighted.
            if (description.length > 0) {
                Text(
                    annotatedKeywordText(description, keyword),
                    Modifier.padding(top = 4.dp),
                    color = ColorResolver.resolve(R.attr.theme_neutral_03_color),
                    fontSize = 14.sp,
                    lineHeight = 18.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
            }
        }
    }
}

// Puts the keyword, in the highlight style, in place of the template's "%s";
// without a placeholder the keyword is appended to the template.
@Composable
fun keywordTemplateText(
    template: String,
    keyword: String,
    highlightColor: Color,
): AnnotatedString {
    val builder = AnnotatedString.Builder()
    val keywordStyle = SpanStyle(color = highlightColor, fontWeight = FontWeight.Medium)
    // Only the first "%s" is replaced. For example, the template "Results for %s" with keyword
    // "love" gives "Results for " followed by "love" in the highlight style. Any later "%s" stays
    // in the text as literal characters.
    val placeholderIndex = template.indexOf("%s")
    if (placeholderIndex < 0) {
        builder.append(template)
        // pushStyle returns a stack index, and pop(index) closes the style back to that level. The
        // finally block makes sure the style is closed even if appending throws.
        val styleIndex = builder.pushStyle(keywordStyle)
        try {
            builder.append(keyword)
        } finally {
            builder.pop(styleIndex)
        }
    } else {
        val prefix = template.substring(0, placeholderIndex)
        builder.append(prefix)
        val styleIndex = builder.pushStyle(keywordStyle)
        try {
            builder.append(keyword)
        } finally {
            builder.pop(styleIndex)
        }
        // The offset of +2 skips the two characters of "%s", so the rest of the template follows
        // the keyword unchanged.
        val suffix = template.substring(placeholderIndex + 2)
        builder.append(suffix)
    }
    return builder.toAnnotatedString()
}

/**
 * An album result drawn through SearchContentCard, with a square cover and no play overlay. The
 * row and the cover run the same onClick. A blank contentTitle falls back to the resource name.
 */
@Composable
fun AlbumCard(
    entity: DevotionalSearchItemEntity,
    keyword: String,
    testTag: String,
    showTag: Boolean,
    onClick: () -> Unit,
) {
    val contentTitle = entity.contentTitle
    SearchContentCard(
        entity,
        keyword,
        if (contentTitle.isBlank()) entity.resourceName else contentTitle,
        LocalizedStrings.labelAlbum,
        showTag,
        testTag,
        false,
        false,
        onClick = onClick,
        onCoverClick = onClick,
    )
}

/**
 * Shown when the search ran with a corrected keyword. The first line names the corrected keyword
 * in red. The second line names the original keyword in blue, and tapping that line calls
 * onKeepOriginalClick.
 */
@Composable
fun SearchCorrectionBanner(correction: SearchCorrectionInfo, onKeepOriginalClick: () -> Unit) {
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .background(ColorResolver.resolve(R.attr.theme_blue_01_color))
                .testTag("resourceSearch.correctionBanner")
                .padding(horizontal = 20.dp, vertical = 12.dp),
    ) {
        Text(
            keywordTemplateText(
                Strings.labelSearchResultForKeyword,
                correction.correctedKeyword,
                ColorResolver.resolve(R.attr.theme_wd_main_red_color),
            ),
            color = ColorResolver.resolve(R.attr.theme_neutral_03_color),
            fontSize = 14.sp,
            lineHeight = 20.sp,
        )
        val keepOriginalText = keywordTemplateText(
            LocalizedStrings.labelStillSearchKeyword(),
            correction.originalKeyword,
            ColorResolver.resolve(R.attr.theme_blue_06_color),
        )
        Text(
            keepOriginalText,
            Modifier
                .padding(top = 2.dp)
                .testTag("resourceSearch.keepOriginalKeywordButton")
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onKeepOriginalClick,
                ),
            color = ColorResolver.resolve(R.attr.theme_neutral_03_color),
            fontSize = 14.sp,
            lineHeight = 20.sp,
        )
    }
}

/**
 * 搜索页：根据当前模式展示默认内容、联想建议或搜索结果，并负责交互分发。
 */
@Composable
fun DevotionalSearchScreen(
    state: DevotionalSearchUiState,
    selectedId: Long?,
    onBack: () -> Unit,
    onTextChange: (String) -> Unit,
    onLoadSuggestions: (String) -> Unit,
    onSubmit: (String, String) -> Unit,
    onClearInput: () -> Unit,
    onSelectFilter: (SearchFilter) -> Unit,
    onSelectSort: (DevotionalSearchSortType) -> Unit,
    onDeleteHistory: (String) -> Unit,
    onClearHistory: () -> Unit,
    onSetHistoryEditing: (Boolean) -> Unit,
    onClickResult: (DevotionalSearchItemEntity, Int) -> Unit,
    onClickAudioCover: (DevotionalSearchItemEntity, Int) -> Unit,
    onClickRecommend: (DevotionalSearchItemEntity, Int) -> Unit,
    onClickZeroResultGuide: (DevotionalSearchItemEntity, Int) -> Unit,
    onClickLanguageMismatchNotice: () -> Unit,
    onKeepOriginalKeyword: () -> Unit,
    onLoadMore: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The effect restarts whenever the text or the mode changes, and it loads suggestions only in
    // suggesting mode with non-blank text. So typing spaces, or switching to results, sends no
    // suggestion request.
    LaunchedEffect(state.searchText, state.mode) {
        if (state.mode == SearchMode.Suggesting && state.searchText.isNotBlank()) {
            onLoadSuggestions(state.searchText)
        }
    }

    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current

    // Hides the soft keyboard first, then clears focus from the text field, so the field does not
    // grab focus again and reopen the keyboard.
    fun hideKeyboard() {
        keyboardController?.hide()
        focusManager.clearFocus()
    }

    // Every submission path goes through here, so the keyboard is always closed before onSubmit
    // starts the search.
    fun submitKeyword(keyword: String, source: String) {
        hideKeyboard()
        onSubmit(keyword, source)
    }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(themeColor(R.attr.theme_neutral_10_color)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        CommonSearchTopBar(
            value = state.searchText,
            placeholder = LocalizedStrings.search_notfound_hint,
            onValueChange = onTextChange,
            onSearch = { submitKeyword(state.searchText, "keyboard") },
            onClear = onClearInput,
            onCancel = onBack,
            searchInputTag = "resourceSearch.searchInput",
            clearButtonTag = "resourceSearch.clearInputButton",
            cancelButtonTag = "resourceSearch.cancelButton"
        )
        commonHorizontalDivider()

        // Exactly one content block is shown, picked by state.mode. The top bar and divider above
        // stay the same in all modes.
        when (state.mode) {
            SearchMode.Default -> DefaultContent(
                state = state,
                onSubmit = { keyword, source -> submitKeyword(keyword, source) },
                onDeleteHistory = onDeleteHistory,
                onClearHistory = onClearHistory,
                onSetHistoryEditing = onSetHistoryEditing,
                onClickRecommend = onClickRecommend
            )
            SearchMode.Suggesting -> SuggestionContent(
                suggestionList = state.suggestions,
                historyList = state.histories,
                keyword = state.searchText,
                onSuggestionClick = { keyword, _ -> submitKeyword(keyword, "suggestion") }
            )
            // Filter and sort changes, and user scrolling, all close the keyboard first. The
            // remaining callbacks are forwarded unchanged under their ResultContent parameter
            // names.
            SearchMode.Result -> ResultContent(
                state = state,
                playingAudioEpisodeId = selectedId,
                onFilterChange = { filter ->
                    hideKeyboard()
                    onSelectFilter(filter)
                },
                onSortChange = { sortType ->
                    hideKeyboard()
                    onSelectSort(sortType)
                },
                onUserScroll = { hideKeyboard() },
                onItemClick = onClickResult,
                onItemLongClick = onClickAudioCover,
                onRecommendedItemClick = onClickZeroResultGuide,
                onRetry = onClickLanguageMismatchNotice,
                onDeleteClick = onKeepOriginalKeyword,
                onLoadMore = onLoadMore
            )
        }
    }
}

/**
 * 搜索历史区域：标题栏（编辑/清空/完成）加最多 10 条历史记录。
 */
@Composable
fun SearchHistorySection(
    histories: List<DevotionalSearchHistoryEntity>,
    isEditing: Boolean,
    onSubmit: (String, String) -> Unit,
    onDeleteHistory: (String) -> Unit,
    onClearHistory: () -> Unit,
    onSetHistoryEditing: (Boolean) -> Unit
) {
    // The arguments are positional. isEditing goes into the header's hasHistory slot, the first
    // lambda enters edit mode, onClearHistory is wired to the delete-all button, and the last
    // lambda leaves edit mode. So outside edit mode the header shows one icon that starts editing;
    // inside edit mode it shows delete-all and done.
    SearchHistoryHeader(
        isEditing,
        { onSetHistoryEditing(true) },
        onClearHistory,
        { onSetHistoryEditing(false) },
        Modifier.padding(top = 14.dp)
    )
    // No more than the first ten history entries are ever passed to the chip layout, however many
    // state holds.
    HistoryChipFlow(histories.take(10), isEditing, onSubmit, onDeleteHistory)
}

/**
 * 按条目类型分发到对应的搜索结果卡片。
 */
@Composable
fun SearchItemCard(
    entity: DevotionalSearchItemEntity,
    keyword: String,
    source: String,
    showDivider: Boolean = true,
    selectedId: Long? = null,
    onClick: () -> Unit,
    onClickCover: (() -> Unit)? = null
) {
    // The card is chosen by item type. Unknown items render nothing and take up no space in the
    // list.
    when (entity.itemTypeEnum) {
        // For Resource, Album and Episode, the showDivider flag is passed on positionally: as
        // AlbumCard's showTag and as EpisodeCard's isSelected. Both decide whether the small type
        // tag is shown.
        DevotionalSearchItemType.Resource -> ChannelCard(entity, keyword, source, showDivider, onClick)
        DevotionalSearchItemType.PublisherCard -> PublisherCard(entity, source, onClick)
        DevotionalSearchItemType.Album -> AlbumCard(entity, keyword, source, showDivider, onClick)
        // Without a separate cover callback, an episode's cover tap falls back to the same action
        // as the row tap.
        DevotionalSearchItemType.Episode -> EpisodeCard(
            entity,
            keyword,
            source,
            showDivider,
            selectedId,
            onClick,
            onClickCover ?: onClick
        )
        DevotionalSearchItemType.Unknown -> Unit
    }
}


/**
 * A white play or pause glyph drawn over a cover. Pause is shown while isPlaying is true.
 */
@Composable
internal fun PlayIconOverlay(
    isPlaying: Boolean
) {
    Image(
        painter = painterResource(
            if (isPlaying) R.drawable.ic_player_pause_white else R.drawable.ic_player_play_white
        ),
        contentDescription = null,
        modifier = Modifier.size(SearchBarPadding)
    )
}

@Composable
internal fun PublisherCard(
    item: DevotionalSearchItemEntity,
    recentId: String,
    onClick: () -> Unit
) {
    // The description is passed through stripHtml and then normalizedText, both inside
    // DevotionalSearchTextUtils' scope. If the result is blank, the description line is left out
    // below.
    val description = with(DevotionalSearchTextUtils) { SearchKeys.stripHtml(item.publisherDesc).normalizedText() }
    Column(
        modifier = Modifier
            .background(
                color = ColorResolver.resolve(R.attr.theme_neutral_10_color)
            )
            .tag(recentId)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onClick
            )
            .padding(start = 20.dp, top = 10.dp, end = 20.dp, bottom = 8.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth()
        ) {
            PublisherImage()
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 12.dp)
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = annotatedKeywordText(item.publisherName, "", true),
                        modifier = Modifier.weight(1f, fill = false),
                        color = ColorResolver.resolve(R.attr.theme_neutral_01_color),
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        lineHeight = 21.sp,
                        style = publisherTextStyle
                    )
                    DevotionalSearchResultTag(
                        text = Strings.copyrightHolder,
                        modifier = Modifier.padding(start = 6.dp)
                    )
                }
                // Locale.US keeps the count formatting the same whatever the device locale is.
                Text(
                    text = String.format(
                        Locale.US,
                        Strings.devotionalCountLabel,
                        item.resourceCount
                    ),
                    modifier = Modifier.padding(top = 5.dp),
                    color = ColorResolver.resolve(R.attr.theme_neutral_03_color),
                    fontSize = 14.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    lineHeight = 18.sp
                )
                if (description.isNotBlank()) {
                    Text(
                        text = annotatedKeywordText(description, ""),
                        modifier = Modifier.padding(top = 6.dp),
                        color = ColorResolver.resolve(R.attr.theme_neutral_03_color),
                        fontSize = 14.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        lineHeight = 18.sp
                    )
                }
            }
        }
    }
}

/**
 * The zero-result page as one lazy list: the not-found block first, then, only when
 * recommendations exist, a header and the recommended items. Tapping an item reports the entity
 * with its index in recommendItems.
 */
@Composable
internal fun ZeroResultContent(
    state: DevotionalSearchUiState,
    modifier: Modifier = Modifier,
    onItemClick: (DevotionalSearchItemEntity, Int) -> Unit,
    onInfoClick: () -> Unit
) {
    LazyColumn(
        modifier = modifier.fillMaxWidth(),
        contentPadding = PaddingValues(bottom = 24.dp)
    ) {
        item {
            SearchZeroResultBlock(
                state.submittedKeyword,
                state.resourceType,
                state.languageMismatchInfo,
                onInfoClick
            )
        }
        // Recommended resources
        if (state.recommendItems.isNotEmpty()) {
            item {
                RecommendSectionHeader()
            }
            // Each entry is shown with an empty keyword.
            itemsIndexed(
                items = state.recommendItems
            ) { index, entity ->
                SearchItemCard(
                    entity = entity,
                    keyword = "",
                    source = ResourceSearchIds.zeroResultRecommendItemId(index),
                    onClick = { onItemClick(entity, index) }
                )
            }
        }
    }

}

/**
 * A fixed 96dp grey rounded square with a default avatar icon centred in it. It takes no image
 * from the item.
 */
@Composable
private fun PublisherImage() {
    Box(
        modifier = Modifier
            .size(96.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(ColorResolver.resolve(R.attr.theme_neutral_08_color)),
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(R.drawable.ic_default_avatar),
            contentDescription = null,
            modifier = Modifier.size(56.dp)
        )
    }
}

/**
 * Small header row with an icon and the "recommended for you" label. The caller's modifier is
 * applied before the fixed horizontal and bottom padding.
 */
@Composable
internal fun RecommendSectionHeader(
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 20.dp, end = 20.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(R.drawable.ic_search_history),
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
        Text(
            text = Strings.recommendedForYouLabel,
            modifier = Modifier.padding(start = 8.dp),
            color = ColorResolver.resolve(R.attr.theme_neutral_03_color),
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 17.sp
        )
    }
}

/**
 * Like defaultTextStyle, but glyphs align to the top of the line box instead of the centre. Used
 * for the publisher name.
 */
private val publisherTextStyle = TextStyle(lineHeightStyle = LineHeightStyle(alignment = LineHeightStyle.Alignment.Companion.Top, trim = LineHeightStyle.Trim.Companion.None))


/**
 * Header above the results. From top to bottom it shows a row of type-filter chips that scrolls
 * sideways, a divider, an optional notice banner, an optional correction banner and, only when
 * there is at least one result, the total count with the sort switch.
 */
@Composable
internal fun SearchFilters(
    filter: SearchFilter,
    type: DevotionalSearchSortType,
    resultTotal: Int,
    truncated: Boolean,
    text: String,
    correction: SearchCorrectionInfo?,
    onFilterSelected: (SearchFilter) -> Unit,
    onSortSelected: (DevotionalSearchSortType) -> Unit,
    onDismissCorrection: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(ThemeColors.color(R.attr.theme_neutral_10_color)),
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(7.dp),
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 10.dp),
        ) {
            // One chip is drawn per SearchFilter entry, in declaration order. The entry's index
            // becomes its test id, and the chip equal to the current filter is drawn as selected.
            SearchFilter.entries.forEachIndexed { index, entry ->
                val label = DevotionalSearchTextUtils.filterLabel(entry)

                // The remembered lambda keeps each chip's click callback the same object across
                // recompositions, as long as the entry and the callback stay the same.
                val onClick = remember(entry, onFilterSelected) { { onFilterSelected(entry) } }

                SearchFilterChip(
                    label,
                    filter == entry,
                    ResourceSearchIds.typeFilterId(index),
                    onClick,
                )
            }
        }

        commonHorizontalDivider()

        // An empty notice text means no banner is shown.
        if (!text.isEmpty()) {
            SearchNoticeBanner(text)
        }

        if (correction != null) {
            SearchCorrectionBanner(
                correction = correction,
                onKeepOriginalClick = onDismissCorrection,
            )
        }

        // When the total is zero or negative, the count and sort row is left out completely, so
        // sorting cannot be chosen.
        if (1 <= resultTotal) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(start = 20.dp, top = 14.dp, end = 20.dp, bottom = 12.dp),
            ) {
                // The truncated flag is passed along with the total, so the text can show that the
                // count is capped.
                Text(
                    text = DevotionalSearchTextUtils.totalCountText(resultTotal, truncated),
                    color = ThemeColors.color(R.attr.theme_neutral_03_color),
                    fontSize = 12.sp,
                    lineHeight = 14.sp,
                    modifier = Modifier.weight(1f),
                )

                SearchSortSwitch(type, onSortSelected)
            }
        }
    }
}

/**
 * The idle screen before any search. It shows the history section when there is any history, then
 * the recommendation header, then one of four bodies.
 */
@Composable
fun DefaultContent(
    state: DevotionalSearchUiState,
    onSubmit: (String, String) -> Unit,
    onDeleteHistory: (String) -> Unit,
    onClearHistory: () -> Unit,
    onSetHistoryEditing: (Boolean) -> Unit,
    onClickRecommend: (DevotionalSearchItemEntity, Int) -> Unit,
) {
    LazyColumn {
        if (state.histories.isNotEmpty()) {
            item {
                SearchHistorySection(
                    state.histories,
                    state.isHistoryEditing,
                    onSubmit,
                    onDeleteHistory,
                    onClearHistory,
                    onSetHistoryEditing,
                )
            }
        }

        item {
            RecommendSectionHeader(
                modifier =
                    Modifier.padding(
                        top = if (state.histories.isEmpty()) 22.dp else 26.dp,
                    ),
            )
        }

        when {
            // The branches are checked in order. Edit mode wins first and replaces recommendations
            // with a spacer, even when they have loaded. Next, an error with no items shows the
            // load-failed text, and no items without an error shows the placeholder. Only
            // otherwise are the items listed.
            state.isHistoryEditing -> {
                item(content = DevotionalSearchWidgetComposables.sizedBox)
            }
            state.hasRecommendError && state.recommendItems.isEmpty() -> {
                item { Text(Strings.labelLoadFailed, Modifier.fillMaxWidth().padding(vertical = 24.dp), color = themeColor(R.attr.theme_neutral_04_color), textAlign = TextAlign.Center) }
            }
            state.recommendItems.isEmpty() && !state.hasRecommendError -> {
                item(content = DevotionalSearchWidgetComposables.placeholder)
            }
            else ->
                itemsIndexed(state.recommendItems) { index, item ->
                    SearchItemCard(item, "", ResourceSearchIds.recommendItemId(index), onClick = { onClickRecommend(item, index) })
                }
        }
    }
}

/**
 * History title row. When hasHistory is true, the right side shows a red delete-all button and a
 * done button, separated by a 1dp bar. When it is false, a single delete icon calls onClear.
 * DevotionalSearchHistorySection feeds the edit flag into hasHistory, so the pair appears only in
 * edit mode.
 */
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
            painter = painterResource(R.drawable.ic_search_history),
            contentDescription = null,
            modifier = Modifier.size(18.dp),
        )

        Text(
            text = Strings.historyLabel,
            color = ThemeColors.color(R.attr.theme_neutral_03_color),
            fontSize = 13.sp,
            fontWeight = FontWeight.W400,
            lineHeight = 17.sp,
            modifier = Modifier
                .weight(1f)
                .padding(start = 8.dp),
        )

        when {
            hasHistory -> {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                ) {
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
                        text = LocalizedStrings.finishButtonTitle,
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
                    painter = painterResource(R.drawable.ic_delete_info),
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

/**
 * A small grey rounded label on one line. Search cards use it to mark the kind of result next to a
 * title.
 */
@Composable
fun DevotionalSearchResultTag(
    text: String,
    modifier: Modifier = Modifier,
) {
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

/** The search page's top bar: the keyword field (the keyboard's search key submits), its clear mark and the cancel button. */
@Composable
fun CommonSearchTopBar(
    value: String,
    placeholder: String,
    onValueChange: (String) -> Unit,
    onSearch: () -> Unit,
    onClear: () -> Unit,
    onCancel: () -> Unit,
    searchInputTag: String,
    clearButtonTag: String,
    cancelButtonTag: String,
) {
    // The placeholder is drawn inside the same Box under the text field, and only while the value
    // is empty, so it disappears as soon as the first character is typed.
    Row(Modifier.fillMaxWidth().padding(start = 16.dp, top = 8.dp, bottom = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.weight(1f).background(ThemeColors[R.attr.theme_neutral_08_color], RoundedCornerShape(18.dp)).padding(horizontal = 14.dp, vertical = 8.dp)) {
            if (value.isEmpty()) Text(placeholder, color = ThemeColors[R.attr.theme_neutral_04_color], fontSize = 15.sp, maxLines = 1)
            // The 20dp end padding keeps typed text out of the area where the "×" is aligned.
            // ImeAction.Search makes the keyboard show a search key, and pressing it calls
            // onSearch.
            BasicTextField(value, onValueChange, Modifier.fillMaxWidth().padding(end = 20.dp).testTag(searchInputTag), singleLine = true,
                textStyle = TextStyle(color = ThemeColors[R.attr.theme_neutral_01_color], fontSize = 15.sp),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search), keyboardActions = KeyboardActions(onSearch = { onSearch() }))
            // The clear mark exists only while there is text, so onClear is never offered for an
            // empty field.
            if (value.isNotEmpty()) Text("×", Modifier.align(Alignment.CenterEnd).testTag(clearButtonTag).clickable(onClick = onClear), color = ThemeColors[R.attr.theme_neutral_03_color], fontSize = 18.sp)
        }
        // The cancel button sits outside the rounded field and calls onCancel, which
        // DevotionalSearchScreen wires to leaving the page.
        Text(Strings.buttonTitleCancel, Modifier.testTag(cancelButtonTag).clickable(onClick = onCancel).padding(horizontal = 16.dp), color = ThemeColors[R.attr.theme_neutral_01_color], fontSize = 15.sp)
    }
}
