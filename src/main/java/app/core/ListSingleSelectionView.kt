package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A list of options of which one is marked selected. It starts at [selectedIndex] (-1 for none)
 * and a click moves the mark before [onClick] gets the clicked index. Rows with a picture URL keep
 * a picture slot in front of the text; with [subTitles] each row shows its subtitle under it.
 */
@Composable
fun ListSingleSelectionView(
    selectedIndex: Int,
    options: List<String>,
    subTitles: List<String>? = null,
    pictureUrls: List<String>? = null,
    itemVerticalPadding: Int = 12,
    onClick: (Int) -> Unit,
) {
    var selected by remember { mutableIntStateOf(selectedIndex) }
    val textColor = sheetTextColor()
    LazyColumn(Modifier.fillMaxWidth()) {
        itemsIndexed(options) { index, option ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("list.option.$index")
                    .clickable {
                        selected = index
                        onClick(index)
                    }
                    .padding(horizontal = 20.dp, vertical = itemVerticalPadding.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (!pictureUrls?.getOrNull(index).isNullOrEmpty()) {
                    Box(
                        Modifier.size(40.dp)
                            .background(textColor.copy(alpha = 0.08f), RoundedCornerShape(6.dp))
                    )
                    Spacer(Modifier.width(12.dp))
                }
                Column(Modifier.weight(1f)) {
                    Text(option, color = textColor, fontSize = 16.sp)
                    subTitles?.getOrNull(index)?.takeIf { it.isNotEmpty() }?.let {
                        Text(it, color = textColor.copy(alpha = 0.6f), fontSize = 13.sp)
                    }
                }
                if (index == selected) {
                    Text("\u2713", color = textColor, fontSize = 16.sp, modifier = Modifier.testTag("list.selected"))
                }
            }
        }
    }
}
