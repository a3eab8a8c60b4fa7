package app.core

import com.beltelix.app.wedevotebible.model.PraySubjectEntity

/** My prayer items posted in one group. */
data class PraySubjectGroup(val id: String, val name: String, val people: List<PraySubjectEntity>) {
    val groupId: String get() = id
    val groupName: String get() = name
    val subjects: List<PraySubjectEntity> get() = people
}
