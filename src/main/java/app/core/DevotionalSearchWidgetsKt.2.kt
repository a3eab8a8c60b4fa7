package app.core

import com.beltelix.app.wedevotebible.model.DevotionalSearchHistoryEntity
import com.beltelix.app.wedevotebible.model.DevotionalSearchResourceType
import com.beltelix.app.wedevotebible.model.DevotionalSearchSuggestionEntity
import com.beltelix.app.wedevotebible.model.DevotionalSearchSuggestionType

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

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
                    .background(ThemeColors.neutral09Color()),
            contentAlignment = Alignment.Center,
        ) {
            IconComposable(
                painter = ThemeColors.icSearch(),
                contentDescription = null,
                modifier = Modifier.size(36.dp),
                tint = ThemeColors.neutral02Color(),
            )
        }

        IntlText(
            text = String.format(LocalizedStrings.zeroResultTitleFormat(), keyword),
            modifier = Modifier.padding(top = 22.dp),
            color = ThemeColors.neutral01Color(),
            fontSize = 16.sp,
            fontSizeAlt = 20.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
        )
        val typeLabel = SearchTextUtils.resourceLabel(type)
        IntlText(
            text = typeLabel,
            modifier = Modifier.padding(top = 6.dp),
            color = ThemeColors.neutral04Color(),
            fontSize = 14.sp,
            fontSizeAlt = 18.sp,
            textAlign = TextAlign.Center,
        )
        // Copying the parameter to a local allows a plain null check to smart-cast it. The notice
        // card appears only when mismatch info is present.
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

@Composable
fun LanguageMismatchNoticeCard(
    info: LanguageMismatchInfo,
    onPress: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(12.dp)
    // A remembered interaction source together with indication = null makes the card clickable
    // with no ripple or press highlight.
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
                ).background(ThemeColors.blue01Color())
                .border(0.5.dp, ThemeColors.blue03Color(), shape)
                .padding(horizontal = 14.dp, vertical = 14.dp),
        verticalAlignment = Alignment.Top,
    ) {
        IconComposable(
            painter = ThemeColors.icUserLanguage(),
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = ThemeColors.neutral01Color(),
        )
        Column(
            modifier = Modifier.weight(1f).padding(start = 8.dp),
        ) {
            IntlText(
                text = String.format(LocalizedStrings.languageMismatchTitleFormat(), info.displayName()),
                color = ThemeColors.neutral01Color(),
                fontSize = 14.sp,
                fontSizeAlt = 18.sp,
                fontWeight = FontWeight.SemiBold,
            )
            IntlText(
                text = LanguageMismatchText.toAnnotated(LocalizedStrings.languageMismatchHint()),
                modifier = Modifier.padding(top = 4.dp),
                color = ThemeColors.neutral03Color(),
                fontSize = 13.sp,
                fontSizeAlt = 18.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}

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
            // Matching is a case-insensitive substring test, so an empty keyword matches every
            // history entry and the first five in historyList order are shown. Each match is
            // rewrapped as a suggestion of History type so SuggestionRow picks the history icon
            // for it.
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
    // Server suggestions take priority; the local history matches are shown only when
    // suggestionList is empty, never merged with it. If both are empty, the list renders no rows.
    val displayed = if (suggestionList.isNotEmpty()) suggestionList else suggestions

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(top = 8.dp, bottom = 24.dp),
    ) {
        // The row index feeds the test tag, so tags follow the position in the displayed list, not
        // the keyword. A row's tag can change when the list switches between suggestions and
        // history.
        itemsIndexed(displayed) { index, item ->
            SuggestionRow(item, index, keyword) { onSuggestionClick(item.keyword, item.suggestionType) }
        }
    }
}

@Composable
fun LoadingBlock(modifier: Modifier = Modifier, height: Int = 220) {
    // Height is given in plain dp units, so the default of 220 reserves a 220dp-tall full-width
    // area with the loading icon centred in it.
    val heightDp = height.dp
    val modifier2 =
        modifier
            .fillMaxWidth()
            .height(heightDp)
    Box(modifier = modifier2, contentAlignment = Alignment.Center) {
        RotatingLoadingIcon()
    }
}

@Composable
fun SuggestionRow(entity: DevotionalSearchSuggestionEntity, index: Int, keyword: String, onSelect: () -> Unit) {
    val interactionSource = remember { MutableInteractionSource() }
    // The click lambda is remembered per onSelect, so the clickable modifier keeps the same lambda
    // across recompositions unless a new onSelect is passed in.
    val onClick = remember(onSelect) { { onSelect() } }

    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .testTag(DevotionalSearchTestTags.suggestionRow(index))
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = onClick,
                ).padding(horizontal = 20.dp, vertical = 13.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val iconPainter =
            if (entity.suggestionTypeEnum == DevotionalSearchSuggestionType.History) {
                ThemeColors.icHistory()
            } else {
                ThemeColors.icSearch()
            }
        ImageComposable(
            painter = iconPainter,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
        )
        // The suggestion keyword is annotated against the typed keyword, kept to one line with an
        // ellipsis.
        IntlText(
            text = annotatedKeywordText(entity.keyword, keyword),
            modifier = Modifier.weight(1f).padding(start = 12.dp),
            color = ThemeColors.neutral01Color(),
            fontSize = 15.sp,
            fontSizeAlt = 19.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}
