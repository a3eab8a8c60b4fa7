package app.core

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.beltelix.app.wedevotebible.model.Group

/**
 * Multi-select list of [groups] to share to; the groups of [defaultSelectedGroupIds] start
 * selected. Confirm (enabled once one is selected) hands over the selection in list order. With no
 * groups a hint shows; the create row is always offered.
 */
@Composable
fun ShareToGroupDialogContent(
    groups: List<Group>,
    onDismissRequest: () -> Unit,
    onConfirm: (List<Group>) -> Unit,
    defaultSelectedGroupIds: List<String> = listOf(),
    onCreate: () -> Unit,
) {
    val selectedIds = remember {
        mutableStateListOf<String>().apply {
            addAll(defaultSelectedGroupIds.filter { id -> groups.any { it.groupId == id } })
        }
    }
    val textColor = sheetTextColor()
    BottomSheetDialogContent(
        title = Strings.shareToGroups,
        showStartButton = true,
        startButtonIsCloseIcon = true,
        onStartButtonClick = onDismissRequest,
        showEndButton = false,
    ) {
        Text(
            if (groups.isEmpty()) LocalizedStrings.shareToGroupNoGroupsHint else LocalizedStrings.shareToGroupMultiSelectHint,
            color = textColor.copy(alpha = 0.6f),
            fontSize = 13.sp,
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 10.dp),
        )
        LazyColumn(Modifier.fillMaxWidth().heightIn(max = 360.dp)) {
            items(groups, key = { it.groupId }) { group ->
                val checked = group.groupId in selectedIds
                Row(
                    Modifier.fillMaxWidth()
                        .testTag("shareToGroup.group.${group.groupId}")
                        .clickable { if (checked) selectedIds.remove(group.groupId) else selectedIds.add(group.groupId) }
                        .padding(horizontal = 20.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(group.groupName, color = textColor, fontSize = 16.sp, modifier = Modifier.weight(1f))
                    Text(if (checked) "\u2611" else "\u2610", color = textColor, fontSize = 18.sp)
                }
            }
        }
        Text(
            "+ " + LocalizedStrings.createGroup(),
            color = textColor,
            fontSize = 16.sp,
            modifier = Modifier.fillMaxWidth().testTag("shareToGroup.create").clickable { onCreate() }
                .padding(horizontal = 20.dp, vertical = 12.dp),
        )
        Button(
            onClick = { onConfirm(groups.filter { it.groupId in selectedIds }) },
            enabled = selectedIds.isNotEmpty(),
            modifier = Modifier.fillMaxWidth().padding(20.dp).testTag("shareToGroup.confirm"),
        ) {
            Text(Strings.buttonTitleConfirm)
        }
    }
}
