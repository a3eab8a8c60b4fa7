/*
 * Holds the immutable state of a prayer subject editor, which can be changed with the data class
 * copy; only subject and action must be given, and audience starts as Private.
 */
package app.core

import com.beltelix.app.wedevotebible.model.Group
import com.beltelix.app.wedevotebible.model.PrayAudience
import com.beltelix.app.wedevotebible.model.PraySubjectEntity

/**
 * The defaults are empty strings, false flags and an empty groups list.
 */
data class PrayerSubjectEditorState(
    val subject: PraySubjectEntity,
    val action: PrayerAction,
    val groupId: String = "",
    val wordId: String = "",
    val text: String = "",
    val audience: PrayAudience = PrayAudience.Private,
    val pickingAudience: Boolean = false,
    val groups: List<Group> = emptyList(),
    val isGroupPosted: Boolean = false,
)
