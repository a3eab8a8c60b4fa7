/*
 * Renders one prayer wall entry inside a lazy list by wrapping a divider and the row in a card
 * shell. The shell's first and last flags come from the row's position. The entry is read from
 * items, but the last flag is checked against rows, so both lists must align by index.
 */
package com.beltelix.app.wedevotebible.groups.prayer

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.core.PrayWallItem
import app.core.commonHorizontalDivider
import com.ralterix.bible.R

class LazyPrayerWallItems(
    private val items: List<PrayWallItem>,
    private val activity: GroupPrayerWallActivity,
    private val rows: List<PrayWallItem>,
) {
    @Composable
    fun LazyItemScope.item(i: Int) {
        val item = items[i]

        // With one entry in rows, i = 0 is both first and last, so both flags are true.
        GroupPrayerWallActivity.updateCardShell(
            this@LazyPrayerWallItems.activity,
            i == 0,
            i == this@LazyPrayerWallItems.rows.lastIndex
        ) {
            // Every row except the first is separated from the previous one by a divider.
            if (i > 0) {
                commonHorizontalDivider(
                    modifier = Modifier.padding(start = 16.dp),
                    colorAttr = R.attr.theme_neutral_07_color
                )
            }
            // Drawn after the divider, so the divider sits above the row's content.
            GroupPrayerWallActivity.updateWallRow(this@LazyPrayerWallItems.activity, item, i)
        }
    }
}
