package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.beltelix.app.wedevotebible.model.Group
import com.ralterix.bible.R

/** A bordered text field with a grey [placeholder] while empty and a clear button while not. */
@Composable
fun CommonOutlinedEditTextField(value: String, placeholder: String, onValueChange: (String) -> Unit, modifier: Modifier = Modifier,
                                singleLine: Boolean = false, clearButtonTestTag: String = "") {
    Row(Modifier.clip(RoundedCornerShape(8.dp)).background(themeColor(R.attr.theme_neutral_07_color)).padding(1.dp)
        .clip(RoundedCornerShape(8.dp)).background(themeColor(R.attr.theme_bg_color_white)).padding(horizontal = 12.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.weight(1f)) {
            if (value.isEmpty()) Text(placeholder, color = themeColor(R.attr.theme_neutral_03_color), fontSize = 16.sp)
            BasicTextField(value, onValueChange, modifier, singleLine = singleLine,
                textStyle = TextStyle(color = themeColor(R.attr.theme_neutral_01_color), fontSize = 16.sp))
        }
        if (value.isNotEmpty()) Text("×", Modifier.testTag(clearButtonTestTag).noRippleClickable { onValueChange("") },
            color = themeColor(R.attr.theme_neutral_03_color), fontSize = 18.sp)
    }
}

/** A small round "loading" mark of [size] dp. */
@Composable
fun CommonLoadingIndicator(size: Int) {
    Box(Modifier.size(size.dp).clip(CircleShape).background(themeColor(R.attr.theme_neutral_07_color)))
}

/** The group's round avatar: its picture, over its colour with the name's first letter. */
@Composable
fun GroupAvatar(group: Group, size: Int) {
    Box(Modifier.size(size.dp).clip(CircleShape).background(Color(group.groupAvatarBackground or 0xFF000000.toInt())), contentAlignment = Alignment.Center) {
        Text(SearchKeys.firstCharacter(group.groupName), color = Color.White, fontSize = (size / 2).sp)
        if (group.groupAvatarUrl.isNotEmpty()) AvatarImage(group.groupAvatarUrl, size, 0)
    }
}

/** Shows the blocking "please wait" dialog while [visible]. */
@Composable
fun prepareProcessDialogEffect(visible: Boolean) {
    val context = LocalContext.current
    DisposableEffect(visible) {
        val dialog = if (visible) LoadingDialog(context).initDialog().apply { show() } else null
        onDispose { dialog?.dismiss() }
    }
}
