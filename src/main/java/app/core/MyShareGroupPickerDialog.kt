package app.core

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.beltelix.app.wedevotebible.model.MyShareGroupEntity

/**
 * Picks which group's copy of a post shared to several groups to open: one row per group.
 */
@Composable
fun MyShareGroupPickerDialog(
    groups: List<MyShareGroupEntity>,
    onGroupClick: (MyShareGroupEntity) -> Unit,
    onDismissRequest: () -> Unit,
) {
    val textColor = sheetTextColor()
    BottomSheetDialogContent(
        title = Strings.selectGroupHint,
        showStartButton = false,
        endButtonIsIcon = true,
        onEndButtonClick = onDismissRequest,
    ) {
        LazyColumn(Modifier.fillMaxWidth().heightIn(max = 420.dp)) {
            items(groups) { group ->
                Text(
                    group.groupName,
                    color = textColor,
                    fontSize = 16.sp,
                    modifier = Modifier.fillMaxWidth().testTag("myShareGroup.${group.groupId}")
                        .clickable { onGroupClick(group) }
                        .padding(horizontal = 20.dp, vertical = 14.dp),
                )
            }
        }
    }
}
