/*
 * Composables for a prayer home screen: a "My practices" header with an optional count of ended
 * entries, and a set of door entries shown either as equal-width tiles or as rows inside a card.
 * renderPrayerDoors measures every door title on one line with the same merged text style it draws
 * with. PrayerDoorsLayout.fitsInRow then checks those widths against the available width to choose
 * the tile or the row layout. Tiles and rows share the round icon chip, take their colors from
 * theme attributes through ColorResolver, and send clicks to each entry's own onClick.
 */
package app.core

import com.ralterix.bible.R

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Used as the vertical padding of the header texts; the header row's bottom padding of 8dp minus
 * this leaves 2dp, so 8dp shows below the text.
 */
private val TinySpacing: Dp = 6.dp

/**
 * Works out to 14dp.
 */
private val MediumSpacing: Dp = 20.dp - TinySpacing

// Base style merged into the current text style for the door titles.
private val PrayerTextStyle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Normal, lineHeight = 22.sp)

private val CardShape = RoundedCornerShape(12.dp)

/**
 * "My practices" header row; the ended-entries link is shown only when [ended] is positive.
 */
@Composable
internal fun renderMyPracticesHeader(ended: Int, onClick: () -> Unit) {
    // One color serves the header title, the ended label and the arrow tint.
    val iconColor: Color = ColorResolver.resolve(R.attr.theme_neutral_02_color)
    Row(
        modifier = Modifier.fillMaxWidth().padding(start = 4.dp, end = 4.dp, bottom = 8.dp - TinySpacing),
        horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) takes the free width, pushing the ended link to the end edge; the same
        // TinySpacing vertical padding on both texts keeps them level.
        Text(
            text = LocalizedStrings.myPractices, color = iconColor, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, lineHeight = 20.sp,
            modifier = Modifier.weight(1f).padding(vertical = TinySpacing),
        )
        // Zero or a negative count hides the link; a count of 3 shows the ended label followed by
        // " 3".
        if (ended > 0) {
            Row(
                modifier = Modifier.withTag("prayerHome.endedEntry")
                    .noRippleClickable(onClick)
                    .padding(start = 12.dp, top = TinySpacing, bottom = TinySpacing),
                horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(text = LocalizedStrings.labelPracticeStateEnded + " " + ended, color = iconColor, fontSize = 14.sp, lineHeight = 20.sp)
                Spacer(Modifier.width(2.dp))
                Icon(painterResource(R.drawable.ic_arrow_right), contentDescription = null, tint = iconColor,
                    modifier = Modifier.size(width = 4.5.dp, height = 14.dp))
            }
        }
    }
}

/**
 * Round icon chip: [size] is the chip size, [innerIconSize] the size of the tinted icon inside it.
 */
@Composable
fun renderPrayerDoorIcon(a: PrayerEntryItem, size: Dp, innerIconSize: Dp) {
    // The chip is clipped to a circle before the background is drawn, so the fill is round.
    Box(
        modifier = Modifier.size(size).clip(CircleShape)
            .background(ColorResolver.resolve(a.backgroundColorAttr)),
        contentAlignment = Alignment.Center,
    ) {
        // The icon size is a parameter apart from the chip size, so rows pass rowIconSize and
        // tiles pass tileIconSize.
        Icon(painterResource(a.iconRes), contentDescription = null, tint = ColorResolver.resolve(a.iconColorAttr),
            modifier = Modifier.size(innerIconSize))
    }
}

// One door as a list row: icon, title and a trailing arrow.
@Composable
fun renderPrayerDoorRow(a: PrayerEntryItem, textStyle: TextStyle) {
    // Tag and click come before the padding, so the whole row including its padding reacts to
    // taps; the row is never shorter than 52dp.
    Row(
        modifier = Modifier.fillMaxWidth()
            .withTag(a.testTag)
            .noRippleClickable(a.onClick)
            .heightIn(min = 52.dp)
            .padding(start = 12.dp, top = 10.dp, end = 10.dp, bottom = 10.dp),
        horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically,
    ) {
        renderPrayerDoorIcon(a, size = 32.dp, innerIconSize = a.rowIconSize)
        Spacer(Modifier.width(12.dp))
        // The title takes the width left over and may wrap, since wrapping is not turned off here.
        Text(a.label, modifier = Modifier.weight(1f),
            color = ColorResolver.resolve(R.attr.theme_neutral_01_color), style = textStyle)
        Spacer(Modifier.width(12.dp))
        Box(modifier = Modifier.width(18.dp), contentAlignment = Alignment.Center) {
            Image(ColorResolver.resolveIcon(R.attr.theme_arrow_right_icon),
                contentDescription = null, modifier = Modifier.size(width = 9.dp, height = 24.dp))
        }
    }
}

