package app.core

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.model.DevotionalSearchItemEntity

// Title style that centers the text vertically within its line height.
val CenteredLineHeightTextStyle = TextStyle(
    lineHeightStyle = LineHeightStyle(
        alignment = LineHeightStyle.Alignment.Center,
        trim = LineHeightStyle.Trim.None
    )
)

@Composable
fun ChannelCard(
    entity: DevotionalSearchItemEntity,
    keyword: String,
    testTag: String,
    showBadge: Boolean,
    onClick: () -> Unit
) {
    // The summary is formatted once per composition and reused below, where an empty result skips
    // the summary row entirely.
    val summary = DevotionalSearchFormatter.formatText(DevotionalSearchFormatter.summaryOf(entity))
    Column(
        modifier = Modifier
            .background(themeAttrColor(R.attr.theme_neutral_10_color))
            .testTag(testTag)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) { onClick() }
            .padding(start = 20.dp, top = 8.dp, end = 20.dp, bottom = 8.dp)
    ) {
        Row(modifier = Modifier.fillMaxWidth()) {
            Box {
                NetworkImage(
                    entity.cover,
                    R.drawable.default_img_square,
                    Modifier.size(96.dp).clip(RoundedCornerShape(8.dp)),
                    8
                )
                if (entity.isNew) {
                    // The badge is drawn over the top-left corner of the 96dp cover; clip and
                    // background sit between the two paddings, so the outer padding offsets the
                    // pill from the corner and the inner padding sizes the pill around the text.
                    Text(
                        text = "NEW",
                        modifier = Modifier
                            .align(Alignment.TopStart)
                            .padding(start = 5.dp, top = 5.dp)
                            .clip(RoundedCornerShape(4.dp))
                            .background(themeAttrColor(R.attr.theme_wd_main_red_color))
                            .padding(horizontal = 5.dp, vertical = 1.dp),
                        color = Color.White,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.SemiBold,
                        lineHeight = 12.sp
                    )
                }
            }
            // weight(1f) gives the text column all width left after the fixed 96dp cover, so long
            // text wraps or ellipsizes instead of pushing the row wider.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 12.dp)
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Image(
                        painter = painterResource(DevotionalSearchFormatter.resourceTypeIcon(entity.resourceTypeEnum)),
                        contentDescription = null,
                        modifier = Modifier.size(18.dp)
                    )
                    // weight with fill = false lets the title shrink and ellipsize only when space
                    // runs out, so the badge after it stays visible instead of being pushed off
                    // the row; a short title keeps its natural width.
                    Text(
                        text = rememberHighlightedText(entity.resourceName, keyword, true),
                        modifier = Modifier
                            .weight(1f, fill = false)
                            .padding(start = 5.dp),
                        color = themeAttrColor(R.attr.theme_neutral_01_color),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                        lineHeight = 20.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = CenteredLineHeightTextStyle
                    )
                    if (showBadge) {
                        ChannelBadge(AppStrings.channelBadgeText(), Modifier.padding(start = 6.dp))
                    }
                }
                // An empty subtitle is turned into null so the row is left out entirely rather
                // than leaving a blank 4dp-padded line.
                val subtitle = DevotionalSearchFormatter.subtitleOf(entity).takeIf { it.isNotEmpty() }
                subtitle?.let {
                    // The subtitle is never highlighted: an empty keyword is passed, so the search
                    // term is marked only in the title and summary.
                    Text(
                        text = rememberHighlightedText(it, ""),
                        modifier = Modifier.padding(top = 4.dp),
                        color = themeAttrColor(R.attr.theme_neutral_04_color),
                        fontSize = 13.sp,
                        lineHeight = 17.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
                // The summary may take up to two lines, while the title and subtitle are held to
                // one.
                if (summary.isNotEmpty()) {
                    Text(
                        text = rememberHighlightedText(summary, keyword),
                        modifier = Modifier.padding(top = 4.dp),
                        color = themeAttrColor(R.attr.theme_neutral_03_color),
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

@Composable
fun SearchFilterChip(
    text: String,
    selected: Boolean,
    testTag: String,
    onClick: () -> Unit
) {
    // Selected chips use a red background with red medium-weight text; unselected chips use
    // neutral colors at normal weight.
    Text(
        text = text,
        modifier = Modifier
            .clip(RoundedCornerShape(16.dp))
            .background(
                if (selected) {
                    themeAttrColor(R.attr.theme_red_01_color)
                } else {
                    themeAttrColor(R.attr.theme_neutral_08_color)
                }
            )
            .testTag(testTag)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) { onClick() }
            .padding(horizontal = 7.dp, vertical = 2.dp),
        color = if (selected) {
            themeAttrColor(R.attr.theme_wd_main_red_color)
        } else {
            themeAttrColor(R.attr.theme_neutral_02_color)
        },
        fontSize = 14.sp,
        fontWeight = if (selected) FontWeight.Medium else FontWeight.Normal,
        lineHeight = 18.sp,
        maxLines = 1
    )
}

@Composable
fun DefaultContent(
    state: DevotionalSearchUiState,
    onChannelCardClick: (String, String) -> Unit,
    onActiveFilterChange: (String) -> Unit,
    onPastTabClick: () -> Unit,
    onPastInlineLoginRequest: (Boolean) -> Unit,
    onItemClick: (DevotionalSearchItemEntity, Int) -> Unit
) {
    // Bottom content padding keeps the last item from sitting flush against the screen edge while
    // still letting the list scroll under it.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(bottom = 24.dp)
    ) {
        // The items are added by defaultContent on this LazyListScope, which receives the state
        // and every callback unchanged.
        defaultContent(
            state,
            onChannelCardClick,
            onActiveFilterChange,
            onPastTabClick,
            onPastInlineLoginRequest,
            onItemClick,
            this
        )
    }
}
