package app.core

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralterix.bible.R

// A rounded button with an optional icon, and a dialog over the screen with a one-field form (Compose).

@Composable
fun CommonButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, testTag: String = "", iconAttr: Int = 0,
                 backgroundColorAttr: Int = R.attr.theme_neutral_08_color, textColorAttr: Int = R.attr.theme_neutral_01_color, maxLines: Int = 1,
                 cornerRadius: Int = 22, fontSize: Int = 15, height: Int = 44, iconPadding: Int = 0, enabled: Boolean = true) {
    Row(modifier.height(height.dp).clip(RoundedCornerShape(cornerRadius.dp)).background(themeColor(backgroundColorAttr)).testTag(testTag)
        .clickable(enabled = enabled, onClick = onClick).alpha(if (enabled) 1f else 0.4f), Arrangement.Center, Alignment.CenterVertically) {
        if (iconAttr != 0) Image(themePainter(iconAttr), null, Modifier.padding(end = iconPadding.dp).size(16.dp))
        Text(text, color = themeColor(textColorAttr), fontSize = fontSize.sp, maxLines = maxLines)
    }
}

/** [content] centred over a dimmed screen; a tap on the dim calls [onDismissRequest]. */
@Composable
fun CommonDialog(onDismissRequest: () -> Unit, content: @Composable () -> Unit) {
    Box(Modifier.fillMaxSize().background(Color(0x66000000)).clickable(onClick = onDismissRequest), contentAlignment = Alignment.Center) {
        Box(Modifier.padding(32.dp).clip(RoundedCornerShape(12.dp)).background(themeColor(R.attr.theme_neutral_10_color))
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {}) { content() }
    }
}

@Composable
fun InputDialogContent(title: String, value: String, onValueChange: (String) -> Unit, confirmText: String, onConfirm: () -> Unit, errorMessage: String,
                       isError: Boolean, confirmEnabled: Boolean, inputTestTag: String = "", confirmTestTag: String = "") {
    Column(Modifier.padding(20.dp)) {
        Text(title, color = themeColor(R.attr.theme_neutral_01_color), fontSize = 17.sp)
        BasicTextField(value, onValueChange, Modifier.fillMaxWidth().padding(top = 16.dp).background(themeColor(R.attr.theme_neutral_08_color)).padding(12.dp).testTag(inputTestTag),
            singleLine = true, textStyle = TextStyle(color = themeColor(R.attr.theme_neutral_01_color), fontSize = 15.sp))
        if (isError) Text(errorMessage, Modifier.padding(top = 6.dp), color = themeColor(R.attr.theme_wd_main_red_color), fontSize = 12.sp)
        CommonButton(confirmText, onConfirm, Modifier.fillMaxWidth().padding(top = 16.dp), confirmTestTag, enabled = confirmEnabled)
    }
}
