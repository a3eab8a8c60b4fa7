/*
 * Exposes prayer-practice availability, title, groups and the start action, forwarding each one to
 * an object fetched from Container on every access, so no value is held here. startPrayPractice
 * passes its arguments through unchanged and returns the service's result, which may be null.
 */
package app.core

import com.beltelix.app.wedevotebible.model.Group
import com.beltelix.app.wedevotebible.model.PrayPracticeStartResult

// ── Pray practice delegate ────────────────────────────────────────────────────

/**
 * Implementation of [PrayerRepository] that delegates to [Container].
 */
internal object PrayPracticeDelegate : PrayerRepository {
    override val isAvailable get() = Container.prayEntryStatus().isAvailable()
    override val title get() = Container.prayEntryStatus().title()
    override val groups: List<Group> get() = Container.groupRepository().groups()

    override suspend fun startPrayPractice(
        frameId: String, days: Int, startTime: Long, groupIds: List<String>,
    ): PrayPracticeStartResult? =
        Container.prayPracticeService().startPrayPractice(frameId, days, startTime, groupIds)
}
