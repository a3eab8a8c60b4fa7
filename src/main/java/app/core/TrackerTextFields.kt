package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralterix.bible.R

/** A one-line text field on a rounded white tile (a tracker's name). */
@Composable
fun InputTextField(value: String, onValueChange: (String) -> Unit, modifier: Modifier = Modifier) {
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(themeColor(R.attr.theme_bg_color_white))
            .padding(horizontal = 16.dp, vertical = 18.dp),
        singleLine = true,
        textStyle = TextStyle(color = themeColor(R.attr.theme_content_text_color_dark), fontSize = 16.sp),
    )
}

/** The same field, as the edit screen names it. */
@Composable
fun NameTextField(value: String, onValueChange: (String) -> Unit, modifier: Modifier = Modifier) =
    InputTextField(value, onValueChange, modifier)
