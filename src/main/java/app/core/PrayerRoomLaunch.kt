/*
 * Describes how a prayer room is opened, as a Serializable value whose strings default to empty
 * and whose flags default to false; fromPractice builds a guided launch from a stored practice.
 */
package app.core

import com.beltelix.app.wedevotebible.model.PrayPracticeEntity
import com.beltelix.app.wedevotebible.model.PrayPracticeType
import com.beltelix.app.wedevotebible.model.PrayWay
import java.io.Serializable

data class PrayerRoomLaunch(
    val way: Int,
    val practiceId: String = "",
    val subjectId: String = "",
    val groupId: String = "",
    val frameFamilyId: String = "",
    val frameName: String = "",
    val groupName: String = "",
    val showPrayerList: Boolean = false,
    val fromFreePrayerDoor: Boolean = false
) : Serializable {

    companion object {
        fun fromPractice(practice: PrayPracticeEntity): PrayerRoomLaunch {
            // Group id and name are copied only for Group-type practices and left blank otherwise;
            // subject id is always blank, and both flags keep their false defaults.
            val isGroupType = practice.practiceTypeEnum == PrayPracticeType.Group
            return PrayerRoomLaunch(
                way = PrayWay.Guided.value,
                practiceId = practice.practiceId,
                subjectId = "",
                groupId = if (isGroupType) practice.groupId else "",
                frameFamilyId = practice.frameFamilyId,
                frameName = practice.frameName,
                groupName = if (isGroupType) practice.groupName else ""
            )
        }

    }
}
