/*
 * Builds today's practice list from ongoing practices followed by all practices, drops duplicates
 * by practice id, converts each one to an item for the given time and sorts the result.
 */
package app.core

import com.beltelix.app.wedevotebible.model.PrayPracticeStatus
import com.beltelix.app.wedevotebible.model.TodayPracticeItem

object TodayPracticeUtils {
fun applyOwnerAvatars(
    items: List<TodayPracticeItem>, ownerAvatars: (List<TodayPracticeItem>) -> List<TodayPracticeItem>
): List<TodayPracticeItem> =
    if (items.none { it.isGroup }) items else ownerAvatars(items)

fun getTodayItems(practiceDataSource: PrayRepository, nowSeconds: Long): List<TodayPracticeItem> {
    val practices = practiceDataSource.listPracticesByFilter(
        type = null,
        status = PrayPracticeStatus.Ongoing,
        groupId = null,
    ) + practiceDataSource.listAllPractices()
    // distinctBy keeps the first copy, so the ongoing record wins over its duplicate from the full
    // list.
    return practices.distinctBy { it.practiceId }
        .map { TodayBuilder.buildPrayerItem(it, nowSeconds) }
        .let(TodayBuilder::sortItems)
}
}
