package app.core

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralterix.bible.R

/** An empty page: [text] (tagged "<accessibilityPrefix>.text") centred, with [content] (a button) under it. */
@Composable
fun CommonCustomDialogContentEmpty(modifier: Modifier = Modifier, accessibilityPrefix: String = "", text: String = "", content: @Composable ColumnScope.() -> Unit = {}) {
    Column(modifier.padding(24.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        if (text.isNotEmpty()) {
            Text(text, Modifier.testTag("$accessibilityPrefix.text"), color = themeColor(R.attr.theme_neutral_02_color), fontSize = 16.sp, textAlign = TextAlign.Center)
            Spacer(Modifier.height(24.dp))
        }
        content()
    }
}
