package app.core

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.model.DevotionalSearchItemEntity
import java.util.Locale

/**
 * The same 32dp value sizes the play/pause overlay icon.
 */
private val SearchBarPadding = 32.dp

@Composable
private fun PlayIconOverlay(
    isPlaying: Boolean
) {
    // Shows pause while playing and play otherwise; it is decorative, so it has no content
    // description.
    Image(
        painter = painterResource(
            if (isPlaying) R.drawable.ic_pause_video_center else R.drawable.ic_play_video_center
        ),
        contentDescription = null,
        modifier = Modifier.size(SearchBarPadding)
    )
}

@Composable
private fun PublisherCard(
    item: DevotionalSearchItemEntity,
    recentId: String,
    onClick: () -> Unit
) {
    // HTML is stripped before normalizing, so tags never reach the Text; a description left blank
    // hides its line below.
    val description = LocalMinistryFormatter.normalizeText(stripHtml(item.publisherDesc))
    Column(
        modifier = Modifier
            .background(
                color = ColorResolver.resolveColor(R.attr.theme_neutral_10_color)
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
                        color = ColorResolver.resolveColor(R.attr.theme_neutral_01_color),
                        fontSize = 17.intSp(),
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        lineHeight = 21.intSp(),
                        style = defaultTextStyle
                    )
                    devotionalSearchResultTag(
                        text = LocalizedStrings.labelCopyrightHolder(),
                        modifier = Modifier.padding(start = 6.dp)
                    )
                }
                // Locale.US keeps the count's digits Western regardless of device locale; the
                // label comes from LocalizedStrings and must hold exactly one placeholder for
                // resourceCount.
                Text(
                    text = String.format(
                        Locale.US,
                        LocalizedStrings.getDevotionalCountLabel(),
                        item.resourceCount
                    ),
                    modifier = Modifier.padding(top = 5.dp),
                    color = ColorResolver.resolveColor(R.attr.theme_neutral_03_color),
                    fontSize = 14.intSp(),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    lineHeight = 18.intSp()
                )
                // Blank descriptions are skipped entirely, so no empty 6dp-padded row appears
                // under the count.
                if (description.isNotBlank()) {
                    Text(
                        text = annotatedKeywordText(description, ""),
                        modifier = Modifier.padding(top = 6.dp),
                        color = ColorResolver.resolveColor(R.attr.theme_neutral_03_color),
                        fontSize = 14.intSp(),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        lineHeight = 18.intSp()
                    )
                }
            }
        }
    }
}

@Composable
private fun ZeroResultContent(
    state: DevotionalSearchUiState,
    modifier: Modifier = Modifier,
    onItemClick: (DevotionalSearchItemEntity, Int) -> Unit,
    onInfoClick: () -> Unit
) {
    // The zero-result block is always the first list item; the recommendation header and items
    // follow only when resultItems is non-empty, so an empty list shows the block alone.
    LazyColumn(
        modifier = modifier.fillMaxWidth(),
        contentPadding = PaddingValues(bottom = 24.dp)
    ) {
        item {
            showZeroResultBlock(
                state.keyword,
                state.resourceType,
                state.loadState,
                onInfoClick
            )
        }
        // Recommended resources
        if (state.resultItems.isNotEmpty()) {
            item {
                RecommendSectionHeader()
            }
            // The index is ignored; each entry is shown with an empty keyword and the default
            // config section.
            itemsIndexed(
                items = state.resultItems
            ) { _, entity ->
                SearchRecentItem(
                    modifier = Modifier,
                    item = entity,
                    keywordText = "",
                    directPlayRecordId = "",
                    configSection = CONTENT_DEFAULT_SECTION,
                    onClick = { item, configSection -> onItemClick(item, configSection) }
                )
            }
        }
    }

}

@Composable
private fun PublisherImage() {
    // Fixed 96dp rounded placeholder with a centered 56dp gray avatar. It takes no arguments, so
    // every publisher shows the same image.
    Box(
        modifier = Modifier
            .size(96.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(ColorResolver.resolveColor(R.attr.theme_neutral_08_color)),
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = ColorResolver.resolveIcon(R.attr.theme_ic_avatar_gray),
            contentDescription = null,
            modifier = Modifier.size(56.dp)
        )
    }
}

@Composable
private fun RecommendSectionHeader(
    modifier: Modifier = Modifier
) {
    // Side padding matches the 20dp horizontal inset of the publisher card.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 20.dp, end = 20.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = ColorResolver.resolveIcon(R.attr.theme_ic_user_rate),
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
        Text(
            text = LocalizedStrings.recommendSectionTitle(),
            modifier = Modifier.padding(start = 8.dp),
            color = ColorResolver.resolveColor(R.attr.theme_neutral_03_color),
            fontSize = 13.intSp(),
            fontWeight = FontWeight.Medium,
            lineHeight = 17.intSp()
        )
    }
}

/**
 * With Top alignment and Trim.None, the extra line height (21sp against 17sp text) falls entirely
 * below the glyphs, keeping the name's top edge aligned with the image.
 */
private val defaultTextStyle = TextStyle(lineHeightStyle = LineHeightStyle(alignment = LineHeightStyle.Alignment.Companion.Top, trim = LineHeightStyle.Trim.Companion.None))
