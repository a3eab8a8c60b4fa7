/*
 * Immutable state for prayer setup. Submitting is allowed only when groups are ready, no submit is
 * running, and a group-only setup has at least one group selected.
 */
package app.core

import com.beltelix.app.wedevotebible.model.Group

data class PrayerSetupUiState(
    val frameId: String = "",
    val days: Int = 28,
    val startOffsetDays: Int = 0,
    val groups: List<Group> = emptyList(),
    val selectedGroupIds: Set<String> = emptySet(),
    val groupsReady: Boolean = false,
    val submitting: Boolean = false,
    val groupOnly: Boolean = false,
) {
    val canSubmit: Boolean get() = groupsReady && !submitting && !(groupOnly && selectedGroups.isEmpty())
    val selectedGroups: List<Group> get() = groups.filter { it.groupId in selectedGroupIds }
    val isDaysUnavailable: Boolean get() = days !in SettingsHolder.allowedDays()
}
