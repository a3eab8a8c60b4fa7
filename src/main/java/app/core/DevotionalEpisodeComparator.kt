/*
 * Orders episodes by the rank their channelId maps to; unmapped channels give null, which
 * compareValues sorts first.
 */
package app.core

import com.beltelix.app.wedevotebible.model.DevotionalEpisodeEntity
import java.util.Comparator

internal class DevotionalEpisodeComparator(
    private val map: Map<Long, Int>,
) : Comparator<DevotionalEpisodeEntity> {
    override fun compare(first: DevotionalEpisodeEntity, second: DevotionalEpisodeEntity): Int {
        return compareValues(map[first.channelId], map[second.channelId])
    }
}
