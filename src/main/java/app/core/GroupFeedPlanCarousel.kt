/*
 * Renders a list of PlanFeedItem values as horizontally swipeable cards, one card per item, with
 * test tags on the pager, on each page and on each card's two tap areas. The pager builds every
 * card and binds the two caller callbacks to that page's item, so the card only reports taps
 * through no-argument lambdas. Each card has two separately clickable regions, the body and the
 * avatar strip, and neither shows a ripple. The avatar strip draws at most six overlapping images,
 * followed by a count chip only when the caller passes a positive overflow count. No state is kept
 * beyond the pager position and the remembered interaction sources.
 */
package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralterix.bible.R

/**
 * Horizontal pager of plan cards. Each page is a [GroupFeedPlanCarouselCard] showing title,
 * day subtitle, description, a green check when completed today, and overlapping
 * participant avatars with a "+N" overflow chip.
 */
@Composable
internal fun GroupFeedPlanCarousel(
    items: List<PlanFeedItem>,
    modifier: Modifier = Modifier,
    onAvatarsClick: (PlanFeedItem) -> Unit,
    onCardBodyClick: (PlanFeedItem) -> Unit,
) {
    // Returning early means an empty list draws nothing and never creates a pager with zero pages.
    if (items.isEmpty()) return

    // The page count is read through a lambda over items, so there is one page per item.
    val pagerState = rememberPagerState(pageCount = { items.size })

    // Zero horizontal content padding means each page fills the full width with no neighbour
    // peeking in, so the 12.dp gap shows only while swiping.
    HorizontalPager(
        state = pagerState,
        modifier = modifier
            .fillMaxWidth()
            .testTag("feeds.planCarousel"),
        contentPadding = PaddingValues(horizontal = 0.dp),
        pageSpacing = 12.dp,
    ) { page ->
        val item = items[page]
        // Each callback captures this page's item, so the card never needs to know which item it
        // shows. The page index also goes into the test tag; page 2, for example, gets
        // planCarouselPage(2).
        GroupFeedPlanCarouselCard(
            item = item,
            onAvatarsClick = { onAvatarsClick(item) },
            onCardBodyClick = { onCardBodyClick(item) },
            modifier = Modifier
                .fillMaxWidth()
                .testTag(FeedTestTags.planCarouselPage(page)),
        )
    }
}

/**
 * Draws one plan card whose body and avatar strip forward taps to separate callbacks.
 */
