/*
 * Turns local and wall prayer subjects into display items and list sections. Each item takes its
 * text from subjectText, or from subjectName when that is blank, and splits it via
 * PraySubjectText.linesOf into a title and a body. Others' titles get the author prefixed.
 * buildSections puts ungrouped local subjects in a first section and merges wall and local
 * subjects per group.
 */
package app.core

import com.beltelix.app.wedevotebible.model.PraySubjectEntity
import com.beltelix.app.wedevotebible.model.PraySubjectText
import com.beltelix.app.wedevotebible.model.PrayWallSubjectEntity

object PraySubjectMapper {
    fun subjectToItem(subject: PraySubjectEntity, nameSeparator: String): PrayerRoomItem {
        val praySource = subject.subjectText.ifBlank { subject.subjectName }
        return PrayerRoomItem(
            subjectId = subject.subjectId,
            text = buildTitle(praySource, subject.isMine, subject.authorNickname, nameSeparator),
            body = bodyOf(praySource),
        )
    }

    fun wallSubjectToItem(subject: PrayWallSubjectEntity, nameSeparator: String): PrayerRoomItem {
        val praySource = subject.subjectText.ifBlank { subject.subjectName }
        return PrayerRoomItem(
            subjectId = subject.subjectId,
            text = buildTitle(praySource, subject.isMine, subject.authorNickname, nameSeparator),
            body = bodyOf(praySource),
        )
    }

    fun bodyOf(text: String): String {
        val lines = PraySubjectText.linesOf(text, true, "")
        return lines.body
    }

    fun buildSections(
        praying: List<PraySubjectEntity>,
        walls: List<PrayerWallGroup>,
        mineTitle: String,
        nameSeparator: String,
    ): List<PrayerRoomListSection> {
        // A local subject placed in a group goes only into that group's section; the rest form the
        // mine section.
        val prayingGroups = PraySubjectGrouper.groupSubjects(praying)
        val groupedPrayingIds = prayingGroups
            .fold(mutableListOf<String>()) { acc, group -> acc.addAll(group.subjects.map { it.subjectId }); acc }
            .toHashSet()
        val miscellaneousSubjects = praying.filterNot { it.subjectId in groupedPrayingIds }
        val rawSections = buildList {
            val myItems = miscellaneousSubjects.map { subjectToItem(it, nameSeparator) }
            // Group sections follow in first-seen order: wall group ids, then ids only local
            // groups have, since distinct keeps first occurrences and associateWith keeps
            // insertion order.
            add(PrayerRoomListSection(mineTitle, myItems, isMine = true))
            (walls.map { it.groupId } + prayingGroups.map { it.groupId })
                .distinct()
                .associateWith { groupId ->
                    val wallGroup = walls.firstOrNull { it.groupId == groupId }
                    val localGroup = prayingGroups.firstOrNull { it.groupId == groupId }
                    val wallItems = wallGroup?.subjects.orEmpty()
                        .map { item -> item.isMine to wallSubjectToItem(item, nameSeparator) }
                    val localItems = localGroup?.subjects.orEmpty()
                        .map { item -> item.isMine to subjectToItem(item, nameSeparator) }
                    var seenSubjectIds = HashSet<String>()
                    val dedupedItems = mutableListOf<Pair<Boolean, PrayerRoomItem>>()
                    // Wall items come first, so when a subject id appears in both lists the wall
                    // version and its isMine win. Wall s1 (not mine) plus local s1 and s2 (mine)
                    // yield s1 from the wall and s2.
                    for (item in (wallItems + localItems)) {
                        val wasAdded = seenSubjectIds.add(item.second.subjectId)
                        if (wasAdded) {
                            dedupedItems.add(item)
                        }
                    }
                    // A group missing from walls takes the local name, and a group with neither
                    // gets an empty title.
                    val groupName = wallGroup?.groupName
                        ?: localGroup?.groupName
                        ?: ""
                    // Mine items go before others, each keeping its order, so the example above
                    // lists s2 then s1.
                    val mineGroupItems = dedupedItems
                        .filter { it.first }
                        .map { it.second }
                    val foreignGroupItems = dedupedItems
                        .filterNot { it.first }
                        .map { it.second }
                    PrayerRoomListSection(
                        title = groupName,
                        items = mineGroupItems + foreignGroupItems,
                        groupId = groupId,
                    )
                }
                .forEach { _, section -> add(section) }
        }

        // Items with blank titles are dropped, then empty sections, the mine section included.
        return rawSections
            .map { section ->
                section.copy(items = section.items.filter { it.text.isNotBlank() })
            }
            .filter { it.items.isNotEmpty() }
    }

    fun buildTitle(text: String, isMine: Boolean, authorNickname: String, nameSeparator: String): String {
        val subjectTitle = PraySubjectText.linesOf(text, true, "").title
        val author = authorNickname.trim()
        // No author prefix for own subjects, blank nicknames or empty titles; otherwise nickname "
        // A ", separator " · " and title "Peace" give "A · Peace".
        return if (isMine || author.isEmpty() || subjectTitle.isEmpty()) {
            subjectTitle
        } else {
            author + nameSeparator + subjectTitle
        }
    }

}
