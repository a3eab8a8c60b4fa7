package app.core

import com.beltelix.app.wedevotebible.model.PraySubjectEndType
import com.beltelix.app.wedevotebible.model.PrayWallSubjectEntity

/**
 * Checks if user has an ongoing prayer request by checking if activeWall has active wall.
 * 检查用户是否有正在进行的祈祷，通过查看 activeWall 一个 wall.
 */
object PrayWallActiveChecker {

    /**
     * Check if user has ongoing prayer requests
     * 检查用户是否有正在进行的祷告请求
     *
     * @param activeWall List of active prayer walls
     * @return true if user has ongoing prayer, false otherwise
     */
    fun hasOngoingPrayerRequest(
        activeWall: List<PrayWallSubjectEntity>
    ): Boolean {
        // Needs all three conditions on the same entry. An empty list gives false.
        return activeWall.any {
            it.isMine && it.hasPraying && it.endTypeEnum == PraySubjectEndType.None
        }
    }
}