@Composable
internal fun GroupFeedPlanCarouselCard(
    item: PlanFeedItem,
    modifier: Modifier = Modifier,
    onAvatarsClick: () -> Unit,
    onCardBodyClick: () -> Unit,
) {
    // A card completed today gets a green border and any other card a neutral one, matching the
    // check mark drawn further down.
    val borderColor = when {
        item.userCompletedToday -> ThemeColors.color(R.attr.theme_green_07_color)
        else -> ThemeColors.color(R.attr.theme_neutral_05_color)
    }
    val cardShape = RoundedCornerShape(16.dp)
    // Clip comes before border and background so both follow the 16.dp corners. Padding comes
    // last, so the content sits 14.dp inside the drawn border.
    Column(
        modifier = modifier
            .clip(cardShape)
            .border(1.dp, borderColor, cardShape)
            .background(ThemeColors.color(R.attr.theme_neutral_10_color))
            .padding(horizontal = 14.dp, vertical = 14.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // This column is the body tap area and covers everything above the avatar strip, so a tap
        // on the avatars reaches only onAvatarsClick. The interaction source is remembered so it
        // survives recomposition.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .testTag("feeds.planCarousel.cardBody")
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onCardBodyClick,
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // An empty cover URL becomes null, so the loader shows the default avatar
                // placeholder instead of loading an empty address.
                FastLoadImage(
                    url = item.coverUrl.takeIf { it.isNotEmpty() },
                    placeholder = R.drawable.ic_default_avatar,
                    modifier = Modifier
                        .size(54.dp)
                        .clip(RoundedCornerShape(10.dp)),
                    10,
                )
                // Weight 1f gives the text the width left after the 54.dp cover and the 22.dp
                // trailing slot, so a long title wraps or ellipsizes instead of pushing the check
                // mark off the card.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The title is limited to two lines, with an ellipsis on overflow.
                    Text(
                        text = item.title,
                        color = ThemeColors.color(R.attr.theme_neutral_01_color),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )
                    // The day subtitle stays on one line.
                    Text(
                        text = item.daySubtitle,
                        color = ThemeColors.color(R.attr.theme_neutral_03_color),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Normal,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
                if (item.userCompletedToday) {
                    Icon(
                        painter = painterResource(R.drawable.ic_green_checked),
                        contentDescription = null,
                        modifier = Modifier
                            .size(22.dp)
                            .border(1.dp, ThemeColors.color(R.attr.theme_green_07_color), CircleShape)
                            .padding(2.dp),
                        tint = ThemeColors.color(R.attr.theme_green_07_color),
                    )
                } else {
                    // This spacer takes the check mark's 22.dp slot, so the text column has the
                    // same width whether or not the card is completed.
                    Spacer(modifier = Modifier.width(22.dp))
                }
            }

            // The divider gets 12.dp of space above and below it.
            Spacer(modifier = Modifier.height(12.dp))
            Divider(
                modifier = Modifier.fillMaxWidth(),
                thickness = 1.dp,
                color = ThemeColors.color(R.attr.theme_neutral_08_color),
            )
            Spacer(modifier = Modifier.height(12.dp))

            // The description has no line limit, so card height grows with its length and pages
            // may differ in height.
            Text(
                text = item.description,
                color = ThemeColors.color(R.attr.theme_neutral_02_color),
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 17.5.sp,
            )
        }

        Spacer(modifier = Modifier.height(12.dp))
        // The avatar strip sits outside the body column, so its taps never trigger
        // onCardBodyClick.
        PlanCardOverlappingAvatars(
            avatarUrls = item.avatarUrls,
            overflowCount = item.overflowCount,
            modifier = Modifier
                .testTag("feeds.planCarousel.cardAvatars")
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onAvatarsClick,
                ),
        )
    }
}

/**
 * Draws up to six avatar circles that overlap, then an optional "+N" chip.
 */
@Composable
internal fun PlanCardOverlappingAvatars(
    avatarUrls: List<String>,
    overflowCount: Int,
    modifier: Modifier = Modifier,
) {
    // Only the first six URLs are drawn. The chip shows the caller's overflowCount and does not
    // count the dropped URLs, so eight URLs with overflowCount 0 draw six avatars and no chip.
    val visible = avatarUrls.take(6)
    // The avatars and the chip share one ring colour, so their borders match where they overlap.
    val ringColor = ThemeColors.color(R.attr.theme_neutral_09_color)
    // Spacing of -10.dp makes each 36.dp circle cover the previous one by 10.dp. Six avatars take
    // 6 × 36 − 5 × 10 = 166.dp, and adding the chip makes 7 × 36 − 6 × 10 = 192.dp.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy((-10).dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        visible.forEach { url ->
            FastLoadImage(
                url = url.takeIf { it.isNotEmpty() },
                placeholder = R.drawable.ic_default_avatar,
                modifier = Modifier
                    .size(36.dp)
                    .clip(CircleShape)
                    .border(2.dp, ringColor, CircleShape),
            )
        }
        // The chip appears only for a positive count; zero or a negative value hides it.
        if (overflowCount > 0) {
            Box(
                modifier = Modifier
                    .size(36.dp)
                    .clip(CircleShape)
                    .border(2.dp, ringColor, CircleShape)
                    .background(colorResource(R.color.neutral_09_color_light)),
                contentAlignment = Alignment.Center,
            ) {
                // A count of 3, for example, shows "+3".
                Text(
                    text = "+$overflowCount",
                    color = ThemeColors.color(R.attr.theme_red_06_color),
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 15.sp,
                )
            }
        }
    }
}
