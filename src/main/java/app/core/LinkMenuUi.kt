/*
 * Draws a full-width menu of link rows on the surface color, one row per item in list order. Each
 * row is tagged with item.tag() for tests and reports presses through onItemPress with the typed
 * item, so callers receive their own subtype without casting.
 */
package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

@Composable
internal fun <T : LinkMenuItem> LinkMenu(
    modifier: Modifier = Modifier,
    items: List<T>,
    onItemPress: (T) -> Unit
) {
    // The background is applied before the paddings, so the surface color also fills the vertical
    // and navigation-bar insets around the rows.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface)
            .padding(vertical = 10.dp)
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        for (item in items) {
            // The tag and click modifiers go to the Row, which adds the fixed height and full
            // width, so the whole row strip responds to taps.
            LinkBottomSheetRow(
                modifier = Modifier
                    .testTag(item.tag())
                    .clickable { onItemPress(item) },
                item = item
            )
        }
    }
}

@Composable
private fun LinkBottomSheetRow(
    item: LinkMenuItem,
    modifier: Modifier = Modifier
) {
    // The composition's Context is needed to resolve the item's text.
    val context = LocalContext.current
    Row(
        modifier = modifier
            .height(MenuRowHeight)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // Selected items are tinted with the theme's error color; all others use onSurface.
        Text(
            modifier = Modifier.padding(horizontal = MenuHorizontalPadding),
            text = item.text.resolve(context),
            color = if (item.isSelected()) MaterialTheme.colors.error else MaterialTheme.colors.onSurface,
            style = MaterialTheme.typography.body1
        )
    }
}
