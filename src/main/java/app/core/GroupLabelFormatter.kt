package app.core

import com.beltelix.app.wedevotebible.model.Group

/** How a group is named in pickers: its name, or its id when it has none. */
object GroupLabelFormatter {
    fun format(group: Group): String = group.groupName.ifBlank { group.groupId }
}
