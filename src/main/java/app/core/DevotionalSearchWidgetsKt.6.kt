package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.model.DevotionalSearchHistoryEntity
import com.beltelix.app.wedevotebible.model.DevotionalSearchItemEntity
import com.beltelix.app.wedevotebible.model.DevotionalSearchItemType
import com.beltelix.app.wedevotebible.model.DevotionalSearchSortType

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
    onDeleteHistory: (String?) -> Unit,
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
    // Keyed on both text and mode, so suggestions reload when the text changes while suggesting
    // and when the screen enters suggesting mode with text already present; blank text never
    // triggers a request.
    LaunchedEffect(state.searchText, state.mode) {
        if (state.mode == SearchMode.Suggesting && state.searchText.isNotBlank()) {
            onLoadSuggestions(state.searchText)
        }
    }

    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current

    fun hideKeyboard() {
        keyboardController?.hide()
        focusManager.clearFocus()
    }

    // Every submit path goes through here so the keyboard is dismissed and focus cleared before
    // the search is handed on; the source string tells the caller where the keyword came from,
    // such as "keyboard".
    fun submitKeyword(keyword: String, source: String) {
        hideKeyboard()
        onSubmit(keyword, source)
    }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(themeAttrColor(R.attr.theme_neutral_10_color)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        CommonSearchTopBar(
            value = state.searchText,
            placeholder = Strings.labelResourceSearchHint,
            onValueChange = onTextChange,
            onSearch = { submitKeyword(state.searchText, "keyboard") },
            onClear = onClearInput,
            onCancel = onBack,
            searchInputTag = "resourceSearch.searchInput",
            clearButtonTag = "resourceSearch.clearInputButton",
            cancelButtonTag = "resourceSearch.cancelButton"
        )
        CommonHorizontalDivider()

        // Exactly one body is shown per mode, below the shared top bar and divider, so switching
        // mode replaces the whole content area.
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
                suggestions = state.suggestions,
                histories = state.histories,
                keyword = state.searchText,
                onSubmit = { keyword, source -> submitKeyword(keyword, source) }
            )
            SearchMode.Result -> ResultContent(
                state = state,
                selectedId = selectedId,
                onSelectFilter = { filter ->
                    hideKeyboard()
                    onSelectFilter(filter)
                },
                onSelectSort = { sortType ->
                    hideKeyboard()
                    onSelectSort(sortType)
                },
                onHideKeyboard = { hideKeyboard() },
                onClickResult = onClickResult,
                onClickAudioCover = onClickAudioCover,
                onClickZeroResultGuide = onClickZeroResultGuide,
                onClickLanguageMismatchNotice = onClickLanguageMismatchNotice,
                onKeepOriginalKeyword = onKeepOriginalKeyword,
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
    // Arguments are positional: editing state, enter-edit, clear, leave-edit, then modifier;
    // swapping the two lambdas would invert the edit toggle.
    SearchHistoryHeader(
        isEditing,
        { onSetHistoryEditing(true) },
        onClearHistory,
        { onSetHistoryEditing(false) },
        Modifier.padding(top = 14.dp)
    )
    // At most 10 histories are shown, whatever the list size; an empty list passes through as
    // empty, while the header is still drawn.
    SearchHistoryList(histories.take(10), isEditing, onSubmit, onDeleteHistory)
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
    // The when is exhaustive over the item type, so a new type must be handled here before this
    // compiles.
    when (entity.itemTypeEnum) {
        DevotionalSearchItemType.Resource -> ResourceSearchItem(entity, keyword, source, showDivider, onClick)
        // Publisher cards take no keyword or divider flag, unlike the other card types.
        DevotionalSearchItemType.PublisherCard -> PublisherSearchItem(entity, source, onClick)
        DevotionalSearchItemType.Album -> AlbumSearchItem(entity, keyword, source, showDivider, onClick)
        // Only episodes receive selectedId and the cover callback; a null onClickCover is passed
        // on as is.
        DevotionalSearchItemType.Episode -> EpisodeSearchItem(
            entity,
            keyword,
            source,
            showDivider,
            selectedId,
            onClick,
            onClickCover
        )
        // Unknown items render nothing and take no space, so they vanish from the list instead of
        // failing.
        DevotionalSearchItemType.Unknown -> Unit
    }
}
