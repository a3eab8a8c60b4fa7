package app.core

import com.beltelix.app.wedevotebible.model.PrayPracticeStatus
import com.beltelix.app.wedevotebible.model.TodayPracticeItem

/**
 * Runs the avatar lookup only when at least one item is a group; otherwise returns the list
 * unchanged.
 */
fun List<TodayPracticeItem>.applyOwnerAvatars(
    ownerAvatars: (List<TodayPracticeItem>) -> List<TodayPracticeItem>
): List<TodayPracticeItem> =
    if (none { it.isGroup }) this else ownerAvatars(this)

fun getTodayItems(prayBl: PrayRepository, nowSeconds: Long): List<TodayPracticeItem> {
    val practices = prayBl.listPracticesByFilter(
        userID = null,
        status = PrayPracticeStatus.Ongoing,
        source = null,
    ) + prayBl.listAllPractices()
    // Ongoing practices come first in the concatenation, so distinctBy keeps their copy when a
    // practice appears in both lists.
    return practices.distinctBy { it.practiceId }
        .map { TodayBuilder.instance.buildPrayerItem(it, nowSeconds) }
        .let(TodayBuilder.instance::sortItems)
}
