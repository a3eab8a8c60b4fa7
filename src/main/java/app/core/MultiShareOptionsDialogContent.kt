package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Share options for a text: to a group (when [showShareToGroup]), as a card (when [canMakeCard])
 * and to other apps. With [previewText] the text ([mainTitle]) and its [reference] are shown above
 * the options.
 */
@Composable
fun MultiShareOptionsDialogContent(
    headerTitle: String,
    mainTitle: String,
    reference: String,
    canMakeCard: Boolean,
    showShareToGroup: Boolean,
    onShareToGroup: () -> Unit,
    onShareToOther: () -> Unit,
    onMakeShareCard: () -> Unit,
    onDismiss: () -> Unit,
    previewText: Boolean = true,
) {
    val textColor = sheetTextColor()
    BottomSheetDialogContent(
        title = headerTitle,
        showStartButton = false,
        endButtonIsIcon = true,
        onEndButtonClick = onDismiss,
    ) {
        if (previewText) {
            Column(
                Modifier.fillMaxWidth().padding(20.dp)
                    .background(textColor.copy(alpha = 0.05f), RoundedCornerShape(8.dp))
                    .padding(14.dp)
                    .testTag("multiShare.preview")
            ) {
                Text(mainTitle, color = textColor, fontSize = 15.sp, maxLines = 4, overflow = TextOverflow.Ellipsis)
                if (reference.isNotEmpty()) {
                    Text(reference, color = textColor.copy(alpha = 0.6f), fontSize = 13.sp, fontWeight = FontWeight.Medium)
                }
            }
        }
        if (showShareToGroup) ShareOption(Strings.shareToGroups, "multiShare.toGroup", onShareToGroup)
        if (canMakeCard) ShareOption(LocalizedStrings.makeVerseCardTitle, "multiShare.makeCard", onMakeShareCard)
        ShareOption(Strings.otherShareLabel, "multiShare.toOther", onShareToOther)
    }
}

@Composable
private fun ShareOption(text: String, tag: String, onClick: () -> Unit) {
    Text(
        text,
        color = sheetTextColor(),
        fontSize = 16.sp,
        modifier = Modifier.fillMaxWidth().testTag(tag).clickable { onClick() }
            .padding(horizontal = 20.dp, vertical = 14.dp),
    )
}
