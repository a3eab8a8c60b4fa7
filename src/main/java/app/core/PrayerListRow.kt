/*
 * Holds the display data for one prayer-list row as an immutable data class, which gives value
 * equality, copy and component functions for all twelve fields.
 */
package app.core

import com.beltelix.app.wedevotebible.model.PraySubjectEndType

data class PrayerListRow(
    val subjectId: String,
    val isMine: Boolean,
    val authorNickname: String,
    val title: String,
    val body: String,
    val badgeGroupName: String,
    val sharedGroupCount: Int,
    val hasUnseenProgress: Boolean,
    val isAnswered: Boolean,
    val endType: PraySubjectEndType,
    val answerText: String,
    val answeredTime: Long,
)