// One door as a card tile: icon above a single-line centered title.
@Composable
fun renderPrayerDoorTile(a: PrayerEntryItem, textStyle: TextStyle, modifier: Modifier) {
    // The caller's modifier comes first, so the weight and fillMaxHeight from renderPrayerDoors
    // apply to the outer box. The shadow is drawn before clipping so it stays visible outside the
    // rounded shape. The 8dp side padding is the 16dp that fitsInRow subtracts.
    Column(
        modifier = modifier.shadow(1.dp, CardShape)
            .clip(CardShape)
            .background(ColorResolver.resolve(R.attr.theme_neutral_10_color))
            .withTag(a.testTag)
            .noRippleClickable(a.onClick)
            .heightIn(min = 90.dp)
            .padding(start = 8.dp, top = 14.dp, end = 8.dp, bottom = 12.dp),
        verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        renderPrayerDoorIcon(a, size = 36.dp, innerIconSize = a.tileIconSize)
        Spacer(Modifier.height(TinySpacing))
        // The title is kept on one line; fitsInRow is what ensures it fits the tile.
        Text(a.label, color = ColorResolver.resolve(R.attr.theme_neutral_01_color), textAlign = TextAlign.Center,
            softWrap = false, maxLines = 1, style = textStyle)
    }
}

/**
 * Renders the doors either as a row of equal-width tiles or, when the measured titles
 * don't allow it, as rows inside a card separated by indented dividers.
 */
@Composable
internal fun renderPrayerDoors(entries: List<PrayerEntryItem>) {
    // The same style is used for measuring and drawing, so the measured widths match the drawn
    // titles.
    val style = LocalTextStyle.current.merge(PrayerTextStyle)
    val textMeasurer = rememberTextMeasurer()
    val density = LocalDensity.current
    val doorsTitles = entries.map { it.label }

    BoxWithConstraints(modifier = Modifier.fillMaxWidth().withTag("prayerHome.doors")) {
        // Single-line title widths decide which layout is used.
        val enoughWidth = remember(maxWidth, doorsTitles, style, density) {
            // Measuring is redone only when the width, titles, style or density change.
            val titleWidths = doorsTitles.map {
                with(density) { textMeasurer.measure(it, style = style, softWrap = false, maxLines = 1).size.width.toDp() }
            }
            PrayerDoorsLayout.fitsInRow(maxWidth, titleWidths)
        }
        if (enoughWidth) {
            // IntrinsicSize.Min height together with fillMaxHeight on each tile makes all tiles as
            // tall as the tallest one.
            Row(
                modifier = Modifier.height(IntrinsicSize.Min),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                entries.forEach { renderPrayerDoorTile(it, style, Modifier.weight(1f).fillMaxHeight()) }
            }
        } else {
            PrayerCard(Modifier.shadow(1.dp, CardShape)) {
                entries.forEachIndexed { idx, entry ->
                    if (idx > 0) {
                        // No divider goes above the first row; the 56dp start equals 12dp row
                        // padding + 32dp chip + 12dp spacer, so dividers begin under the titles.
                        commonHorizontalDivider(Modifier.padding(start = 56.dp), colorAttr = R.attr.theme_neutral_07_color)
                    }
                    renderPrayerDoorRow(entry, style)
                }
            }
        }
    }
}

/** Whether the doors fit as one row of equal tiles: each title on one line inside its tile (8dp gaps, 8dp side padding). */
internal object PrayerDoorsLayout {
    /**
     * With an empty list it returns true, so an empty tile Row is shown.
     */
    fun fitsInRow(maxWidth: Dp, titleWidths: List<Dp>): Boolean {
        if (titleWidths.isEmpty()) return true
        // Example: 360dp wide with 3 titles gives (360 − 16) / 3 ≈ 114.7dp per tile; the empty
        // case is handled above, so the division never uses zero.
        val tileWidth = (maxWidth - 8.dp * (titleWidths.size - 1)) / titleWidths.size
        // Each title must be at most tileWidth − 16dp (about 98.7dp in the example); one longer
        // title switches to the card rows.
        return titleWidths.all { it <= tileWidth - 16.dp }
    }
}
