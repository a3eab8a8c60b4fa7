package app.core

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The sheet shown after a reflection was shared to a group: it says so, and offers to close or to
 * view the shared post.
 */
@Composable
fun ReflectionSharedDialog(
    onClose: () -> Unit,
    onView: () -> Unit,
) {
    val textColor = sheetTextColor()
    Column(
        Modifier.fillMaxWidth().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(20.dp),
    ) {
        Text(
            Strings.shareSuccessMessage,
            color = textColor,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.testTag("reflectionShared.title"),
        )
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            OutlinedButton(onClick = onClose, modifier = Modifier.weight(1f).testTag("reflectionShared.close")) {
                Text(Strings.buttonTitleClose)
            }
            Button(onClick = onView, modifier = Modifier.weight(1f).testTag("reflectionShared.view")) {
                Text(Strings.viewButtonTitle)
            }
        }
    }
}
