package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralterix.bible.R

/** A rounded button on the page's own background with an outline: the main choice of a page. */
@Composable
fun CommonWhiteButton(title: String, onClick: () -> Unit, modifier: Modifier = Modifier) =
    RoundButton(title, onClick, modifier, R.attr.theme_root_view_bg_color,
        Modifier.border(1.dp, themeColor(R.attr.theme_neutral_02_color), RoundedCornerShape(22.dp)))

/** A rounded grey button: the other choice beside a white one. */
@Composable
fun CommonGrayButton(title: String, onClick: () -> Unit, modifier: Modifier = Modifier) =
    RoundButton(title, onClick, modifier, R.attr.theme_neutral_08_color)

@Composable
private fun RoundButton(title: String, onClick: () -> Unit, modifier: Modifier, backgroundAttr: Int, outline: Modifier = Modifier) {
    Box(
        modifier
            .clip(RoundedCornerShape(22.dp))
            .background(themeColor(backgroundAttr))
            .then(outline)
            .clickable(onClick = onClick)
            .padding(vertical = 11.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(title, color = themeColor(R.attr.theme_neutral_01_color), fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    }
}

/** Grey placeholder bars where a list of cards is still loading. */
@Composable
fun CommonLoadingSkeleton(modifier: Modifier = Modifier) {
    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        repeat(3) {
            Box(Modifier.fillMaxWidth().height(72.dp).clip(RoundedCornerShape(12.dp)).background(themeColor(R.attr.theme_neutral_08_color)))
        }
    }
}
