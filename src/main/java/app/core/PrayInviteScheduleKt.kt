/*
 * Returns a schedule only for a positive start time later than nowSeconds; otherwise it returns
 * null.
 */
package app.core

import com.beltelix.app.wedevotebible.model.PrayInviteSchedule

public fun createSchedule(startTime: Long, endTime: Long, nowSeconds: Long): PrayInviteSchedule? {
    if (startTime <= 0L || nowSeconds >= startTime) {
        return null
    }
    return PrayInviteSchedule(
        startTime,
        PrayScheduleCalculator.calculate(startTime, endTime),
    )
}
