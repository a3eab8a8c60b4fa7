package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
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

/** A rounded button in the app's blue: the action a page is for. */
@Composable
fun CommonActionButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier) = Box(
    modifier.height(44.dp).clip(RoundedCornerShape(22.dp)).background(themeColor(R.attr.theme_blue_06_color)).clickable(onClick = onClick),
    contentAlignment = Alignment.Center,
) {
    Text(text, color = themeColor(R.attr.theme_white_text_color), fontSize = 16.sp, fontWeight = FontWeight.Medium)
}
