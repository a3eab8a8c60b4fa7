/*
 * Groups prayer subjects by group id. Each person yields one entry per live posting. A person with
 * no live posting yields one entry for their source group, or nothing if sourceGroupId is empty.
 * Entries are then grouped in first-seen order.
 */
package app.core

import com.beltelix.app.wedevotebible.model.PraySubjectEntity
import com.beltelix.app.wedevotebible.model.PraySubjectPostingEntity

object PraySubjectGrouper {
    fun groupSubjects(people: List<PraySubjectEntity>): List<PraySubjectGroup> {
        val pairs = people.flatMap { person ->
            val liveGroups = person.postings
                .mapNotNull {
                    // Postings that are not live are dropped before any fallback is considered.
                    if (!it.isLive) {
                        null
                    } else {
                        Triple(it.groupId, it.groupName, person)
                    }
                }
            if (liveGroups.isNotEmpty()) {
                // A person live in group A but not live in B is listed under A only.
                liveGroups
            } else if (person.sourceGroupId.isNotEmpty()) {
                // Subjects without live postings fall back to the group they came from.
                listOf(
                    Triple(
                        person.sourceGroupId,
                        person.sourceGroupName,
                        person,
                    )
                )
            } else {
                // A person with no live posting and an empty sourceGroupId is left out of every
                // group.
                emptyList()
            }
        }

        return pairs.groupBy(
            keySelector = { it.first },
            valueTransform = { Triple(it.first, it.second, it.third) },
        ).map { (id, values) ->
            PraySubjectGroup(
                id = id,
                name = values.first().second,
                people = values.map { it.third }.distinctBy { it.subjectId },
            )
        }
    }
}
